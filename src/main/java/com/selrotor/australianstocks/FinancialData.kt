/*
 * Holds one company's stock analysis figures as text, one string property per metric, with no
 * parsing or calculation.
 */
package com.selrotor.australianstocks

/**
 * Every property defaults to a single space, so an unset field is never an empty string;
 * salesPerShare, ebitda, ocf and leveredfcf are read-only and can only be set through the
 * constructor or copy, while the rest may be reassigned after creation.
 */
data class FinancialData (
    var company: String = " ",
    var overall: String = " ",
    var target1: String = " ",
    var target2: String = " ",
    var support1: String = " ",
    var support2: String = " ",
    var resistance1: String = " ",
    var resistance2: String = " ",
    var pivot: String = " ",
    var rsi: String = " ",
    var ma5: String = " ",
    var ma20: String = " ",
    var ma100: String = " ",
    var ma250: String = " ",
    var macd1: String = " ",
    var macd2: String = " ",
    var perk: String = " ",
    var perd: String = " ",
    var yearHigh: String = " ",
    var yearLow: String = " ",
    var movingAverage: String = " ",
    var bollingerBand: String = " ",
    var gross_profit: String = " ",
    var peg: String = " ",
    var pmargin: String = " ",
    var omargin: String = " ",
    var sharesOut: String = " ",
    var sharesFloat: String = " ",
    var qtrly_rev_gth: String = " ",
    var qtrly_ear_gth: String = " ",
    var roa: String = " ",
    var roe: String = " ",
    val salesPerShare: String = " ",
    val ebitda: String = " ",
    var pbv: String = " ",
    var pcf: String = " ",
    val ocf: String = " ",
    val leveredfcf: String = " "
)

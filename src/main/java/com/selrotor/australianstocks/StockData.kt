/*
 * Groups sixteen values for one company's quote, all held as mutable strings.
 */
package com.selrotor.australianstocks

/**
 * Every field defaults to a single space rather than an empty string.
 */
data class StockData(
    var companyName : String = " ",
    var last : String = " ",
    var change : String = " ",
    var date : String = " ",
    var open : String = " ",
    var close : String = " ",
    var bid : String = " ",
    var ask : String = " ",
    var volume : String = " ",
    var avgVol : String = " ",
    var high : String = " ",
    var low : String = " ",
    var high52wk : String = " ",
    var low52wk : String = " ",
    var pe : String = " ",
    var marketCap : String = " "
)

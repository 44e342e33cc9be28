/*
 * Holds one list row's text; StocksAdapter binds it and colours the row by rating.
 */
package com.selrotor.australianstocks

data class StockQuote(
    var tickerSymbol : String = "",
    var name : String = " ",
    var support : String = "0  ",
    var resistance : String = "0",
    var rating : String = " "
)

/*
 * One news item: ticker, headline, date text and link, all strings.
 */
package com.selrotor.australianstocks

data class NewsData(
    var tickerSymbol: String = "",
    var title: String = " ",
    var date: String = " ", var link: String = " "
)

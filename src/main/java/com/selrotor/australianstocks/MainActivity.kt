package com.selrotor.australianstocks

const val STOCK_SYMBOLS_URL = "http://au.stockdata.example/stocks/stocksymbols_au.txt"
const val QUOTE_URL = " http://stockdata.example/app_stockquote/app_stock_analysis_au.php?symbol="
const val SORT_SYMBOL = "Sort by symbol"
const val FIRST_ADD = "First added"
/**
 * ChartActivity's private companyName shadows this top-level property inside that class.
 */
var companyName = ""

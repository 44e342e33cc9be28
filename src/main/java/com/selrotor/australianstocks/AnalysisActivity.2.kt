package com.selrotor.australianstocks

/**
 * Callers append the stock symbol right after the trailing "symbol=".
 */
const val STOCK_ANALYSIS_URL = " http://stocks.example/app_stockquote/app_stock_analysis_au.php?symbol="

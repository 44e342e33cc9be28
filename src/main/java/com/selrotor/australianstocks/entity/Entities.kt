package com.selrotor.australianstocks.entity

/**
 * One price bar; the date is the digits of yyyy-MM-dd.
 */
data class OHLCEntity(val date: String, val open: Float, val high: Float, val low: Float,
                      val close: Float, val adjclose: Float, val volume: Float)

/**
 * Volume of one bar.
 */
data class StickEntity(val date: String, val volume: Float)

/**
 * One chart line, one value per bar, drawn in lineColor when display is set.
 */
data class LineEntity(val lineList: List<Float>, val ticker: String, val title: String,
                      val lineColor: Int, val display: Boolean)

/*
 * Draws a price chart on top of the base chart: a price grid with labels, a volume-at-price
 * histogram, one candlestick and volume bar per slot, and indicator lines. Callers fill ohlcData,
 * stickData, lineData, the price and range bounds, the volume zones and maxCandleSticksNum, and
 * the view draws from them; nothing here computes those values. Every vertical position goes
 * through priceToY, so maxPrice and minPrice set one scale for the grid, histogram, candles and
 * lines alike.
 */
package com.selrotor.australianstocks.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import com.selrotor.australianstocks.R
import com.selrotor.australianstocks.entity.LineEntity
import com.selrotor.australianstocks.entity.OHLCEntity
import com.selrotor.australianstocks.entity.StickEntity

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Candlestick chart: prices and lines in the upper 75% of the height, volume bars below, and the
 * volume-at-price histogram from the left edge. Black on white, like SubChart.
 */
open class CandleStickChart : LowChart {
    var stickData: List<StickEntity> = ArrayList<StickEntity>()
    var ohlcData: List<OHLCEntity> = ArrayList<OHLCEntity>()
    var lineData: List<LineEntity> = ArrayList<LineEntity>()
    /**
     * Drawing divides the plot width by this count, and bars or points past this count land beyond
     * the right margin.
     */
    var maxCandleSticksNum: Int = 0 // 最大可显示蜡烛数
    /**
     * Scale bounds used by priceToY; they must differ, because their difference is a divisor.
     */
    var maxPrice: Double = 0.0
    var minPrice: Double = 0.0
    var vapArray: List<Float> = ArrayList<Float>() // 每个价格区间的总成交量
    /**
     * Read at each index of vapArray, so it needs at least as many entries.
     */
    var vapUpArray: List<Float> = ArrayList<Float>() // 其中上涨的成交量
    /**
     * Price span split evenly into vapArray.size zones, with zone 0 starting at rangeLow.
     */
    var rangeHigh: Float = 0f
    var rangeLow: Float = 0f

    /** The highest volume in stickData, 0 when there is none. */
    val maxVolume: Float
        get() = stickData.maxOfOrNull { it.volume } ?: 0f

    /**
     * Keeps at most two decimals and drops trailing zeros, so 3.456 becomes 3.46 and 12.50 becomes
     * 12.5; separators follow the default locale.
     */
    internal var df = DecimalFormat("#.##")

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Kotlin runs this block in every secondary constructor after its super call, so these colours
     * replace any values that LowChart's constructor set.
     */
    init {
        backgroudColor = Color.WHITE
        axisXColor = Color.BLACK
        axisYColor = Color.BLACK
        borderColor = Color.BLACK
        longtitudeFontColor = Color.BLACK
        latitudeFontColor = Color.BLACK
    }

    companion object {
        val UP_COLOR: Int = Color.parseColor("#009933")
        val DOWN_COLOR: Int = Color.parseColor("#CC0000")
        /**
         * Alpha 96 of 255 keeps the zones translucent, so the grid drawn before them shows
         * through.
         */
        val VAP_COLOR: Int = Color.argb(96, 128, 128, 128)
        val VAP_UP_COLOR: Int = Color.argb(96, 0, 153, 51)
    }

    /**
     * With no ohlcData, only the base axes are drawn.
     */
    override fun onDraw(canvas: Canvas) {
        // The order sets the layering: each later call paints over the earlier ones, so lines end
        // up above candles and candles above the histogram.
        super.onDraw(canvas)
        if (ohlcData.isEmpty())
            return
        drawAxisGridY(canvas)
        drawVolumeAtPrice(canvas)
        drawCandleSticks(canvas)
        drawLines(canvas)
    }

    // Bottom of the price area.
    private fun priceBottom(): Float = (height - axisMarginBottom) * 0.75f

    // maxPrice maps to axisMarginTop and minPrice to priceBottom().
    private fun priceToY(price: Float): Float {
        // Example: minPrice 10, maxPrice 20, axisMarginTop 10 and a bottom of 570 put price 15 at
        // 570 - 0.5 * 560 = 290; prices outside the bounds land outside the price area.
        val bottom = priceBottom()
        return bottom - (price - minPrice.toFloat()) / (maxPrice - minPrice).toFloat() * (bottom - axisMarginTop)
    }

    /**
     * 绘制纬度线和价格标题, from minPrice to maxPrice.
     */
    private fun drawAxisGridY(canvas: Canvas) {
        val padding = resources.getDimension(R.dimen.padding)
        val margin = resources.getDimension(R.dimen.margin)
        // With latitudeNum 4, minPrice 10 and maxPrice 20, the loop draws five lines at 10, 12.5,
        // 15, 17.5 and 20, both ends included; landscape gets three.
        val latitudeNum = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 4
        val mPaintL = Paint()
        mPaintL.color = latitudeColor
        if (isDashLatitude) {
            mPaintL.pathEffect = SubChart.DEFAULT_DASH_EFFECT
        }
        val mPaint1 = Paint()
        mPaint1.color = latitudeFontColor
        mPaint1.textSize = latitudeFontSize
        mPaint1.isAntiAlias = true
        val step: Double = (maxPrice - minPrice) / latitudeNum
        for (i in 0..latitudeNum) {
            val price: Double = minPrice + i * step
            val yCoord = priceToY(price.toFloat())
            if (isDisplayLatitude) {
                canvas.drawLine(axisMarginLeft, yCoord, width - axisMarginRight, yCoord, mPaintL)
            }
            if (isDisplayAxisYTitle) {
                // Labels sit right of the plot, and adding a third of the font size to the
                // baseline brings the text down toward its line.
                canvas.drawText(df.format(price), width - axisMarginRight + 2 * margin + padding,
                        yCoord + latitudeFontSize / 3, mPaint1)
            }
        }
    }

    /**
     * 绘制成交量分布: zone i spans its share of rangeLow..rangeHigh, the bar length follows
     * vapArray[i] / max(vapArray), up to 25% of the plot width.
     */
    private fun drawVolumeAtPrice(canvas: Canvas) {
        val maxVap: Float = vapArray.maxOrNull() ?: 0f
        // Stops when the zones are empty or all zero, which also keeps maxVap from being a zero
        // divisor.
        if (maxVap <= 0f)
            return
        val maxLength = (width - axisMarginLeft - axisMarginRight) * 0.25f
        // Example: rangeLow 10, rangeHigh 20 and 200 zones give 0.05 per zone, so zone 0 covers 10
        // to 10.05; top uses the higher price because y grows downward.
        val zoneHeight = (rangeHigh - rangeLow) / vapArray.size
        val mPaint = Paint()
        for (i in vapArray.indices) {
            val top = priceToY(rangeLow + (i + 1) * zoneHeight)
            val bottom = priceToY(rangeLow + i * zoneHeight)
            mPaint.color = VAP_COLOR
            canvas.drawRect(axisMarginLeft, top, axisMarginLeft + vapArray[i] / maxVap * maxLength, bottom, mPaint)
            // The up share is drawn over the total from the same left edge, so the grey part still
            // showing is the volume that was not up.
            mPaint.color = VAP_UP_COLOR
            canvas.drawRect(axisMarginLeft, top, axisMarginLeft + vapUpArray[i] / maxVap * maxLength, bottom, mPaint)
        }
    }

    /**
     * 绘制蜡烛线和成交量柱, one per slot of maxCandleSticksNum.
     */
    private fun drawCandleSticks(canvas: Canvas) {
        val pad = resources.getDimension(R.dimen.pad)
        val padding = resources.getDimension(R.dimen.padding)
        val xLength = (width - axisMarginLeft - axisMarginRight) / maxCandleSticksNum // 每根蜡烛占用的X轴宽度
        val volumeBottom = height - axisMarginBottom - pad // on the X axis
        val volumeTop = priceBottom() + padding
        // Heights scale to the largest stickData volume but use each OHLC bar's own volume, so a
        // bar whose volume exceeds that maximum rises above volumeTop.
        val maxVol = maxVolume
        val mPaint = Paint()
        mPaint.isAntiAlias = true
        for (i in ohlcData.indices) {
            val ohlc = ohlcData[i]
            // A flat bar, where close equals open, counts as up.
            mPaint.color = if (ohlc.close >= ohlc.open) UP_COLOR else DOWN_COLOR
            // Example with a 10-pixel slot: the body runs from 1.5 to 8.5 px into the slot, and
            // the wick sits at its 5 px centre.
            val left = axisMarginLeft + i * xLength + xLength * 0.15f
            val right = left + xLength * 0.7f
            val xCenter = axisMarginLeft + i * xLength + xLength / 2
            canvas.drawLine(xCenter, priceToY(ohlc.high), xCenter, priceToY(ohlc.low), mPaint)
            // A flat body (open == close) is kept 1 pixel high.
            val bodyTop = priceToY(Math.max(ohlc.open, ohlc.close))
            val bodyBottom = Math.max(priceToY(Math.min(ohlc.open, ohlc.close)), bodyTop + 1f)
            canvas.drawRect(left, bodyTop, right, bodyBottom, mPaint)
            // Skipped when stickData has no volume above zero, which avoids dividing by zero.
            if (maxVol > 0f) {
                canvas.drawRect(left, volumeBottom - ohlc.volume / maxVol * (volumeBottom - volumeTop),
                        right, volumeBottom, mPaint)
            }
        }
    }

    /**
     * 绘制均线, one point per slot centre, with the legend "title= last value" at the top left.
     */
    private fun drawLines(canvas: Canvas) {
        val xLength = (width - axisMarginLeft - axisMarginRight) / maxCandleSticksNum
        val interval = resources.getDimension(R.dimen.interval)
        val margin = resources.getDimension(R.dimen.margin)
        for (i in lineData.indices) {
            val lineEntity = lineData[i]
            // Hidden lines still use up their index i, so their legend row stays empty.
            if (!lineEntity.display)
                continue
            val dataList = lineEntity.lineList
            val mPaint = Paint()
            mPaint.color = lineEntity.lineColor
            mPaint.isAntiAlias = true
            mPaint.strokeWidth = 3f
            mPaint.textSize = resources.getDimension(R.dimen.textSize)
            var startX = 0f
            var startY = 0f
            for (j in dataList.indices) {
                // Point j sits at the centre of slot j, so entry j of lineList is drawn over
                // candle j.
                val xCoord = axisMarginLeft + j * xLength + xLength / 2
                val yCoord = priceToY(dataList[j])
                // The first point only sets the start; each later point draws a segment from the
                // previous one.
                if (j > 0) {
                    canvas.drawLine(startX, startY, xCoord, yCoord, mPaint)
                }
                startX = xCoord
                startY = yCoord
            }
            // Needs a non-empty lineList, because an empty one throws IndexOutOfBoundsException
            // here.
            val value = df.format(dataList[dataList.size - 1])
            // Legend row i sits (i + 1) * interval from the top, so the rows step down by
            // interval.
            canvas.drawText(lineEntity.title + "= $value", margin, (i + 1) * interval, mPaint)
        }
    }
}

/*
 * Plots one or more price series as line graphs over the LowChart frame, with horizontal grid
 * lines and price labels to the right of the Y axis. onDraw first rebuilds axisYTitles from
 * minPrice and maxPrice, then lets LowChart draw the axes and border. Only when lineData is
 * non-empty does it draw the grid and then the series. drawLines and drawAxisGridY share one
 * vertical mapping, so minPrice lands on the lowest grid line and maxPrice on the highest. Screen
 * orientation sets the grid line count, overriding any value assigned to latitudeNum.
 */
package com.selrotor.australianstocks.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.PointF
import android.util.AttributeSet

import com.selrotor.australianstocks.R
import com.selrotor.australianstocks.entity.LineEntity

import java.text.DecimalFormat
import java.util.ArrayList

open class SubChart : LowChart {
    var maxPrice = 0f
    var minPrice = 0f
    /**
     * This is the number of horizontal slots the plot width is split into. drawLines divides by
     * it, so it must be above zero before drawing.
     */
    var maxPointNum: Int = 0 // 最大可显示数据点
    /**
     * initAxisY overwrites this on each draw, using 2 in landscape and 4 otherwise, and produces
     * latitudeNum + 1 titles.
     */
    var latitudeNum = 4 // 纬度或者Y轴尺标题数量
    var dashEffect: PathEffect = DEFAULT_DASH_EFFECT // 虚线特效
    var lineData: List<LineEntity> = ArrayList<LineEntity>() //存显示数据
    var axisYTitles: List<String> = ArrayList<String>() // Y轴标题

    /**
     * Formats with at most two fraction digits and no trailing zeros, so 12.5 prints as 12.5 and
     * 10.0 as 10.
     */
    internal var df = DecimalFormat("#.##")


    /**
     * Each constructor applies the same dark-on-white colors after LowChart's field defaults, so
     * every inflation path gets this theme.
     */
    constructor(context: Context) : super(context) {
        backgroudColor = Color.WHITE
        axisXColor = Color.BLACK
        axisYColor = Color.BLACK
        borderColor = Color.BLACK
        longtitudeFontColor = Color.BLACK
        latitudeFontColor = Color.BLACK
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        backgroudColor = Color.WHITE
        axisXColor = Color.BLACK
        axisYColor = Color.BLACK
        borderColor = Color.BLACK
        longtitudeFontColor = Color.BLACK
        latitudeFontColor = Color.BLACK
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        backgroudColor = Color.WHITE
        axisXColor = Color.BLACK
        axisYColor = Color.BLACK
        borderColor = Color.BLACK
        longtitudeFontColor = Color.BLACK
        latitudeFontColor = Color.BLACK
    }

    /**
     * Draws dashes 3 on and 3 off, starting 1 unit into the pattern. Grid lines use it when
     * isDashLatitude is set.
     */
    companion object {
        //虚线
        val DEFAULT_DASH_EFFECT: PathEffect = DashPathEffect(floatArrayOf(3f, 3f, 3f, 3f), 1f)
    }

    /**
     * initAxisY runs before any drawing so the titles match the current prices and orientation.
     */
    override fun onDraw(canvas: Canvas) {
        initAxisY()
        super.onDraw(canvas)
        if (lineData.size == 0)
            return
        drawAxisGridY(canvas)
        drawLines(canvas)
    }

    /**
     * 计算Y轴.
     *
     */
    open fun initAxisY() {
        //横向屏幕
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 当输出方向为lanscape
            latitudeNum = 2
        } else {
            latitudeNum = 4
        }
        val arr = ArrayList<String>()
        // Example: minPrice 10, maxPrice 20 in portrait give step 2.5 and titles 10, 12.5, 15,
        // 17.5, with 20 appended as the top label.
        val step = (maxPrice - minPrice) / latitudeNum
        for (i in 0..latitudeNum - 1) {
            val dStep = minPrice + i * step
            val s = df.format(dStep)
            arr.add(s)
        }
        val max = df.format(maxPrice)
        arr.add(max)
        axisYTitles = arr
    }


    /**
     * 绘制线条.
     *
     * @param canvas
     */
    protected fun drawLines(canvas: Canvas) {
        // The division binds before the minus one. Example: width 400, margins 40 and 60, and
        // maxPointNum 100 give 300/100 - 1 = 2. Since xCoord advances by xLength + 1, points end
        // up exactly 3 apart.
        val xLength = (super.getWidth() - super.axisMarginLeft - super.axisMarginRight) / maxPointNum - 1// 每个数据点占用的X轴宽度
        val interval = resources.getDimension(R.dimen.interval)
        val margin = resources.getDimension(R.dimen.margin)
        val len = lineData.size
        for (i in 0..len - 1) {
            val index = i + 1
            val lineEntity = lineData[i]
            val dataList = lineEntity.lineList
            // This is read before the display check, so every series needs at least one value even
            // when hidden. The last value feeds the legend text.
            val fRealStock = dataList[dataList.size - 1]
            if (!lineEntity.display)
                continue
            val mPaint = Paint() //画笔
            mPaint.color = lineEntity.lineColor
            mPaint.isAntiAlias = true
            mPaint.textSize = resources.getDimension(R.dimen.textSize)

            var xCoord = super.axisMarginLeft + xLength / 2 // X的起始
            var startPoint = PointF(0f, 0f)
            for (j in dataList.indices) {
                val f = dataList[j]
                // Maps minPrice to height - bottom - top and maxPrice to top. Example: height 300,
                // bottom 0 and top 20 put minPrice at 280 and maxPrice at 20. maxPrice must differ
                // from minPrice.
                val yCoord = super.getHeight() - super.axisMarginBottom - super.axisMarginTop -
                        (f - minPrice) / (maxPrice - minPrice) * (super.getHeight() - super.axisMarginBottom - 2 * super.axisMarginTop)

                // Each point after the first is joined to the previous one, so a one-value series
                // draws no line.
                if (j > 0) {
                    mPaint.strokeWidth = 3f
                    canvas.drawLine(startPoint.x, startPoint.y, xCoord, yCoord, mPaint)
                }
                startPoint = PointF(xCoord, yCoord)
                xCoord = 1 + xCoord + xLength
            }
            if (isDisplayAxisYTitle) {
                val value = df.format(fRealStock)
                // Legends stack down the left edge at interval, 2 * interval and so on, because
                // index starts at 1. This keeps the first baseline off the top edge.
                canvas.drawText(lineEntity.title + "= $value", margin,
                        index * interval, mPaint)
            } else {
                canvas.drawText(lineEntity.title, margin, index * interval, mPaint)

            }
        }
    }




    /**
     * 绘制纬度线.
     *
     * @param canvas
     */
    protected fun drawAxisGridY(canvas: Canvas) {
        val padding = resources.getDimension(R.dimen.padding)
        val margin = resources.getDimension(R.dimen.margin)
        val len = axisYTitles.size
        val xLength = getWidth() - axisMarginRight - axisMarginLeft// 可显示的X轴宽度
        //长虚线
        val mPaintL = Paint()
        mPaintL.color = latitudeColor
        if (isDashLatitude) {
            mPaintL.pathEffect = dashEffect
        }

        //标题
        val mPaint1 = Paint()
        mPaint1.color = latitudeFontColor
        mPaint1.textSize = latitudeFontSize
        mPaint1.isAntiAlias = true
        // At least two titles are needed, because the step divides by len - 1.
        if (len > 1) {
            val yLength = getHeight() - axisMarginBottom - axisMarginTop * 2
            // Uses the same vertical span as drawLines. Example: height 300, bottom 0, top 20 and
            // five titles give step 65, so grid lines at 280, 215, 150, 85 and 20 meet the plotted
            // height of each title's value.
            val step = yLength / (len - 1)
            val yCoord = (getHeight() - axisMarginBottom -axisMarginTop)

            for (i in 0 until len) {
                val yCoorDinate = yCoord - i * step
                //纬度线
                if (isDisplayLatitude) {
                    canvas.drawLine(axisMarginLeft, yCoorDinate, axisMarginLeft + xLength, yCoorDinate, mPaintL)
                }

                if (isDisplayAxisYTitle) {
                    if (i < len - 1 && i > 0) {
                        //对平均值的坐标进行运算，使Text的中心大致与平均的Y轴片段中心点一致
                        mPaint1.textAlign = Paint.Align.LEFT
                        // Labels start to the right of LowChart's Y axis. Middle labels drop by a
                        // third of the font size so the text roughly centers on its line.
                        canvas.drawText(axisYTitles[i], getWidth() - axisMarginRight + 2 * margin +
                                padding,
                                (yCoord - i * step) + latitudeFontSize / 3, mPaint1)

                    } else if (i == 0) {
                        mPaint1.textAlign = Paint.Align.LEFT
                        // The lowest label sits margin above the bottom edge instead of on its
                        // grid line.
                        canvas.drawText(axisYTitles[i], getWidth() - axisMarginRight + 2 * margin +
                                padding,
                                getHeight() - axisMarginBottom  - margin, mPaint1)

                    } else if (i == len - 1) {
                        mPaint1.textAlign = Paint.Align.LEFT
                        // The top label's baseline is moved below the top grid line by half the
                        // font size plus padding, so more of the text falls inside the view.
                        canvas.drawText(axisYTitles[i], getWidth() - axisMarginRight + 2 * margin +
                                padding,
                                (yCoord - i * step) + latitudeFontSize / 2 + padding, mPaint1)

                    }
                }
            }
        }
    }
}

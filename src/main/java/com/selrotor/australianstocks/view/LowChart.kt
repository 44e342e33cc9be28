/*
 * Draws a bare chart frame on a View. Each onDraw paints the background color, then a horizontal X
 * axis near the bottom, then a vertical Y axis near the right edge, and, when isDisplayBorder is
 * set, a rectangular border. Colors, margins and flags are public mutable fields that the draw
 * methods read on every pass, so changes show on the next redraw. Several of these fields are read
 * by SubChart rather than here.
 */
package com.selrotor.australianstocks.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.selrotor.australianstocks.R

open class LowChart : View {
    var backgroudColor = Color.BLACK
    var axisXColor = Color.WHITE
    var axisYColor = Color.WHITE
    var latitudeColor = Color.GRAY
    var axisMarginLeft = resources.getDimension(R.dimen.axisMarginLeft)
    var axisMarginTop = resources.getDimension(R.dimen.axisMarginLeft)
    var axisMarginRight = resources.getDimension(R.dimen.axisMarginRight)
    /**
     * At 0, the X axis and the lower end of the Y axis sit just pad above the view's bottom edge.
     */
    var axisMarginBottom = 0f
    var isDisplayAxisYTitle = true
    var isDisplayLatitude = true
    var isDashLatitude = true  //纬度
    var isDisplayBorder = true  //边框
    var borderColor = Color.WHITE
    var longtitudeFontColor = Color.WHITE
    var latitudeFontColor = Color.WHITE
    var latitudeFontSize = resources.getDimension(R.dimen.textSize)


    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Axes are drawn first and the border over them. SubChart draws its grid and lines after
        // this returns.
        super.setBackgroundColor(backgroudColor)
        drawXAxis(canvas)
        drawYAxis(canvas)
        if (isDisplayBorder)
            drawBorder(canvas)
    }

    /**
     * 绘制边框.
     *
     */
    private fun drawBorder(canvas: Canvas) {
        val pad = resources.getDimension(R.dimen.pad)
        val padding = resources.getDimension(R.dimen.padding)

        // Example: width 400, height 300, padding 10 and pad 5 give a rectangle from (5, 5) to
        // (395, 295).
        val borderRight = width - padding
        val borderBottom = height - padding

        val paint = Paint()
        paint.color = borderColor
        canvas.drawLine(pad, pad, borderRight + pad, pad, paint) // 上
        canvas.drawLine(borderRight + pad, pad, borderRight + pad, borderBottom + pad, paint) // 右
        canvas.drawLine(borderRight + pad, borderBottom + pad, pad, borderBottom + pad, paint) // 下
        canvas.drawLine(pad, borderBottom + pad, pad, pad, paint)// 左
    }

    /**
     * 绘制X轴.
     *
     * @param canvas
     */
    private fun drawXAxis(canvas: Canvas) {
        val pad = resources.getDimension(R.dimen.pad)
        val axisEnd = width - pad
        val axisY = height - axisMarginBottom - pad
        val mPaint = Paint()
        mPaint.color = axisXColor
        canvas.drawLine(pad, axisY, axisEnd, axisY, mPaint)// x轴
    }

    /**
     * 绘制Y轴.
     *
     * @param canvas
     */
    protected fun drawYAxis(canvas: Canvas) {
        val pad = resources.getDimension(R.dimen.pad)
        val startYAxisPointY = height - axisMarginBottom - pad
        // The Y axis stands on the right side. Width 400, axisMarginRight 60 and pad 5 put it at x
        // = 345, running from pad down to the X axis line.
        val endPointX = width - axisMarginRight
        val startPointX = endPointX + pad
        val mPaint = Paint()
        mPaint.color = axisYColor
        canvas.drawLine(startPointX, pad, startPointX, startYAxisPointY, mPaint)


    }
}

/*
 * Draws a MACD panel for the bars held by the hosting ChartActivity, which the fragment must be
 * attached to. On view creation it copies the activity's symbol and bars into the shared top-level
 * Ticker and ohlc and calls getCloseList on the bars. It then builds the MACD line from EMA(12)
 * and EMA(26) and its signal line from initSignal(9, MACD). The last periodRange points of both
 * lines become two LineEntity series on the SubChart, whose vertical range is fitted to them, and
 * newInstance passes that range in.
 */
package com.selrotor.australianstocks.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selrotor.australianstocks.ChartActivity
import com.selrotor.australianstocks.R
import com.selrotor.australianstocks.entity.LineEntity
import com.selrotor.australianstocks.view.SubChart
import java.util.ArrayList
import java.util.Collections

class MACDFragment : Fragment() {

    /**
     * Holds one value per index of EMA(12); it belongs to the fragment, so it outlasts a single
     * created view.
     */
    private val MACD = ArrayList<Float>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.sub_fragment, container, false)
        val subChart: SubChart = view.findViewById<SubChart>(R.id.subChart)
        val chartActivity: ChartActivity = this.requireActivity() as ChartActivity
        Ticker = chartActivity.symbol
        ohlc = chartActivity.ohlc
        // Falls back to 60 only when there is no arguments bundle, and newInstance sets one; the
        // value is then capped at the bar count, e.g. 60 asked with 45 bars gives 45.
        var periodRange: Int = arguments?.getInt("periodRange") ?: 60
        if (ohlc.size < periodRange) periodRange = ohlc.size
        // No bars yet, as when the screen is restored before its data is fetched again: the chart
        // is left empty.
        if (periodRange == 0) return view

        getCloseList(ohlc)
        // Cleared so a recreated view doesn't append to the values of the previous one.
        MACD.clear()
        // MACD line: 12-period EMA minus 26-period EMA
        for (i in EMA(12).indices) {
            // Each index of EMA(12) must also exist in EMA(26).
            MACD.add(EMA(12)[i] - EMA(26)[i])
        }

        val lineData: ArrayList<LineEntity> = ArrayList<LineEntity>()

        // Both series need at least periodRange values, or the chart gets no lines; the slices
        // below keep the tail, e.g. 100 values with a range of 60 keep indices 40 to 99.
        if (MACD.size >= periodRange && initSignal(9, MACD).size >= periodRange) {
            val macd: List<Float> = MACD.subList(MACD.size - periodRange, MACD.size)
            lineData.add(LineEntity(macd, Ticker, "MACD(12,26)", ContextCompat.getColor(chartActivity, R.color.red), true))
            val signal: List<Float> = initSignal(9, MACD).subList(initSignal(9, MACD).size -
                    periodRange, initSignal(9, MACD).size)
            lineData.add(LineEntity(signal, Ticker, "Signal(12,26,9)", ContextCompat.getColor(chartActivity, R.color.blue), true))
            val macdMax = Collections.max(MACD.subList(MACD.size - periodRange, MACD.size))
            val macdMin = Collections.min(MACD.subList(MACD.size - periodRange, MACD.size))
            val signalMax = Collections.max(initSignal(9, MACD).subList(initSignal(9, MACD).size -
                    periodRange, initSignal(9, MACD).size))
            val signalMin = Collections.min(initSignal(9, MACD).subList(initSignal(9, MACD).size-
                    periodRange, initSignal(9, MACD).size))
            subChart.maxPointNum = MACD.subList(MACD.size - periodRange, MACD.size).size
            // Adds 5% headroom above the higher peak, e.g. a peak of 2.0 gives 2.1 and one of -2.0
            // gives -1.9; the lower bound gets no padding.
            subChart.maxPrice = Math.max(macdMax, signalMax) + Math.abs(Math.max(macdMax, signalMax)) * 0.05f
            subChart.minPrice = Math.min(macdMin, signalMin)
            subChart.lineData = lineData
        }
        return view
    }

    companion object {
        /**
         * Stores days in the arguments bundle under the key onCreateView reads, and the framework
         * keeps that bundle when it recreates the fragment.
         */
        fun newInstance(days: Int): MACDFragment {
            val fragment = MACDFragment()
            val args = Bundle()
            args.putInt("periodRange", days)
            fragment.arguments = args
            return fragment
        }
    }

}

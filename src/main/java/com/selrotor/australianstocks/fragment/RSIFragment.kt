/*
 * Draws a 14-period RSI line on a SubChart for the hosting ChartActivity's bars. It copies the
 * activity's symbol and bars into the shared top-level Ticker and ohlc and calls getCloseList on
 * them. It then passes closeList to initRSI(14, ...) and shows the last periodRange values of the
 * result.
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

class RSIFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.sub_fragment, container, false)
        val subChart: SubChart = view.findViewById<SubChart>(R.id.subChart)
        val chartActivity: ChartActivity = this.requireActivity() as ChartActivity
        Ticker = chartActivity.symbol
        ohlc = chartActivity.ohlc
        // Uses 60 only when there is no arguments bundle; the value is then capped at the bar
        // count, so 90 asked with 30 bars gives 30.
        var periodRange: Int = arguments?.getInt("periodRange") ?: 60
        if (ohlc.size < periodRange) periodRange = ohlc.size
        // No bars yet, as when the screen is restored before its data is fetched again: the chart
        // is left empty.
        if (periodRange == 0) return view
        getCloseList(ohlc)
        val lineData = ArrayList<LineEntity>()
        // With fewer RSI values than periodRange, no line is set and the chart stays empty.
        if(initRSI(14, closeList).size >= periodRange){
            val rsi: List<Float> = initRSI(14, closeList).subList(initRSI(14, closeList).size - periodRange,
                    initRSI(14, closeList).size)
            lineData.add(LineEntity(rsi, Ticker, "RSI(14)", ContextCompat.getColor(chartActivity, R.color.red), true))
            subChart.maxPointNum = initRSI(14, closeList).subList(initRSI(14, closeList).size - periodRange,
                    initRSI(14, closeList).size).size
            subChart.isDisplayAxisYTitle = true
            subChart.isDisplayLatitude = true
            // Uses a fixed 0 to 100 scale, the range RSI is defined on, rather than one fitted to
            // the data as the MACD panel does.
            subChart.maxPrice = 100f
            subChart.minPrice = 0f
            subChart.lineData = lineData
        }
        return view
    }

    companion object{
        fun newInstance(days: Int): RSIFragment {
            val fragment = RSIFragment()
            val args = Bundle()
            args.putInt("periodRange", days)
            fragment.arguments = args
            return fragment
        }
    }

}

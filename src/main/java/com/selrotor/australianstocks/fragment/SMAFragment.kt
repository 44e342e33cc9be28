/*
 * Draws a candlestick chart of the hosting ChartActivity's last periodRange bars, with volume
 * sticks, 10- and 50-period SMA lines and volume-by-price data. It copies the activity's symbol,
 * bars and volumes into the shared top-level Ticker, ohlc and vol. It then calls getDataList on
 * the bars before reading lowList and highList. initMA(10) and initMA(50) supply the averages, and
 * the price bounds cover both the averages and the bars' highs and lows. getVolumeByUpPrice,
 * getRangeHigh and getRangeLow all work on the same slice of bars.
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
import com.selrotor.australianstocks.view.CandleStickChart
import java.util.ArrayList
import java.util.Collections

class SMAFragment: Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View  = inflater.inflate(R.layout.main_fragment, container, false)
        val candleStickChart: CandleStickChart = view.findViewById<CandleStickChart>(R.id.mainChart)
        val chartActivity: ChartActivity = this.requireActivity() as ChartActivity
        Ticker = chartActivity.symbol
        ohlc = chartActivity.ohlc
        vol = chartActivity.vol
        // Uses 60 only without an arguments bundle; the range is then capped at the number of
        // bars.
        var periodRange: Int = arguments?.getInt("periodRange") ?: 60
        if(ohlc.size < periodRange) periodRange = ohlc.size
        // No bars yet, as when the screen is restored before its data is fetched again: the chart
        // is left empty.
        if (periodRange == 0) return view
        getDataList(ohlc)
        var highestPrice = lowList[lowList.size-periodRange]
        var lowestPrice = highList[highList.size-periodRange]
        // Scans the last periodRange entries, tracking the highest high and the lowest low.
        for (i in lowList.size-periodRange until lowList.size){
            highestPrice = Math.max(highList[i], highestPrice)
            lowestPrice = Math.min(lowList[i], lowestPrice)
        }
        val lineData = ArrayList<LineEntity>()
        val ma50: List<Float> = initMA(50).subList(initMA(50).size - periodRange, initMA(50).size)
        val ma10: List<Float> = initMA(10).subList(initMA(10).size - periodRange, initMA(10).size)
        // Every chart field is set only when the 50-period series has at least periodRange values;
        // otherwise the chart is left empty.
        if(initMA(50).size >= periodRange) {
            lineData.add(LineEntity(ma10, Ticker, "SMA(10)", ContextCompat.getColor(chartActivity, R.color.purple), true))
            lineData.add(LineEntity(ma50, Ticker, "SMA(50)", ContextCompat.getColor(chartActivity, R.color.blue), true))
            val ma10Max = Collections.max(initMA(10).subList(initMA(10).size - periodRange, initMA(10).size))
            val ma10Min = Collections.min(initMA(10).subList(initMA(10).size - periodRange, initMA(10).size))
            val ma50Max = Collections.max(initMA(50).subList(initMA(50).size - periodRange, initMA(50).size))
            val ma50Min = Collections.min(initMA(50).subList(initMA(50).size - periodRange, initMA(50).size))
            candleStickChart.stickData = vol.subList(vol.size - periodRange, vol.size)
            candleStickChart.ohlcData = ohlc.subList(ohlc.size - periodRange, ohlc.size)
            candleStickChart.maxCandleSticksNum = ohlc.subList(ohlc.size - periodRange, ohlc.size).size
            // Adds 2% headroom over the top of the averages and highs, e.g. 10.0 gives 10.2; the
            // lower bound below takes 5% off, e.g. 8.0 gives 7.6.
            candleStickChart.maxPrice = 1.02 * Math.max(Math.max(ma10Max, ma50Max), highestPrice)
            // A zero low is treated as missing data and left out of the lower bound
            if (lowestPrice != 0.0f) {
                candleStickChart.minPrice = 0.95 * Math.min(Math.min(ma10Min, ma50Min), lowestPrice)
            } else {
                candleStickChart.minPrice = 0.95 * Math.min(ma10Min,ma50Min).toDouble()
            }
            candleStickChart.lineData = lineData
            // getVolumeByUpPrice gets 200 as its zone count and the sliced bars; element 0 of its
            // result feeds vapUpArray and element 1 feeds vapArray.
            val zoneNumber = 200
            val range = ohlc.subList(ohlc.size - periodRange, ohlc.size)
            val vap = getVolumeByUpPrice(zoneNumber, range)
            candleStickChart.vapUpArray = vap[0]
            candleStickChart.vapArray = vap[1]
            candleStickChart.rangeHigh = getRangeHigh(ohlc.subList(ohlc.size - periodRange, ohlc.size))
            candleStickChart.rangeLow = getRangeLow(ohlc.subList(ohlc.size - periodRange, ohlc.size))
        }
        return view
    }

    companion object{
        /**
         * Stores days under the key onCreateView reads, in an arguments bundle the framework keeps
         * when it recreates the fragment.
         */
        fun newInstance(days: Int): SMAFragment {
            val fragment = SMAFragment()
            val args = Bundle()
            args.putInt("periodRange", days)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Derives chart indicator series from OHLC bars kept in top-level shared state. getDataList or
 * getCloseList must run first to fill closeList, which initMA and EMA then read. initSignal
 * smooths a MACD series the caller passes in, and initRSI works on the close array it is given.
 * getVolumeByUpPrice builds a volume-by-price profile, using getRangeHigh and getRangeLow to fix
 * the price span that is cut into zones.
 */
package com.selrotor.australianstocks.fragment

import com.selrotor.australianstocks.entity.OHLCEntity
import com.selrotor.australianstocks.entity.StickEntity
import kotlin.math.floor

lateinit var volumeList  : FloatArray
lateinit var ohlc        : ArrayList<OHLCEntity>
lateinit var vol         : ArrayList<StickEntity>
lateinit var closeList   : FloatArray
lateinit var highList   : FloatArray
lateinit var lowList   : FloatArray
var Ticker = ""
/**
 * Rebuilds highList, lowList and closeList at the size of ohlc. A high or low of exactly 0 is
 * replaced by that bar's close, so a bar with high 0, low 0 and close 5 gets high 5 and low 5.
 */
fun getDataList(ohlc: ArrayList<OHLCEntity>)
{
    highList = FloatArray(ohlc.size)
    lowList = FloatArray(ohlc.size)
    closeList = FloatArray(ohlc.size)
    for (i in ohlc.indices) {
        highList[i] = ohlc[i].high
        lowList[i] = ohlc[i].low
        closeList[i] = ohlc[i].close
        if (highList[i] == 0F)
        {
           highList[i] = closeList[i]
        }
        if (lowList[i] == 0F)
        {
            lowList[i] = closeList[i]
        }
    }
}
/**
 * Keeps a running sum over a window of days, adding each new close and dropping the one days back.
 * Until the window fills, each value averages the closes seen so far: days 3 and closes 2, 4, 6, 8
 * give 2, 3, 4, 6.
 */
fun initMA(days: Int): List<Float> {
    val closeListValue = mutableListOf<Float>()
    var sum = 0f
    for (i in closeList.indices) {
        if (i < days) {
            sum += closeList[i]
            closeListValue.add(sum / (i + 1))
        } else {
            sum += closeList[i] - closeList[i - days]
            closeListValue.add(sum / days)
        }
    }
    return closeListValue
}

// Spreads each bar's volume over price zones; [0] holds up-bar volume, [1] the total volume.
fun getVolumeByUpPrice(zoneNumber: Int, data: List<OHLCEntity>): Array<List<Float>> {
    val totalVolume: FloatArray = FloatArray(zoneNumber) { 0f }
    val upVolume: FloatArray = FloatArray(zoneNumber) { 0f }
    val volumeList: Array<List<Float>> = arrayOf(mutableListOf(), mutableListOf())
    for (i in 1 until data.size) {
        val isUp: Boolean = (data[i].close >= data[i - 1].close)
        // The range is split into zoneNumber equal zones, so a range of 10 to 20 with 5 zones
        // gives zones 2 wide.
        val rangeExtend: Float = (getRangeHigh(data) - getRangeLow(data)) / zoneNumber
        val length: Int = ((data[i].high - data[i].low) / rangeExtend).toInt()
        var volumePerZone: Float = data[i].volume
        // The bar covers length + 1 zones, and its volume is shared among them; a bar narrower
        // than one zone puts its whole volume in a single zone.
        if (length != 0) {
            volumePerZone /= length + 1
        }
        // This is the zone that holds the bar's low. In the same example, a bar from 13 to 17 has
        // length 2, so its volume is split three ways over zones floor(5 * 3 / 10) = 1 through 3.
        val index: Int = floor((zoneNumber * (data[i].low - getRangeLow(data))).toDouble() / (getRangeHigh(data) - getRangeLow(data)).toDouble()).toInt()
        for (j in index until (index + length + 1)) {
            // Indices past the last zone are dropped, as happens for a bar whose low sits at the
            // range high.
            if (j < zoneNumber) {
                if (isUp) {
                    upVolume[j] += volumePerZone
                }
                totalVolume[j] += volumePerZone
            }
        }
        // Both lists are refreshed after every bar, so with fewer than two bars the empty starting
        // lists are returned.
        volumeList[0] = upVolume.toMutableList()
        volumeList[1] = totalVolume.toMutableList()
    }
    return volumeList
}

/**
 * Both range helpers scan from index 1, so the first bar never sets the range. With one bar or
 * none they return 0 and Float.MAX_VALUE.
 */
fun getRangeHigh(data: List<OHLCEntity>): Float {
    var maxValue = 0f
    for (i in 1 until data.size) {
        maxValue = maxOf(data[i].high, maxValue)
    }
    return maxValue
}

fun getRangeLow(data: List<OHLCEntity>): Float {
    var minValue = Float.MAX_VALUE
    for (i in 1 until data.size) {
        minValue = minOf(data[i].low, minValue)
    }
    return minValue
}
fun getCloseList(ohlc: ArrayList<OHLCEntity>)
{
    closeList = FloatArray(ohlc.size)
    for (i in ohlc.indices) {
        closeList[i] = ohlc[i].close
    }

}
/**
 * Seeded with the first close and weighted by 2 / (days + 1), for example 0.2 for days 9. An empty
 * closeList makes the seed step throw.
 */
fun EMA(days: Int) :FloatArray
{
    val Ema = FloatArray(closeList.size)
    val Multiplier = (2F / ((days +1) ))
    Ema[0] = closeList[0]
    for ( i in 1 until closeList.size  ) {
        Ema[i] = closeList[i]*Multiplier + Ema[i-1]*(1 - Multiplier)

    }
    return Ema
}

/**
 * Uses the same smoothing as EMA, seeded with macd[0], so macd must not be empty. It returns one
 * value per input.
 */
fun initSignal(days: Int, macd: ArrayList<Float>): ArrayList<Float> {
    val signalValue = ArrayList<Float>()
    val alpha = 2f / (days + 1)
    var signal = macd[0]
    signalValue.add(signal)
    for (i in 1 until macd.size) {
        signal = signal * (1 - alpha) + macd[i] * alpha
        signalValue.add(signal)
    }
    return signalValue
}
/**
 * Reads the close array passed in, which hides the shared closeList. Fewer closes than days gives
 * all zeros.
 */
fun initRSI(days: Int,closeList: FloatArray): List<Float> {
    if (closeList.size < days) {
        val rsiList = FloatArray(closeList.size) { 0f }
        return rsiList.toList()
    }

    val rsiList = mutableListOf<Float>()
    var gain = 0f
    var loss = 0f

    // The seed averages divide these days - 1 differences by days.
    for (i in 1 until days) {
        val diff = closeList[i] - closeList[i - 1]
        gain += maxOf(0f, diff)
        loss += maxOf(0f, -diff)
    }

    var avgGain = gain / days
    var avgLoss = loss / days

    // The leading zeros keep the output one to one with closeList.
    repeat(days) {
        rsiList.add(0f)
    }

    var rsi = 0f
    for (i in days until closeList.size) {
        val diff = closeList[i] - closeList[i - 1]
        val g = if (diff < 0) 0f else diff
        val l = if (diff < 0) -diff else 0f
        // Applies Wilder smoothing, where each new move weighs 1 / days against the running
        // average.
        avgGain = (avgGain * (days - 1) + g) / days
        avgLoss = (avgLoss * (days - 1) + l) / days
        // With gains and no losses RSI is 100; with neither, the previous value, starting at 0,
        // is repeated.
        if (avgLoss > 0) {
            rsi = 100 - (100 / (1 + avgGain / avgLoss))
        } else if (avgGain > 0) {
            rsi = 100f
        }
        rsiList.add(rsi)
    }
    return rsiList
}

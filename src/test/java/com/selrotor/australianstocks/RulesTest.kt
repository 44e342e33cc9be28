/*
 * Robolectric unit tests that pin down the app's chart arithmetic and how it shows ratings. They
 * check the moving-average, signal and RSI series, the price range and volume-by-price zones, and
 * how getDataList fills the shared highList, lowList and closeList arrays. They then run the
 * autocomplete filter through waitFor, check the text and colour that AnalysisActivity and
 * StocksAdapter give each rating, and read SubChart's Y-axis titles and the horizontal lines it
 * draws. Top-level arrays such as closeList are shared with the code under test, so a test sets
 * them before the calls that read them.
 */
package com.selrotor.australianstocks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrotor.australianstocks.entity.LineEntity
import com.selrotor.australianstocks.entity.OHLCEntity
import com.selrotor.australianstocks.fragment.*
import com.selrotor.australianstocks.view.SubChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * The colour assertions compare raw ARGB ints, so the app must produce exactly these values
     * for sell and buy.
     */
    private val red = Color.parseColor("#CC0000")
    private val green = Color.parseColor("#009933")

    /**
     * Puts the close in every price slot except high and low, so only those three prices differ
     * between bars.
     */
    private fun bar(high: Float, low: Float, close: Float, volume: Float = 0f) =
        OHLCEntity("20240102", close, high, low, close, close, volume)

    /**
     * Sizes are checked first so that a short result fails cleanly instead of indexing out of
     * range; each element then gets a 0.001 tolerance and its index in the message.
     */
    private fun near(expected: List<Float>, actual: List<Float>) {
        assertEquals(expected.size, actual.size)
        expected.indices.forEach { assertEquals("at $it", expected[it], actual[it], 1e-3f) }
    }

    @Test
    fun averagesAndRsi() {
        // initMA and EMA take only a period, so their input is the shared top-level closeList set
        // here.
        closeList = floatArrayOf(1f, 2f, 3f, 4f, 5f)
        // Before the window is full the average covers what there is: index 1 is (1+2)/2 = 1.5,
        // and index 3 is (2+3+4)/3 = 3.
        near(listOf(1f, 1.5f, 2f, 3f, 4f), initMA(3))
        // Multiplier 2 / (3 + 1) = 0.5, seeded with the first close.
        near(listOf(1f, 1.5f, 2.25f, 3.125f, 4.0625f), EMA(3).toList())
        // The list passed in is averaged over the same partial window: (4+0)/2 = 2, then (4+0+2)/3
        // = 2.
        near(listOf(4f, 2f, 2f), initSignal(3, arrayListOf(4f, 0f, 2f)))

        // Two closes give one change, too few to seed a period of 3, so every output stays 0.
        assertEquals(listOf(0f, 0f), initRSI(3, floatArrayOf(1f, 2f)))
        // Seed over diffs +1,+1: avgGain 2/3, avgLoss 0. Next +1: gains only, RSI 100.
        // Then -1: avgGain 14/27, avgLoss 1/3, RSI = 100 - 100 / (1 + 14/9) = 1400/23.
        near(listOf(0f, 0f, 0f, 100f, 1400f / 23), initRSI(3, floatArrayOf(1f, 2f, 3f, 4f, 3f)))
    }

    @Test
    fun priceRangeAndVolumeZones() {
        // The first bar lies outside 10..20 and must be skipped by every function.
        val data = listOf(
            bar(100f, 0f, 100f, 999f),
            bar(20f, 10f, 15f, 100f), // down bar over 6 zones, the last past the top: 100/6 each
            bar(13f, 12f, 16f, 50f)   // up bar narrower than a zone: all 50 in zone 1
        )
        // The high of 20 and the low of 10 come only from the second and third bars; the first
        // bar's 100 and 0 would otherwise win.
        assertEquals(20f, getRangeHigh(data))
        assertEquals(10f, getRangeLow(data))
        // With its only bar out of range, each function returns its starting value: 0 for the high
        // and Float.MAX_VALUE for the low.
        assertEquals(0f, getRangeHigh(data.take(1)))
        assertEquals(Float.MAX_VALUE, getRangeLow(data.take(1)))

        // Five zones over 10..20 are 2 wide, so the up bar at 12..13 falls in zone 1; zones[0]
        // holds only up-bar volume, while zones[1] adds both bars.
        val zones = getVolumeByUpPrice(5, data)
        assertEquals(listOf(0f, 50f, 0f, 0f, 0f), zones[0])
        val share = 100f / 6
        near(listOf(share, share + 50f, share, share, share), zones[1])

        // A zero high or low is expected to be replaced by the close: the first bar's high of 0
        // becomes 5, and the second bar's low of 0 becomes 7.
        getDataList(arrayListOf(bar(0f, 3f, 5f), bar(9f, 0f, 7f)))
        assertEquals(listOf(5f, 9f), highList.toList())
        assertEquals(listOf(3f, 7f), lowList.toList())
        assertEquals(listOf(5f, 7f), closeList.toList())
    }

    @Test
    fun autoCompleteMatchesSymbolPrefixOnly() {
        val adapter = AutoCompleteAdapter(RuntimeEnvironment.getApplication(), 0,
            mutableListOf("BHP,BHP Group", "CBA,Commonwealth Bank", "BHX,Other"))
        fun shown(text: String): List<String> {
            var done = false
            // The filter runs off the main thread and its listener is called on it, so waitFor
            // pumps the main looper until the listener sets done.
            adapter.filter.filter(text) { done = true }
            waitFor { done }
            return (0 until adapter.count).map { adapter.getItem(it)!! }
        }
        // Matching ignores case: "bh" selects BHP and BHX but not CBA.
        assertEquals(listOf("BHP,BHP Group", "BHX,Other"), shown("bh"))
        // "group" is only in the name part: no match, so the previous list stays.
        assertEquals(listOf("BHP,BHP Group", "BHX,Other"), shown("group"))
    }

    @Test
    fun analysisColoursAndSentiment() {
        // get() without create() gives an activity whose onCreate has not run, so dataColor and
        // financialPerform are checked without the screen's layout.
        val activity = Robolectric.buildActivity(AnalysisActivity::class.java).get()
        val view = TextView(activity)
        activity.dataColor(view, "1", activity)
        assertEquals(green, view.currentTextColor)
        activity.dataColor(view, "-1", activity)
        assertEquals(red, view.currentTextColor)
        val grey = ContextCompat.getColor(activity, R.color.dark_grey)
        // The flag is compared as text: "1.0" gets grey even though it equals 1 as a number, and
        // so does "0"; setting black first shows that each call writes the colour.
        for (flag in listOf("0", "1.0")) {
            view.setTextColor(Color.BLACK)
            activity.dataColor(view, flag, activity)
            assertEquals(grey, view.currentTextColor)
        }

        val expected = listOf(R.string.strongsell to red, R.string.sell to red, R.string.neutral to Color.BLUE,
            R.string.buy to green, R.string.strongbuy to green)
        expected.forEachIndexed { i, (text, colour) ->
            activity.financialPerform(view, "${i + 1}")
            assertEquals(activity.getString(text), view.text.toString())
            assertEquals(colour, view.currentTextColor)
        }
        // "0" lies outside 1..5, and the test expects the strong-buy text and green for it.
        activity.financialPerform(view, "0")
        assertEquals(activity.getString(R.string.strongbuy), view.text.toString())
        assertEquals(green, view.currentTextColor)
    }

    @Test
    fun stockRowsColouredByRating() {
        val context = Robolectric.buildActivity(AnalysisActivity::class.java).get()
        val ratings = listOf("1", "2", "3", "4", "5", " ")
        val stocks = ratings.map { StockQuote("BHP", "BHP Group", "40.1", "45.2", it) }
        val adapter = StocksAdapter(context, stocks) {}
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        val row = holder.binding.root
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        // The list uses #0080FF for neutral, not the Color.BLUE that financialPerform is expected
        // to set.
        val blue = Color.parseColor("#0080FF")
        val grey = ContextCompat.getColor(context, R.color.dark_grey)
        val expected = listOf(R.string.strong_sell to red, R.string.sell to red, R.string.neutral to blue,
            R.string.buy to green, R.string.strong_buy to green).map { context.getString(it.first) to it.second }
        // The blank rating of the last row clears what the reused row showed before.
        (expected + ("" to grey)).forEachIndexed { i, (label, colour) ->
            adapter.onBindViewHolder(holder, i)
            assertEquals(ratings[i], label, text(R.id.ticker_rating))
            // Support, resistance and rating share one colour, with the rating string as the
            // failure message.
            for (id in listOf(R.id.ticker_support, R.id.ticker_resistance, R.id.ticker_rating))
                assertEquals(ratings[i], colour, row.findViewById<TextView>(id).currentTextColor)
        }
        // One holder is rebound for every row, so after the loop it shows the last stock, whose
        // other fields match all the others.
        assertEquals(listOf("BHP", "BHP Group", "40.1", "45.2"),
            listOf(R.id.ticker_symbol, R.id.ticker_name, R.id.ticker_support, R.id.ticker_resistance).map { text(it) })
    }

    @Test
    fun subChartAxisTitles() {
        fun titles(min: Float, max: Float): List<String> {
            // A new chart is built on each call, so it reads the configuration that is current at
            // that moment, including the landscape qualifier set below.
            val chart = SubChart(RuntimeEnvironment.getApplication())
            chart.minPrice = min
            chart.maxPrice = max
            chart.initAxisY()
            return chart.axisYTitles
        }
        assertEquals(listOf("10", "12", "14", "16", "18"), titles(10f, 18f))
        // Labels drop trailing zeros, and a whole number loses its point: 0.5 and 1 rather than
        // 0.50 and 1.00.
        assertEquals(listOf("0", "0.25", "0.5", "0.75", "1"), titles(0f, 1f))

        // One latitude line per title, none above the top margin.
        val chart = SubChart(RuntimeEnvironment.getApplication())
        chart.minPrice = 10f
        chart.maxPrice = 18f
        chart.maxPointNum = 3
        chart.lineData = listOf(LineEntity(listOf(11f, 12f, 13f), "BHP", "RSI(14)", Color.RED, true))
        // layout gives the chart its 400x300 bounds without a parent; draw needs those bounds to
        // place the axes.
        chart.layout(0, 0, 400, 300)
        val latitudes = mutableListOf<Float>()
        chart.draw(object : Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
                // Only horizontal lines that start at the left axis margin count as latitude
                // lines; all other lines are ignored.
                if (startX == chart.axisMarginLeft && startY == stopY) latitudes.add(startY)
            }
        })
        assertEquals(5, latitudes.size)
        assertTrue(latitudes.toString(), latitudes.all { it >= chart.axisMarginTop })
        // In landscape the same 10..18 range gets three titles, stepping by 4.
        RuntimeEnvironment.setQualifiers("+land")
        assertEquals(listOf("10", "14", "18"), titles(10f, 18f))
    }
}

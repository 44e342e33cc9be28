/*
 * Robolectric tests that drive the app's screens with ensureServer called before each test,
 * comparing what the views show with JSON read from the quote URL. start launches the main
 * activity, watchlist waits until three stocks and three rows exist, and addDialog types a symbol
 * into the latest add dialog and confirms it. The tests cover adding, refreshing, swiping away and
 * undoing watchlist entries, the analysis screen's figures and colours, the chart's series, news
 * ordering and links, and menu and home navigation. Each assertion that follows an asynchronous
 * load comes after a waitFor on the expected state.
 */
package com.selrotor.australianstocks

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selrotor.australianstocks.view.CandleStickChart
import com.selrotor.australianstocks.view.SubChart
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    @Before
    fun server() = ensureServer()

    /**
     * setup takes the activity through create, start, resume and visible, so its views are
     * attached before the test reads them.
     */
    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun symbols(activity: MainActivity) = activity.stocks.map { it.tickerSymbol }

    /**
     * Every preference key except the two setting keys counts as a saved symbol, and sorting makes
     * the result comparable to alphabetical lists.
     */
    private fun saved(activity: MainActivity) =
        activity.sharedPref.all.keys.filter { it != "firstRun" && it != "AddType" }.sorted()

    /**
     * Reads the service's response for symbol directly and takes the first stockAnalysis entry as
     * the expected values.
     */
    private fun analysis(symbol: String) =
        JSONObject(URL(QUOTE_URL + symbol).readText()).getJSONArray("stockAnalysis").getJSONObject(0)

    /**
     * Expected rating colour: ratings 1 and 2 are red, 3 is blue, and any other value is green.
     */
    private fun rateColor(rate: String) = when (rate) {
        "1", "2" -> Color.parseColor("#CC0000")
        "3" -> Color.parseColor("#0080FF")
        else -> Color.parseColor("#009933")
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun watchlist(): MainActivity {
        val activity = start()
        // Waits for both the stock list and three laid-out rows, because the row tests read child
        // views.
        waitFor { activity.stocks.size == 3 && activity.findViewById<RecyclerView>(R.id.rv_stocks).childCount == 3 }
        return activity
    }

    private fun addDialog(activity: MainActivity, open: () -> Unit, symbol: String): AlertDialog {
        open()
        // Takes the dialog that the open action just showed; it must be an AlertDialog that
        // contains edittext_symbol.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<AutoCompleteTextView>(R.id.edittext_symbol)!!.setText(symbol)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return dialog
    }

    @Test
    fun firstStartFillsTheWatchlist() {
        val activity = watchlist()
        assertEquals(listOf("BHP", "CBA", "WBC"), symbols(activity))
        val rv = activity.findViewById<RecyclerView>(R.id.rv_stocks)
        // Maps the service's rate codes 1 to 5 onto the rating strings each row is expected to
        // show.
        val strings = mapOf("1" to R.string.strong_sell, "2" to R.string.sell, "3" to R.string.neutral,
            "4" to R.string.buy, "5" to R.string.strong_buy)
        for ((i, symbol) in listOf("BHP", "CBA", "WBC").withIndex()) {
            val row = rv.getChildAt(i)
            val data = analysis(symbol)
            assertEquals(symbol, text(row, R.id.ticker_symbol))
            assertEquals(data.getString("companyName"), text(row, R.id.ticker_name))
            assertEquals(data.getString("supportOne"), text(row, R.id.ticker_support))
            assertEquals(data.getString("resistanceOne"), text(row, R.id.ticker_resistance))
            val rating = row.findViewById<TextView>(R.id.ticker_rating)
            assertEquals(activity.getString(strings.getValue(data.getString("rate"))), rating.text.toString())
            assertEquals(rateColor(data.getString("rate")), rating.currentTextColor)
        }
        // The first start also writes a symbols file of code and company name pairs, read here
        // from app storage.
        val list = activity.openFileInput("symbols").bufferedReader().readText()
        assertTrue(list.contains("ANZ,ANZ Group Holdings Limited"))
        assertEquals(listOf("BHP", "CBA", "WBC"), saved(activity))
    }

    @Test
    fun addSymbolFromButtonAndMenu() {
        val activity = watchlist()
        activity.findViewById<View>(R.id.add_symbol_fab).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val edit = dialog.findViewById<AutoCompleteTextView>(R.id.edittext_symbol)!!
        // Two lowercase letters must narrow the suggestions to a single entry that starts with
        // ANZ.
        edit.setText("an")
        waitFor { edit.adapter.count == 1 }
        assertTrue(edit.adapter.getItem(0).toString().startsWith("ANZ,"))
        // A throwaway ListView acts as the parent the listener expects; choosing item 0 fills the
        // box with the code alone.
        val list = ListView(activity).apply { adapter = edit.adapter }
        edit.onItemClickListener.onItemClick(list, null, 0, 0)
        assertEquals("ANZ", edit.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The new symbol is inserted in alphabetical order, both on screen and in preferences.
        waitFor { activity.stocks.size == 4 }
        assertEquals(listOf("ANZ", "BHP", "CBA", "WBC"), symbols(activity))
        assertEquals(listOf("ANZ", "BHP", "CBA", "WBC"), saved(activity))

        val menu = { shadowOf(activity).clickMenuItem(R.id.menu_add); Unit }
        // An empty entry and one with a hyphen each raise an alert titled missingTitle instead of
        // adding anything.
        for (bad in listOf("", "A-B")) {
            addDialog(activity, menu, bad)
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(activity.getString(R.string.missingTitle),
                alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            alert.dismiss()
        }
        // NAB passes input checks, but the service gives no data for it, so a toast appears and
        // nothing is saved.
        addDialog(activity, menu, "nab")
        waitFor { ShadowToast.getTextOfLatestToast() == "No data available!" }
        assertEquals(4, activity.stocks.size)
        assertFalse("NAB" in saved(activity))

        // Clearing toasts first lets the test show that a duplicate add raised no toast at all.
        ShadowToast.reset()
        addDialog(activity, menu, "wbc")
        // The pause gives a duplicate add time to act before the checks that the list did not
        // grow.
        Thread.sleep(500)
        waitFor { true }
        assertEquals(4, activity.stocks.size)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refreshByPullAndMenu() {
        val activity = watchlist()
        // Adding ANZ places it first, ahead of the defaults.
        addDialog(activity, { shadowOf(activity).clickMenuItem(R.id.menu_add) }, "ANZ")
        waitFor { activity.stocks.size == 4 }
        assertEquals("ANZ", activity.stocks[0].tickerSymbol)
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener to trigger a refresh as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        // Removing a key before refreshing shows that a refresh rebuilds the list from
        // preferences.
        activity.sharedPref.edit().remove("WBC").apply()
        listener.onRefresh()
        waitFor { activity.stocks.size == 3 }
        assertEquals(listOf("ANZ", "BHP", "CBA"), symbols(activity))
        // Putting the key back and using the menu item checks the second refresh path the same
        // way.
        activity.sharedPref.edit().putString("WBC", "WBC").apply()
        shadowOf(activity).clickMenuItem(R.id.menu_refresh)
        waitFor { activity.stocks.size == 4 }
        assertEquals(listOf("ANZ", "BHP", "CBA", "WBC"), symbols(activity))
    }

    @Test
    fun swipeRemovesAndUndoRestores() {
        val activity = watchlist()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_stocks)
        // Index 1 assumes the ItemTouchHelper is the list's second decoration; reflection then
        // reaches its callback, which the helper does not expose.
        val helper = rv.getItemDecorationAt(1) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Swiping row 1 left removes CBA at once, from the list and from preferences.
        callback.onSwiped(rv.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.LEFT)
        assertEquals(listOf("BHP", "WBC"), symbols(activity))
        assertEquals(listOf("BHP", "WBC"), saved(activity))
        // Undo is the Snackbar's action button, found by its Material id once the Snackbar is on
        // screen.
        waitFor { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // Undo puts CBA back in its old place and saves it again.
        assertEquals(listOf("BHP", "CBA", "WBC"), symbols(activity))
        assertEquals(listOf("BHP", "CBA", "WBC"), saved(activity))
    }

    @Test
    fun laterStartLoadsSavedSymbols() {
        val first = watchlist()
        // The later start shows exactly the edited set, so it reads the saved symbols rather than
        // the defaults.
        first.sharedPref.edit().remove("CBA").putString("ANZ", "ANZ").apply()
        val later = start()
        waitFor { later.stocks.size == 3 }
        assertEquals(listOf("ANZ", "BHP", "WBC"), symbols(later))
    }

    private fun analysisOf(activity: MainActivity, row: Int): AnalysisActivity {
        // Robolectric records the started intent without launching it, so the test builds the
        // analysis activity from that intent itself.
        activity.findViewById<RecyclerView>(R.id.rv_stocks).getChildAt(row).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AnalysisActivity::class.java.name, intent.component!!.className)
        val analysis = open(AnalysisActivity::class.java, intent)
        // A company name on screen marks the asynchronous load as done.
        waitFor { analysis.binding.tvCompany.text.isNotBlank() }
        return analysis
    }

    @Test
    fun rowOpensTheAnalysis() {
        // Row 2 is WBC in the default watchlist.
        val analysis = analysisOf(watchlist(), 2)
        val data = analysis("WBC")
        val b = analysis.binding
        assertEquals(data.getString("companyName"), b.tvCompany.text.toString())
        // The service's data for WBC is expected to make the overall rating read sell in red.
        assertEquals(analysis.getString(R.string.sell), b.tvOverall.text.toString())
        assertEquals(Color.parseColor("#CC0000"), b.tvOverall.currentTextColor)
        // Each key here has a companion key with UpDown appended: 1 gives green, -1 gives red, and
        // anything else gives dark grey.
        val coloured = mapOf("targetOne" to b.tvTarget1, "targetTwo" to b.tvTarget2, "supportOne" to b.tvSupport1,
            "supportTwo" to b.tvSupport2, "resistanceOne" to b.tvResistance1, "resistanceTwo" to b.tvResistance2,
            "pivot" to b.tvPivot, "rsi" to b.tvRsi, "ma5" to b.tvMa5, "ma20" to b.tvMa20, "ma100" to b.tvMa100,
            "ma250" to b.tvMa250, "macd1" to b.tvMacd1, "macd2" to b.tvMacd2, "kdjK" to b.tvPerK, "kdjD" to b.tvPerD)
        for ((key, view) in coloured) {
            assertEquals(key, data.getString(key), view.text.toString())
            val color = when (data.getString(key + "UpDown")) {
                "1" -> Color.parseColor("#009933")
                "-1" -> Color.parseColor("#CC0000")
                else -> ContextCompat.getColor(analysis, R.color.dark_grey)
            }
            assertEquals(key, color, view.currentTextColor)
        }
        // The financial figures live in the included layout and are reached through its nested
        // binding.
        val d = b.includeData
        val plain = mapOf("yearHigh" to b.tv52wkhigh, "yearLow" to b.tv52wklow, "movingAverage" to b.tvMovingAverage,
            "bollingerBand" to b.tvBollinger, "grossProfit" to d.tvGrossProfit, "peg" to d.tvPeg,
            "profitMargin" to d.tvPmargin, "operationMargin" to d.tvOmargin, "sharesOut" to d.tvSharesOut,
            "sharesFloat" to d.tvSharesFloat, "qtrlyRevGth" to d.tvQtrlyRevGth, "qtrlyEarGth" to d.tvQtrlyEarGth,
            "roa" to d.tvRoa, "roe" to d.tvRoe, "salesPerShare" to d.tvSales, "ebitda" to d.tvEbitda,
            "pbv" to d.tvPbv, "pcf" to d.tvPcf, "operatingCashFlow" to d.tvOcf, "leveredFreeCashFlow" to d.tvLfcf)
        for ((key, view) in plain) assertEquals(key, data.getString(key), view.text.toString())
        // After loading, the progress bar is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, analysis.findViewById<View>(R.id.progressBar_analysis).visibility)

        val intent = Intent().putExtra("TICKER", "NAB").putExtra("NAME", "x")
        // create() alone lets the test see the progress bar before the failed load finishes.
        val unknown = Robolectric.buildActivity(AnalysisActivity::class.java, intent).create().get()
        val progress = unknown.findViewById<View>(R.id.progressBar_analysis)
        assertEquals(View.VISIBLE, progress.visibility)
        waitFor { ShadowToast.getTextOfLatestToast() == "No data available! try again!" }
        assertEquals(View.INVISIBLE, progress.visibility)
        // A failed load leaves the company and overall texts empty.
        assertEquals("", unknown.binding.tvCompany.text.toString())
        assertEquals("", unknown.binding.tvOverall.text.toString())
    }

    /**
     * Checks that each menu target receives the ticker and company name of the screen that opened
     * it; every caller here starts from WBC.
     */
    private fun menuOpens(activity: Activity, item: Int, cls: Class<out Activity>): Intent {
        shadowOf(activity).clickMenuItem(item)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        assertEquals("WBC", intent.getStringExtra("TICKER"))
        assertEquals("Westpac Banking Corporation", intent.getStringExtra("NAME"))
        return intent
    }

    @Test
    fun chartShowsCandlesSmaVolumeMacdAndRsi() {
        val analysis = analysisOf(watchlist(), 2)
        val chart = open(ChartActivity::class.java, menuOpens(analysis, R.id.stock_chart, ChartActivity::class.java))
        // The RSI fragment's view is awaited before the test reads any of the three chart
        // fragments.
        waitFor { chart.rsiFragment60.view != null }
        val main = chart.smaFragment60.requireView().findViewById<CandleStickChart>(R.id.mainChart)
        // The candle chart shows 60 of the 90 bars, one slot each, ending at the latest bar.
        assertEquals(60, main.ohlcData.size)
        assertEquals(60, main.maxCandleSticksNum)
        assertEquals(chart.ohlc.last(), main.ohlcData.last())
        assertEquals(listOf("SMA(10)", "SMA(50)"), main.lineData.map { it.title })
        // Volume at price is split into 200 zones.
        assertEquals(200, main.vapArray.size)
        assertTrue(main.maxPrice > main.minPrice && main.maxVolume > 0f)
        val macd = chart.macdFragment60.requireView().findViewById<SubChart>(R.id.subChart)
        assertEquals(listOf("MACD(12,26)", "Signal(12,26,9)"), macd.lineData.map { it.title })
        val rsi = chart.rsiFragment60.requireView().findViewById<SubChart>(R.id.subChart)
        assertEquals(listOf("RSI(14)"), rsi.lineData.map { it.title })
        assertEquals(90, chart.ohlc.size)
        // Dates are fixed-width digit strings, so string order is date order, oldest first.
        assertTrue(chart.ohlc.first().date < chart.ohlc.last().date)
        assertEquals("20261216", chart.ohlc.last().date)

        // XYZ is unknown to the service; NAB is known but has no quotes.
        for (symbol in listOf("XYZ", "NAB")) {
            // Each failure must give the toast and leave the main container without a fragment.
            ShadowToast.reset()
            val intent = Intent(chart, ChartActivity::class.java).putExtra("TICKER", symbol).putExtra("NAME", "x")
            val failed = open(ChartActivity::class.java, intent)
            waitFor { ShadowToast.getTextOfLatestToast() == "No data available! " }
            assertNull(failed.supportFragmentManager.findFragmentById(R.id.main_container))
        }
    }

    @Test
    fun chartReadsNotAvailableAsZero() {
        val intent = Intent().putExtra("TICKER", "ANZ").putExtra("NAME", "ANZ Group Holdings Limited")
        val chart = open(ChartActivity::class.java, intent)
        waitFor { chart.smaFragment60.view != null }
        // The service gives no volume for this day; the chart reads it as zero and still keeps all
        // 90 bars.
        val day = chart.vol.single { it.date == "20261120" }
        assertEquals(0f, day.volume)
        assertEquals(90, chart.ohlc.size)
    }

    @Test
    fun chartRedrawsAfterRotation() {
        val intent = Intent().putExtra("TICKER", "WBC").putExtra("NAME", "Westpac Banking Corporation")
        // setup brings the chart fully up first, so recreate runs on a screen whose fragments
        // exist.
        val controller = Robolectric.buildActivity(ChartActivity::class.java, intent).setup()
        waitFor { controller.get().rsiFragment60.view != null }
        // The restored fragments are drawn before the new screen has fetched its bars again.
        val chart = controller.recreate().get()
        waitFor { chart.rsiFragment60.view != null }
        // The recreated main chart holds 60 candles again.
        assertEquals(60, chart.smaFragment60.requireView().findViewById<CandleStickChart>(R.id.mainChart).ohlcData.size)
    }

    @Test
    fun newsNewestFirstAndOpensLinks() {
        val intent = Intent().putExtra("TICKER", "BHP").putExtra("NAME", "BHP Group Limited")
        val news = open(NewsActivity::class.java, intent)
        assertEquals("BHP Group Limited", news.findViewById<TextView>(R.id.tv_company).text.toString())
        val list = news.findViewById<RecyclerView>(R.id.news_list)
        // childCount > 1 makes sure several rows are laid out before the first one is clicked.
        waitFor { list.adapter != null && list.childCount > 1 }
        val items = (list.adapter as NewsAdapter).newsItems
        val format = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        // substring(4) drops the weekday and comma, and parse reads day, month and year while
        // ignoring the rest, so the order is checked by day.
        val dates = items.map { format.parse(it.date.substring(4))!! }
        assertEquals(dates.sortedDescending(), dates)
        assertEquals(items[0].title, text(list.getChildAt(0), R.id.title))
        // Clicking the first row opens its link with ACTION_VIEW.
        list.getChildAt(0).performClick()
        val view = shadowOf(news).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(items[0].link, view.dataString)
        // A link with the javascript scheme starts no activity.
        news.newsClicked(NewsData(link = "javascript:alert(1)"))
        assertNull(shadowOf(news).nextStartedActivity)

        // A date in another form sorts last instead of stopping the list.
        val nab = open(NewsActivity::class.java, Intent().putExtra("TICKER", "NAB")
            .putExtra("NAME", "National Australia Bank Limited"))
        val nabList = nab.findViewById<RecyclerView>(R.id.news_list)
        waitFor { nabList.adapter != null }
        // The exact order of the two raw date strings is checked, not just how many items there
        // are.
        assertEquals(listOf("Mon, 14 Dec 2026 11:00:00 +1100", "2026-12-16T08:30:00+11:00"),
            (nabList.adapter as NewsAdapter).newsItems.map { it.date })
    }

    @Test
    fun menusLinkTheScreensAndHomeReturns() {
        val analysis = analysisOf(watchlist(), 2)
        // The menus chain analysis to news to chart and back, and every opened intent is checked
        // for WBC's ticker and name.
        val news = open(NewsActivity::class.java, menuOpens(analysis, R.id.stock_news, NewsActivity::class.java))
        val chart = open(ChartActivity::class.java, menuOpens(news, R.id.stock_chart, ChartActivity::class.java))
        menuOpens(chart, R.id.stock_analysis, AnalysisActivity::class.java)
        menuOpens(chart, R.id.stock_news, NewsActivity::class.java)
        menuOpens(news, R.id.stock_analysis, AnalysisActivity::class.java)
        menuOpens(analysis, R.id.stock_chart, ChartActivity::class.java)
        for (screen in listOf(analysis, news, chart)) {
            // Home on each screen starts the main activity with exactly FLAG_ACTIVITY_CLEAR_TOP
            // and finishes that screen.
            screen.findViewById<View>(R.id.home).performClick()
            val home = shadowOf(screen).nextStartedActivity
            assertEquals(MainActivity::class.java.name, home.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.flags)
            assertTrue(screen.isFinishing)
        }
    }
}

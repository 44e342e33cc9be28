/*
 * Shows price charts for one ticker. onCreate reads the ticker and company name from the launching
 * intent, sets up the toolbar, the home button and an adaptive banner, then calls getChartData to
 * download the price history on a background thread. On the UI thread the parsed bars are copied
 * into the public ohlc and vol lists. Only after that are the SMA, MACD and RSI fragments placed
 * into their three containers. The banner loads once, on the first global layout, because its
 * width comes from the laid-out container.
 */
package com.selrotor.australianstocks

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.selrotor.australianstocks.databinding.ActivityChartBinding
import com.selrotor.australianstocks.entity.OHLCEntity
import com.selrotor.australianstocks.entity.StickEntity
import com.selrotor.australianstocks.fragment.MACDFragment
import com.selrotor.australianstocks.fragment.RSIFragment
import com.selrotor.australianstocks.fragment.SMAFragment
import java.net.HttpURLConnection
import java.net.URL
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class ChartActivity: AppCompatActivity() {

    companion object {
        /**
         * Base request address; getChartData appends the ticker plus an ".AX" suffix to it.
         */
        const val CHART_URL = "http://stockdata.example/app_stockcharts/appstockcharts_au.php?symbol="
    }

    private lateinit var binding: ActivityChartBinding
    /**
     * The global layout listener fires on every layout pass, so this flag lets loadBanner run only
     * on the first one.
     */
    private var initialLayoutComplete = false
    private lateinit var adView: AdView

    /** Determine the screen width (less decorations) to use for the ad width.
    If the ad hasn't been laid out, default to the full screen width.  */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // The container reports a width of 0 until it has been laid out, which is why the screen
        // width is the fallback.
        var adWidthPixels = findViewById<FrameLayout>(R.id.ad_view_container).width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // Pixels are converted to dp, because the adaptive size takes a width in dp; for example
        // 1080 px at density 2.75 gives 392.7, truncated to 392.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chart)
        setSupportActionBar(binding.chartToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        adView = AdView(this)
        val adContainer = findViewById<FrameLayout>(R.id.ad_view_container)
        adContainer.addView(adView)
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        findViewById<FrameLayout>(R.id.ad_view_container).viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true

                loadBanner()
            }
        }

        // Keeps only the size bits of screenLayout, so both LARGE and XLARGE screens get the
        // bigger home icon.
        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            binding.home.setImageDrawable(VectorDrawableCompat.create(resources, R.drawable.ic_home_48dp, null))
        }

        binding.home.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP returns to an existing MainActivity and drops the activities above it;
            // finish then closes this one as well.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }

        companyName = intent.getStringExtra("NAME") ?: ""
        symbol = intent.getStringExtra("TICKER") ?: ""

        // Must run after symbol is set, since the request is built from it.
        getChartData(symbol)
    }

    private fun loadBanner() {
        // Set the ad unit ID and the ad size for the AdView.
        adView.adUnitId = getString(R.string.banner_ad_unit_id)
        // The ad size depends on the container width, which is known only after layout; that is
        // why this runs from the layout listener.
        adView.adSize = getAdSize()

        // Create an ad request.
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /**
     * Filled once by getChartData on the UI thread, in the reverse of the order the response
     * listed the bars, and never cleared in this class.
     */
    var ohlc = ArrayList<OHLCEntity>()
    var vol = ArrayList<StickEntity>()
    var symbol = ""
    private  var companyName = ""

    /**
     * Created when the activity is constructed, with 60 as the argument to newInstance; the same
     * instances are reused by the add methods below.
     */
    val smaFragment60 = SMAFragment.newInstance(60)
    val macdFragment60 = MACDFragment.newInstance(60)
    val rsiFragment60 = RSIFragment.newInstance(60)

    internal fun addMainFragment() {
        val fragmentManager = supportFragmentManager
        // Removes whatever fragment sits in the android.R.id.content view before the SMA fragment
        // replaces the main container's content; the two sub-container methods follow the same
        // pattern.
        fragmentManager.findFragmentById(android.R.id.content)?.run {
            fragmentManager.beginTransaction().remove(this).commit()
        }
        // The transaction goes on the back stack, but onBackPressed finishes the activity, so Back
        // never pops it.
        fragmentManager.beginTransaction()
                .replace(R.id.main_container, smaFragment60)
                .addToBackStack(null)
                .commit()
    }

    internal fun addSubFragmentOne() {
        val fragmentManager = supportFragmentManager
        fragmentManager.findFragmentById(android.R.id.content)?.run {
            fragmentManager.beginTransaction().remove(this).commit()
        }
        fragmentManager.beginTransaction()
                .replace(R.id.sub_container1, macdFragment60)
                .addToBackStack(null)
                .commit()
    }

    internal fun addSubFragmentTwo() {
        val fragmentManager = supportFragmentManager
        fragmentManager.findFragmentById(android.R.id.content)?.run {
            fragmentManager.beginTransaction().remove(this).commit()
        }
        fragmentManager.beginTransaction()
                .replace(R.id.sub_container2, rsiFragment60)
                .addToBackStack(null)
                .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_data_analysis, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.stock_news -> {
                Intent(this, NewsActivity::class.java).also {
                    it.putExtra("TICKER", symbol)
                    it.putExtra("NAME", companyName)
                    startActivity(it)
                }
            }
            R.id.stock_analysis -> {
                Intent(this, AnalysisActivity::class.java).also {
                    it.putExtra("TICKER", symbol)
                    it.putExtra("NAME", companyName)
                    startActivity(it)
                }
            }
            // Starts another chart screen on top of this one, carrying the same ticker and name
            // extras.
            R.id.stock_chart -> {
                Intent(this, ChartActivity::class.java).also {
                    it.putExtra("TICKER", symbol)
                    it.putExtra("NAME", companyName)
                    startActivity(it)
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun getChartData(ticker: String) {
        val ohlcdata = arrayListOf<OHLCEntity>()
        val voldata = arrayListOf<StickEntity>()
        // Declared outside the loop and overwritten for each quote before the entities are built.
        var date = ""
        var open = 0f
        var high = 0f
        var low = 0f
        var close = 0f
        var volume = 0f
        var adjclose = 0f

        findViewById<ProgressBar>(R.id.chart_progressBar).visibility = View.VISIBLE

        doAsync{
            var exception: Exception? = null
            try {
                // For ticker BHP the request ends in "BHP.AX".
                val url = URL("$CHART_URL$ticker.AX")
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                // Both connect and read time out after 20 seconds.
                connection.connectTimeout = 20000
                connection.readTimeout = 20000

                val content = connection.inputStream.bufferedReader().use { it.readText() }

                val jo = JSONObject(content)
                val quotes = jo.getJSONArray("quotes")

                for (i in 0 until quotes.length()) {
                    val quotesJ = quotes.getJSONObject(i)
                    // Dashes are stripped, so a dash-separated date becomes a single digit string.
                    date = quotesJ.getString("date").replace(Regex("-"),"")

                    // "N/A" becomes "0" and parses as 0f. Any other non-numeric text throws
                    // NumberFormatException, which the catch below records, and then no bars are
                    // shown.
                    open = quotesJ.getString("open").replace(Regex("N/A"), "0").toFloat()
                    high = quotesJ.getString("high").replace(Regex("N/A"), "0").toFloat()
                    low = quotesJ.getString("low").replace(Regex("N/A"), "0").toFloat()
                    close = quotesJ.getString("close").replace(Regex("N/A"), "0").toFloat()
                    volume = quotesJ.getString("volume").replace(Regex("N/A"), "0").toFloat()
                    adjclose = quotesJ.getString("adjclose").replace(Regex("N/A"), "0").toFloat()

                    val ohlc = OHLCEntity(date, open, high, low, close, adjclose, volume)
                    ohlcdata.add(ohlc)

                    val vol = StickEntity(date, volume)
                    voldata.add(vol)
                }
            }catch (e: Exception){
                // Any failure is caught here: network errors, a missing JSON key or a bad number.
                // Bars parsed before the failure are ignored, because the UI check tests the
                // exception first.
                exception = e
            }

            uiThread {
                // An answer without quotes is reported like a failed fetch; the chart fragments
                // need at least one bar.
                if (exception != null || ohlcdata.isEmpty()) {
                    Toast.makeText(it, "No data available! ", Toast.LENGTH_SHORT).show()
                } else {
                    // asReversed is a reversed view, so bars are appended from the last one in the
                    // response to the first.
                    for (i in ohlcdata.asReversed()){
                        ohlc.add(i)
                    }
                    for (i in voldata.asReversed()){
                        vol.add(i)
                    }
                    // The fragments are added only after ohlc and vol are filled.
                    addMainFragment()
                    addSubFragmentOne()
                    addSubFragmentTwo()
                }

                // Reached on both the failure path and the success path, so the spinner always
                // hides.
                findViewById<ProgressBar>(R.id.chart_progressBar).visibility = View.INVISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // Finishes directly instead of popping the three fragment transactions one by one.
        finish()
    }
}

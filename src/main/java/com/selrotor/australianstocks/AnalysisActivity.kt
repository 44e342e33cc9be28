/*
 * Shows a technical and fundamental analysis screen for one stock ticker received through the
 * launching Intent, with an adaptive banner ad below it. onCreate wires the toolbar, home button
 * and ad container, then calls getFinancialData, which downloads a JSON document on a background
 * thread, reads every field, and only then switches to the UI thread to fill the bound views.
 * dataColor and financialPerform turn the feed's direction flags and rating codes into text colors
 * and labels. The ticker and name kept in fields are forwarded unchanged to the analysis, chart
 * and news screens from the options menu.
 */
package com.selrotor.australianstocks

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.selrotor.australianstocks.databinding.ActivityAnalysisBinding
import java.net.URL
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

const val STOCK_ANALYSIS_URL = " http://stocks.example/app_stockquote/app_stock_analysis_au.php?symbol="

class AnalysisActivity : AppCompatActivity() {
    //Declaring data binding
    internal lateinit var binding: ActivityAnalysisBinding

    /**
     * Assigned to binding.financialData in onCreate so the layout can read it; nothing in this
     * class writes to it after that.
     */
    private val financialData = FinancialData()

    private lateinit var adView: AdView

    /**
     * Guards loadBanner so it runs once, because the global layout listener is never removed and
     * fires on every later layout pass.
     */
    private var initialLayoutComplete = false

    /**
     * Only forwarded as the "NAME" extra from the menu; the heading text shown on screen comes
     * from the JSON "companyName" field instead.
     */
    private var companyName = ""

    /**
     * Ticker used for the download and forwarded as the "TICKER" extra; empty when the extra is
     * missing, so the request URL then ends right after "symbol=".
     */
    private var symbol = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Connecting xml with activity using data binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_analysis)
        //Setting action tool bar
        setSupportActionBar(binding.toolbar)

        // Hides the default title text, so the toolbar shows only its own layout content, such as
        // the home image set below.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        adView = AdView(this)
        val adContainer = findViewById<FrameLayout>(R.id.ad_view_container)
        // The AdView is created in code and added to the container here; its unit id and size are
        // set later in loadBanner, after the container has a measured width.
        adContainer.addView(adView)

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        findViewById<FrameLayout>(R.id.ad_view_container)
            .viewTreeObserver
            .addOnGlobalLayoutListener {
                // The first layout pass is the earliest point where the container width read by
                // adSize is non-zero.
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    loadBanner()
                }
            }

        // check screen size and display respective image for home icon at action bar
        val mLayout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        // The screen size class is masked out of screenLayout; only the xlarge class, or any
        // larger one, gets the 48dp home icon, and every smaller class gets the default icon.
        if (mLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            binding.home.setImageDrawable(
                VectorDrawableCompat.create(
                    resources,
                    R.drawable.ic_home_48dp,
                    null
                )
            )
        } else {
            binding.home.setImageDrawable(
                VectorDrawableCompat.create(
                    resources,
                    R.drawable.ic_home,
                    null
                )
            )
        }

        binding.home.setOnClickListener {
            // Goes back to MainActivity rather than to whatever screen opened this one.
            getHome()
        }

        //Binding financialData to display its binding data to xml
        binding.financialData = financialData

        // get data from previous activity
        symbol = intent.getStringExtra("TICKER") ?: ""
        // Like the ticker, a missing extra becomes an empty string, so later putExtra calls never
        // pass null.
        companyName = intent.getStringExtra("NAME")?: ""

        // invoke getFinancialData function
        getFinancialData(symbol)
    }

    /**
     * Must run after layout, because adSize reads the container width; the unit id and size have
     * to be set before loadAd.
     */
    private fun loadBanner() {
        // Create an ad request.
        adView.adUnitId = getString(R.string.banner_ad_unit_id)
        // Each read of the adSize getter measures the display and the container again at that
        // moment.
        adView.adSize = adSize
        val adRequest =
            AdRequest.Builder().build()

        // Start loading the ad in the background.
        adView.loadAd(adRequest)
    }

    /** Determine the screen width (less decorations) to use for the ad width.  */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            // Fills outMetrics with the full display size and density, which are used as the
            // fallback width and for the pixel-to-dp conversion.
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            // Since we're loading the banner based on the adContainerView size, we need
            // to wait
            // until this view is laid out before we can get the width.
            var adWidthPixels = findViewById<FrameLayout>(R.id.ad_view_container).width.toFloat()
            // A width of 0 means the container has not been measured yet, so the full display
            // width in pixels is used instead.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // Adaptive banners take their width in dp, so pixels are divided by density and
            // truncated; for example, 1080 px at density 2.625 gives 411.43, stored as 411.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    //Getting financial data from jsonobject array using Anco library and updating value of textview through textview.text method
    //@param ticker getting from previous activity
    // Getting data from jason object by getjsonobject and getstring key
    private fun getFinancialData(ticker: String) {
        //Showing progress bar when data is loading

        findViewById<ProgressBar>(R.id.progressBar_analysis).visibility = View.VISIBLE

        //Getting data from URL
        val url: String =
            STOCK_ANALYSIS_URL + ticker
        // A failed fetch or parse is reported here instead of the uiThread block below.
        doAsync(exceptionHandler = {
            runOnUiThread {
                // Any exception from the network read, a missing JSON key or an empty
                // "stockAnalysis" array ends here; the handler is not on the main thread, hence
                // runOnUiThread for the Toast and the progress bar.
                Toast.makeText(this, "No data available! try again!", Toast.LENGTH_SHORT).show()
                findViewById<ProgressBar>(R.id.progressBar_analysis).visibility = View.INVISIBLE
            }
        }) {
            // Blocking read of the whole response, which is fine only because this block runs on
            // the background thread created by doAsync.
            val json = String(URL(url).readBytes())
            // The payload must be an object holding a "stockAnalysis" array; getJSONArray throws
            // if the key is absent, which sends control to the exception handler.
            val jsonArray = JSONObject(json).getJSONArray("stockAnalysis")
            // Only the first array element is used; an empty array makes getJSONObject throw.
            val item = jsonArray.getJSONObject(0)
            // Every field is read with getString, which throws on a missing key, before any view
            // is touched, so a malformed record fails as a whole and leaves the screen without
            // partial data.
            val company = item.getString("companyName")
            val rate = item.getString("rate")
            val targetOne = item.getString("targetOne")
            // Each "UpDown" string is a direction flag that dataColor turns into a text color for
            // the value read just before it.
            val targetOne_UpDown = item.getString("targetOneUpDown")
            val targetTwo = item.getString("targetTwo")
            val targetTwo_UpDown = item.getString("targetTwoUpDown")
            val supportOne = item.getString("supportOne")
            val supportOne_UpDown = item.getString("supportOneUpDown")
            val supportTwo = item.getString("supportTwo")
            val supportTwo_UpDown = item.getString("supportTwoUpDown")
            val resistanceOne = item.getString("resistanceOne")
            val resistanceOne_UpDown = item.getString("resistanceOneUpDown")
            val resistanceTwo = item.getString("resistanceTwo")
            val resistanceTwo_UpDown = item.getString("resistanceTwoUpDown")
            val pivot = item.getString("pivot")
            val pivot_UpDown = item.getString("pivotUpDown")
            val rsi = item.getString("rsi")
            val rsi_UpDown = item.getString("rsiUpDown")
            val ma5 = item.getString("ma5")
            val ma5_UpDown = item.getString("ma5UpDown")
            val ma20 = item.getString("ma20")
            val ma20_UpDown = item.getString("ma20UpDown")
            val ma100 = item.getString("ma100")
            val ma100_UpDown = item.getString("ma100UpDown")
            val ma250 = item.getString("ma250")
            val ma250_UpDown = item.getString("ma250UpDown")
            val macd1 = item.getString("macd1")
            val macd1_UpDown = item.getString("macd1UpDown")
            val macd2 = item.getString("macd2")
            val macd2_UpDown = item.getString("macd2UpDown")
            val kdjK = item.getString("kdjK")
            val kdjK_UpDown = item.getString("kdjKUpDown")
            val kdjD = item.getString("kdjD")
            val kdjD_UpDown = item.getString("kdjDUpDown")
            val yearhigh = item.getString("yearHigh")
            val yearLow = item.getString("yearLow")
            val movingAverage = item.getString("movingAverage")
            val bollingerBand = item.getString("bollingerBand")

            // From here on the fields are fundamentals; they are shown without a direction color
            // and go into the included layout.
            val grossProfit = item.getString("grossProfit")
            val peg = item.getString("peg")
            val profitMargin = item.getString("profitMargin")
            val operationMargin = item.getString("operationMargin")
            val sharesOut = item.getString("sharesOut")
            val sharesFloat = item.getString("sharesFloat")
            val qtrlyRevGth = item.getString("qtrlyRevGth")
            val qtrlyEarGth = item.getString("qtrlyEarGth")
            val roa = item.getString("roa")
            val roe = item.getString("roe")
            val salesPerShare = item.getString("salesPerShare")
            val ebitda = item.getString("ebitda")
            val pbv = item.getString("pbv")
            val pcf = item.getString("pcf")
            val operatingCashFlow = item.getString("operatingCashFlow")
            val leveredFreeCashFlow = item.getString("leveredFreeCashFlow")

            //Updating the views on the UI thread
            uiThread { context ->
                //what we will have to set on assigned variable on layout
                binding.tvCompany.text = company
                // The raw rating code is not shown as is; financialPerform replaces it with a
                // localized label and color.
                financialPerform(binding.tvOverall, rate)
                binding.tvTarget1.text = targetOne
                // The text is set first and the color second, so each value and its flag always
                // arrive together in the same view.
                dataColor(binding.tvTarget1, targetOne_UpDown, context)
                binding.tvTarget2.text = targetTwo
                dataColor(binding.tvTarget2, targetTwo_UpDown, context)
                binding.tvSupport1.text = supportOne
                dataColor(binding.tvSupport1, supportOne_UpDown, context)
                binding.tvSupport2.text = supportTwo
                dataColor(binding.tvSupport2, supportTwo_UpDown, context)
                binding.tvResistance1.text = resistanceOne
                dataColor(binding.tvResistance1, resistanceOne_UpDown, context)
                binding.tvResistance2.text = resistanceTwo
                dataColor(binding.tvResistance2, resistanceTwo_UpDown, context)
                binding.tvPivot.text = pivot
                dataColor(binding.tvPivot, pivot_UpDown, context)
                binding.tvRsi.text = rsi
                dataColor(binding.tvRsi, rsi_UpDown, context)
                binding.tvMa5.text = ma5
                dataColor(binding.tvMa5, ma5_UpDown, context)
                binding.tvMa20.text = ma20
                dataColor(binding.tvMa20, ma20_UpDown, context)
                binding.tvMa100.text = ma100
                dataColor(binding.tvMa100, ma100_UpDown, context)
                binding.tvMa250.text = ma250
                dataColor(binding.tvMa250, ma250_UpDown, context)
                binding.tvMacd1.text = macd1
                dataColor(binding.tvMacd1, macd1_UpDown, context)
                binding.tvMacd2.text = macd2
                dataColor(binding.tvMacd2, macd2_UpDown, context)
                binding.tvPerK.text = kdjK
                dataColor(binding.tvPerK, kdjK_UpDown, context)
                binding.tvPerD.text = kdjD
                dataColor(binding.tvPerD, kdjD_UpDown, context)
                // The 52-week range, moving average and Bollinger fields have no direction flag
                // and keep the color defined in the layout.
                binding.tv52wkhigh.text = yearhigh
                binding.tv52wklow.text = yearLow
                binding.tvMovingAverage.text = movingAverage
                binding.tvBollinger.text = bollingerBand
                //Doing this because there is include layout in activity
                binding.includeData.tvGrossProfit.text = grossProfit
                // The included layout's own binding is reached through includeData, not through
                // the top-level binding.
                binding.includeData.tvPeg.text = peg
                binding.includeData.tvPmargin.text = profitMargin
                binding.includeData.tvOmargin.text = operationMargin
                binding.includeData.tvSharesOut.text = sharesOut
                binding.includeData.tvSharesFloat.text = sharesFloat
                binding.includeData.tvQtrlyRevGth.text = qtrlyRevGth
                binding.includeData.tvQtrlyEarGth.text = qtrlyEarGth
                binding.includeData.tvRoa.text = roa
                binding.includeData.tvRoe.text = roe
                binding.includeData.tvSales.text = salesPerShare
                binding.includeData.tvEbitda.text = ebitda
                binding.includeData.tvPbv.text = pbv
                binding.includeData.tvPcf.text = pcf
                binding.includeData.tvOcf.text = operatingCashFlow
                binding.includeData.tvLfcf.text = leveredFreeCashFlow
                // The progress bar is hidden only after every view is filled, so on success it
                // stays visible for the whole download and parse.
                findViewById<ProgressBar>(R.id.progressBar_analysis).visibility = View.INVISIBLE
            }
        }
    }

    // function to get color of textview
    // param TextView object value
    // param updown data value from json public array
    internal fun dataColor(view: TextView, upDown: String, context: Context) {
        // "1" marks a rise and "-1" a fall; any other string, such as "0" or an empty value, falls
        // through to the dark_grey resource color.
        if (upDown == "1") {
            // The same color as the buy ratings in financialPerform.
            view.setTextColor(Color.parseColor("#009933"))
        } else if (upDown == "-1") {
            // The same color as the sell ratings in financialPerform.
            view.setTextColor(Color.parseColor("#CC0000"))
        } else {
            // Resource colors need a Context; the one passed in by the uiThread block is this
            // activity.
            view.setTextColor(ContextCompat.getColor(context, R.color.dark_grey))
        }
    }

    //Change color of overall performance sentiment and change data displayed based on different sentiment
    internal fun financialPerform(view: TextView, rate: String) {
        // Rates run from "1" for strong sell to "5" for strong buy; for example, "3" shows the
        // neutral string in blue. Any other value leaves the view's text and color as the layout
        // set them.
        when (rate) {
            "1" -> {
                view.text = getString(R.string.strongsell)
                view.setTextColor(Color.parseColor("#CC0000"))
            }
            "2" -> {
                view.text = getString(R.string.sell)
                view.setTextColor(Color.parseColor("#CC0000"))
            }
            "3" -> {
                view.text = getString(R.string.neutral)
                // Neutral is the only rating that uses a framework color constant rather than a
                // parsed hex string.
                view.setTextColor(Color.BLUE)
            }
            "4" -> {
                view.text = getString(R.string.buy)
                view.setTextColor(Color.parseColor("#009933"))
            }
            "5" -> {
                view.text = getString(R.string.strongbuy)
                view.setTextColor(Color.parseColor("#009933"))
            }
        }
    }

    fun getHome() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainActivity in the back stack
        // instead of stacking a new copy on top of them.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        // Finishing here also closes this screen in case MainActivity was not in the back stack.
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_data_analysis, menu)
        // Returning true is what makes the inflated menu appear.
        return true
    }

    //Changing options of given menu based on given options selected
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Each branch returns true to mark the item as handled; only unknown ids fall through to
        // the superclass.
        return when (item.itemId) {
            // Starts a new AnalysisActivity on top of this one with the same extras, which
            // downloads the analysis again.
            R.id.stock_analysis -> {
                val intent = Intent(this, AnalysisActivity::class.java)
                intent.putExtra("TICKER", symbol)
                intent.putExtra("NAME", companyName)
                startActivity(intent)
                true
            }
            R.id.stock_chart -> {
                // The chart screen receives the same two extras under the same keys this activity
                // reads in onCreate.
                val intent = Intent(this, ChartActivity::class.java)
                intent.putExtra("TICKER", symbol)
                intent.putExtra("NAME", companyName)
                startActivity(intent)
                true
            }
            R.id.stock_news -> {
                // The news screen follows the same extras convention as the chart screen.
                val intent = Intent(this, NewsActivity::class.java)
                intent.putExtra("TICKER", symbol)
                intent.putExtra("NAME", companyName)
                startActivity(intent)
                true
            }
            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }
}

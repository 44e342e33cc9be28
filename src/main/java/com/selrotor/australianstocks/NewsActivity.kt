/*
 * Shows news headlines for the company named in the launching intent, with an adaptive banner ad
 * and a menu that opens sibling screens. onCreate reads the TICKER and NAME extras and starts
 * downloadNews. It waits for the ad container's first global layout before loading the banner, so
 * adSize can use the container's real width. downloadNews fetches and parses JSON on a background
 * thread. It then sorts the items newest first on the UI thread and installs a NewsAdapter whose
 * clicks call newsClicked, which opens only http or https links.
 */
package com.selrotor.australianstocks

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.selrotor.australianstocks.databinding.ActivityNewsBinding
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.net.URL
import java.net.URLEncoder
import java.util.Date
import java.util.Locale

/**
 * downloadNews appends the URL-encoded company name straight after this prefix.
 */
const val NEWS_BASE_URL = "http://news-feed.example/app_stockquote/app_api_news.php?newsquery="

class NewsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNewsBinding
    private lateinit var adView: AdView
    /**
     * Set by the first global layout of the ad container, so loadBanner runs once even though the
     * listener also fires on every later layout.
     */
    private var initialLayoutComplete = false
    /**
     * Filled from intent extras in onCreate, empty when an extra is absent, and forwarded
     * unchanged by the options menu.
     */
    private var companyName = ""
    private var symbol = ""

    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = findViewById<FrameLayout>(R.id.ad_view_container).width.toFloat()

            // Before layout the container has no width yet, so fall back to the screen width
            if (adWidthPixels == 0f) {

                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // Converts pixels to density-independent pixels, e.g. a 1080 px container at density
            // 2.75 gives 1080 / 2.75 = 392.7, truncated to 392, and the SDK picks the anchored
            // banner height for that width in the current orientation.
            val adWidth = (adWidthPixels / density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_news)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        adView = AdView(this)
        findViewById<FrameLayout>(R.id.ad_view_container).addView(adView)

        // The container has no width until it is laid out, so the banner is requested from the
        // first layout pass rather than directly here.
        findViewById<FrameLayout>(R.id.ad_view_container).viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true

                loadBanner()
            }
        }

        // Masking keeps only the screen-size bits, and extra-large screens get the 48dp home icon.
        if ((resources.configuration.screenLayout and
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            binding.home.setImageDrawable(
                VectorDrawableCompat.create(resources, R.drawable.ic_home_48dp, null)
            )
        } else {
            binding.home.setImageDrawable(
                VectorDrawableCompat.create(resources, R.drawable.ic_home, null)
            )
        }
        binding.home.setOnClickListener {
            getHome()
        }

        // Missing extras fall back to empty strings, and the news query still runs with an empty
        // name.
        symbol = intent.getStringExtra("TICKER") ?: ""
        companyName = intent.getStringExtra("NAME") ?: ""
        binding.tvCompany.text = companyName
        downloadNews(symbol, companyName)

        // The adapter itself is attached later, from downloadNews on the UI thread.
        findViewById<RecyclerView>(R.id.news_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.news_list).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

    }


    private fun loadBanner() {
        adView.adUnitId = getString(R.string.banner_ad_unit_id)

        adView.adSize = adSize

        val adRequest = AdRequest.Builder().build()

        adView.loadAd(adRequest)
    }

    private fun getHome() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, and
        // finish() also removes this screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    private fun downloadNews(ticker: String, name: String) {
        // URLEncoder uses form encoding, so "A & B" becomes "A+%26+B".
        val urlString = "$NEWS_BASE_URL${URLEncoder.encode(name, "UTF-8")}"
        // Filled on the worker thread, read only after uiThread hands control back, then replaced
        // by the sorted copy.
        var news = mutableListOf<NewsData>()

        doAsync {
            // Any failure from the network, bad JSON or a missing key is kept here so the UI
            // thread can report it, and items added before the failure are then never shown.
            var exception: Exception? = null
            try {
                val url = URL(urlString)
                val responseString = url.readText()
                // Expects a top-level object whose news array holds objects with string title,
                // date and link fields.
                val json = JSONObject(responseString).getJSONArray("news")
                for (i in 0 until json.length()) {
                    val jObject = json.getJSONObject(i)
                    news.add(
                        NewsData(
                            tickerSymbol = ticker, title = jObject.getString("title"),
                            date = jObject.getString("date"), link = jObject.getString("link")
                        )
                    )
                }
            } catch (e: Exception) {
                exception = e
            }
            uiThread {
                if (exception != null) {
                    Toast.makeText(this@NewsActivity, "No data available! try again!", Toast.LENGTH_SHORT).show()
                    return@uiThread
                }
                // Each date string loses its first four characters, so the rest must begin with
                // day, short English month name and four-digit year, and parsing from position 0
                // ignores any text after the year.
                val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                news = news.sortedWith(Comparator { d1, d2 -> // descending
                    // A date that doesn't parse sorts as the oldest, so its item goes last.
                    val date1 = dateFormat.parse(d1.date.drop(4), ParsePosition(0)) ?: Date(0)
                    val date2 = dateFormat.parse(d2.date.drop(4), ParsePosition(0)) ?: Date(0)
                    // Equal dates, including two unparsable ones, compare as 0, and sortedWith is
                    // stable, so such items keep their server order.
                    date2.compareTo(date1)
                }).toMutableList()
                // A new adapter is built over the sorted list, and row clicks route back to
                // newsClicked.
                findViewById<RecyclerView>(R.id.news_list).adapter = NewsAdapter(news) { newsClicked(it) }

            }
        }
    }


    fun newsClicked(item: NewsData) {
        // A link with no scheme, or with any scheme other than http or https, is ignored without
        // feedback.
        val uri = Uri.parse(item.link)
        val scheme = uri.scheme
        if (!"http".equals(scheme, ignoreCase = true) && !"https".equals(scheme, ignoreCase = true)) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // BROWSABLE limits the target to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        startActivity(intent)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_data_analysis, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Each branch passes the same TICKER and NAME extras that onCreate reads, and stock_news
        // starts another NewsActivity on top of this one instead of reloading it.
        return when (item.itemId) {
            R.id.stock_analysis -> {
                val intent = Intent(this, AnalysisActivity::class.java)
                intent.putExtra("TICKER", symbol)
                intent.putExtra("NAME", companyName)
                startActivity(intent)
                true
            }
            R.id.stock_chart -> {
                val intent = Intent(this, ChartActivity::class.java)
                intent.putExtra("TICKER", symbol)
                intent.putExtra("NAME", companyName)
                startActivity(intent)
                true
            }
            R.id.stock_news -> {
                val intent = Intent(this, NewsActivity::class.java)
                intent.putExtra("TICKER", symbol)
                intent.putExtra("NAME", companyName)
                startActivity(intent)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }


}

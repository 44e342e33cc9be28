/*
 * Keeps a watchlist of stock symbols and shows a quote row for each in a RecyclerView. The list
 * lives in this activity's SharedPreferences, one key per uppercase symbol, beside the bookkeeping
 * keys firstRun and AddType. Every row comes from getSymbolData, which fetches on a background
 * thread. Back on the UI thread it either inserts the row at the top and saves the symbol
 * (FIRST_ADD, set by the add dialog) or appends it and re-sorts by ticker (SORT_SYMBOL).
 * refreshData clears nothing itself, so callers empty stocks first and it then starts one fetch
 * per stored key. A downloaded symbol list is written to a private file that feeds autocomplete in
 * the add dialog, and swiping a row deletes it with a Snackbar undo.
 */
package com.selrotor.australianstocks

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.snackbar.Snackbar
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays
import java.util.Locale
import kotlin.system.exitProcess
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

const val STOCK_SYMBOLS_URL = "http://au.stockdata.example/stocks/stocksymbols_au.txt"
const val QUOTE_URL = " http://stockdata.example/app_stockquote/app_stock_analysis_au.php?symbol="
const val SORT_SYMBOL = "Sort by symbol"
const val FIRST_ADD = "First added"
// Company name of the most recently loaded quote
var companyName = ""

class MainActivity : AppCompatActivity() {
    private lateinit var mLoadingIndicator: ProgressBar

    lateinit var sharedPref: SharedPreferences
    /**
     * Can be replaced by a new sorted list in getSymbolData, which is why that method also
     * installs a new adapter.
     */
    internal var stocks = mutableListOf<StockQuote>()

    var firstRun = true
    /**
     * Picks how getSymbolData places a fetched row: FIRST_ADD inserts at index 0 and saves the
     * symbol; SORT_SYMBOL appends and re-sorts.
     */
    internal var addedType = SORT_SYMBOL

    // Banner ad
    private lateinit var adView: AdView
    private var initialLayoutComplete = false

    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = ad_view_container.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(main_toolbar)

        // Preferences private to this activity; every key apart from firstRun and AddType is
        // treated as a watched symbol.
        sharedPref = getPreferences(Context.MODE_PRIVATE)
        // The adapter has to exist before any fetch callback updates the list.
        setupRecyclerView()
        firstRun = sharedPref.getBoolean("firstRun", true)

        if (firstRun) {
            // Only the three default symbols are fetched; the flag is then stored so later
            // launches go to refreshData instead.
            addDefaultData()
            with(sharedPref.edit()) {
                putBoolean("firstRun", false)
                apply()
            }
        } else {
            stocks.clear()
            rv_stocks.adapter?.notifyDataSetChanged()
            refreshData()
        }

        val ctx:Context = this

        // Initialise the Google Mobile Ads SDK.
        MobileAds.initialize(ctx) {}

        val testDeviceIds = Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB")
        val configuration =
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        // Applies the test-device configuration to every ad request made after this call.
        MobileAds.setRequestConfiguration(configuration)

        // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
        adView = AdView(ctx)
        ad_view_container.addView(adView)
        ad_view_container.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }

        swipe_refresh.setOnRefreshListener {
            // A refresh always re-sorts, so a pending FIRST_ADD mode is dropped.
            if (addedType == FIRST_ADD){
                addedType = SORT_SYMBOL
            }
            stocks.clear()
            rv_stocks.adapter?.notifyDataSetChanged()
            refreshData()
            // The spinner is stopped at once because the fetches run asynchronously; progressBar
            // shows their progress instead.
            if (swipe_refresh.isRefreshing) {
                swipe_refresh.isRefreshing = false
            }

        }

        mLoadingIndicator = progressBar

        add_symbol_fab.setOnClickListener {
            addSymbolDialog()
        }

        // The default makes the result non-null. The fetch callbacks started above run after
        // onCreate returns, so they see the mode set here.
        addedType = sharedPref.getString("AddType", SORT_SYMBOL)!!
        if (addedType == FIRST_ADD){
            // A FIRST_ADD mode saved after the last add is turned back into sorting, so the list
            // loads sorted on a new launch.
            addedType = SORT_SYMBOL
        }
        // Downloads the symbol list again on every launch, replacing the stored file.
        getStockSymbols(ctx)
    }

    private fun loadBanner() {
        // Set the ad unit ID for the banner.
        adView.adUnitId = getString(R.string.banner_ad_unit_id)
        adView.setAdSize(getAdSize())

        // Create an ad request.
        val adRequest = AdRequest.Builder().build()

        // Start loading the ad.
        adView.loadAd(adRequest)
    }

    private fun saveSymbol(tag: AutoCompleteTextView) {
        // Letters and digits only: "bhp" passes and becomes "BHP", while "BHP.AX" or "B H P" fails
        // and shows the missing-symbol dialog.
        val pattern = "^[a-zA-Z0-9]*$".toRegex()
        val tagText = tag.text.toString()
        // The pattern also matches an empty string, so this trim check is what rejects blank
        // input.
        if (tagText.trim { it <= ' ' }.isNotEmpty() && pattern.matches(tagText)
        ) {
            val symbol = tagText.toUpperCase(Locale.ENGLISH)
            val symbolList: List<String> = sharedPref.all.keys.toMutableList()
                .filter { it != "firstRun" && it != "AddType" }
            // A symbol already stored is skipped without a fetch; the input is still cleared and
            // the keyboard hidden.
            if (symbol !in symbolList) {
                // The fetched row then goes to the top, and the symbol is saved only if the fetch
                // succeeds.
                addedType = FIRST_ADD
                if (haveNetworkConnection())
                    getSymbolData(symbol)
                else
                    Toast.makeText(this, "No Internet connection!", Toast.LENGTH_SHORT).show()

            }
            tag.text.clear()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(tag.windowToken, 0)

        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.missingTitle)
            builder.setPositiveButton(R.string.OK, null)
            builder.setMessage(R.string.missingMessage)
            builder.create().show()
        }
    }

    private fun addSymbolDialog() {
        val ctx:Context = this
        val inflater = LayoutInflater.from(ctx)
        val subView = inflater.inflate(R.layout.add_symbol_dialog, null)
        val title = getString(R.string.add_symbol)
        val alertDialog = AlertDialog.Builder(ctx, R.style.AppTheme)
            .setView(subView)
            .setTitle(title)
            .setPositiveButton(R.string.save, null)
            .setNegativeButton(R.string.cancel, null)
            .show()

        val editSymbol = subView.findViewById<AutoCompleteTextView>(R.id.edittext_symbol)
        setAutoSuggestion(editSymbol)

        // Dialog buttons can be looked up only after show(), so the listeners are attached here.
        val saveButton:Button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        saveButton.setOnClickListener {
            saveSymbol(editSymbol)
            alertDialog.dismiss()
        }

        val cancelButton:Button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        cancelButton.setOnClickListener {
            alertDialog.dismiss()
        }

    }

    private fun getStockSymbols(ctx : Context) {
        doAsync {
            var e: Exception? = null
            try {
                // Reads the whole response as text and overwrites the private "symbols" file.
                val text = URL(STOCK_SYMBOLS_URL).readText()
                ctx.openFileOutput( "symbols" , Context.MODE_PRIVATE).use {
                    it.write(text.toByteArray())
                    it.close()
                }
            } catch (t: Exception) {
                e = t
            }
            uiThread {
                if (e != null)
                    Toast.makeText(
                        it,
                        "No data available! try again!",
                        Toast.LENGTH_SHORT
                    ).show()
            }
        }
    }

    private var stockSymbols: List<String> = emptyList()

    private fun setAutoSuggestion(edittext_symbol: AutoCompleteTextView) {
        // Needs the "symbols" file written by getStockSymbols, and reads only its first line,
        // splitting it on ';' into suggestion entries.
        stockSymbols = openFileInput("symbols").bufferedReader().use {
            it.readLine() ?: ""
        }.splitToSequence(';').toList()
        edittext_symbol.setAdapter(
            AutoCompleteAdapter(this, android.R.layout.simple_list_item_1,stockSymbols)
        )
        // Suggestions appear after a single typed character.
        edittext_symbol.threshold = 1
        edittext_symbol.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, _ ->
            edittext_symbol.setText(parent.getItemAtPosition(position).toString().substringBefore(','))
        }
    }

    private fun haveNetworkConnection(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Below API 23 the older NetworkInfo check is used, because activeNetwork and
        // NetworkCapabilities are not available there.
        if (Build.VERSION.SDK_INT < 23) {
            val ni = cm.activeNetworkInfo
            if (ni != null) {
                return ni.isConnected && (ni.type == ConnectivityManager.TYPE_WIFI || ni.type == ConnectivityManager.TYPE_MOBILE)
            }
        } else {
            val n = cm.activeNetwork
            if (n != null) {
                val nc = cm.getNetworkCapabilities(n)
                if (nc != null) {
                    // Only Wi-Fi or cellular counts as connected; other transports, and a missing
                    // network or missing capabilities, give false.
                    return nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    )
                }
            }
        }
        return false
    }

    private fun setupRecyclerView() {
        val ctx:Context = this

        rv_stocks.layoutManager = LinearLayoutManager(ctx)
        rv_stocks.addItemDecoration(DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL))
        rv_stocks.adapter = StocksAdapter(this, stocks) { stock: StockQuote -> stockClicked(stock) }

        // Rows can be swiped left or right; onMove returns false, so dragging does nothing.
        val itemTouchHelper = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(rv: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                //Get the index corresponding to the selected position
                val position = viewHolder.adapterPosition
                // The position is read before removal so that Undo can reinsert the stock at the
                // same index.
                val swipedStock: StockQuote = stocks[position]  // get the stock deleted

                val symbol = swipedStock.tickerSymbol // get the symbol of the stock
                val editor = sharedPref.edit()
                // Removing the preference key drops the symbol from later refreshes as well as
                // from the screen.
                editor.remove(symbol) // delete deleted symbol
                editor.apply()

                stocks.remove(swipedStock)

                // Notify the adapter that the item has been deleted
                rv_stocks.adapter?.notifyItemRemoved(position)
                val snackBar = Snackbar.make(rv_stocks, "stock was Deleted", Snackbar.LENGTH_LONG)
                snackBar.setAction("Undo") {
                    stocks.add(position, swipedStock)
                    rv_stocks.adapter?.notifyItemInserted(position)
                    // Undo writes the key back in uppercase, matching how symbols are stored
                    // elsewhere.
                    editor.putString(symbol.uppercase(Locale.ENGLISH), symbol)
                    editor.apply()
                }
                snackBar.show()
            }
        }

        val helper = ItemTouchHelper(itemTouchHelper)
        helper.attachToRecyclerView(rv_stocks)
    }

    private fun addDefaultData() {

        val symbols = listOf("WBC", "BHP", "CBA")
        if (haveNetworkConnection()) {
            for (symbol in symbols) {
                getSymbolData(symbol)
                // Each default symbol is saved when its fetch starts, whether or not that fetch
                // succeeds.
                val key = symbol.uppercase(Locale.ENGLISH)
                val editor = sharedPref.edit()
                editor.putString(key, symbol)
                editor.apply()
            }
        } else {
            Toast.makeText(this, "No Internet connection!", Toast.LENGTH_SHORT).show()
        }

    }

    fun refreshData() {
        if (haveNetworkConnection()) {
            val keys = sharedPref.all.keys.toMutableList()
                .filter { it != "firstRun" && it != "AddType" }
            for (i in keys) {
                getSymbolData(i)
            }
        } else {
            Toast.makeText(this, "No Internet connection!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getSymbolData(symbol: String) {
        progressBar.visibility = View.VISIBLE
        var e: Exception? = null
        // A bare placeholder that is replaced only if parsing succeeds; on failure it is never
        // shown.
        var stock = StockQuote(symbol)
        val address =
                QUOTE_URL + symbol
        doAsync {
            try {
                val url = URL(address)
                with(url.openConnection() as HttpURLConnection) {
                    requestMethod = "GET"  // optional default is GET
                    // Connect and read each time out after 10 seconds.
                    connectTimeout = 10000
                    readTimeout = 10000
                    val response = inputStream.bufferedReader().use { it.readText() }
                    val resultArray = JSONObject(response)
                    val stockAnalysisArray = resultArray.getJSONArray("stockAnalysis")
                    // Only the first element of stockAnalysis is used.
                    val obj = stockAnalysisArray.getJSONObject(0)
                    companyName = obj.getString("companyName")
                    val s1 = obj.getString("supportOne")
                    val r1 = obj.getString("resistanceOne")
                    val rate = obj.getString("rate")
                    stock = StockQuote(symbol, companyName, s1, r1, rate)
                }
            } catch (t: Exception) {
                e = t
            }
            uiThread {
                if (e != null) {
                    // Failures are reported only for an explicit add. During a refresh a failed
                    // symbol just stays out of the list while remaining in preferences.
                    if (addedType == FIRST_ADD) {
                        Toast.makeText(it, "No data available!", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    when (addedType) {
                        FIRST_ADD -> {
                            stocks.add(0, stock)
                            val key = symbol.uppercase(Locale.ENGLISH)
                            val editor = sharedPref.edit()
                            editor.putString(key, symbol)
                            editor.apply()
                        }
                        SORT_SYMBOL -> {
                            stocks.add(stock)
                            // sortedBy returns a new list, so stocks now points to a different
                            // object than the old adapter holds.
                            stocks = stocks.sortedBy { it.tickerSymbol }.toMutableList()
                        }
                    }
                    // A new adapter is installed on every success so that it is bound to the
                    // current stocks list.
                    rv_stocks.adapter = StocksAdapter(it, stocks) { stock: StockQuote -> stockClicked(stock) }

                    rv_stocks.adapter?.notifyItemRangeInserted(0, stocks.size)
                    // The mode is saved so onCreate can read it back on the next launch.
                    with(sharedPref.edit()) {
                        putString("AddType", addedType)
                        apply()
                    }
                }
                progressBar.visibility = View.INVISIBLE
            }
        }
    }


    internal fun stockClicked(stock: StockQuote) {
        val intent = Intent(this@MainActivity, AnalysisActivity::class.java)
        intent.putExtra("TICKER", stock.tickerSymbol)
        // AnalysisActivity receives the ticker and name under the same extra keys that
        // ChartActivity reads.
        intent.putExtra("NAME", stock.name)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (menu is MenuBuilder) {
            // MenuBuilder is the only menu type here that can show icons beside overflow items.
            menu.setOptionalIconsVisible(true)
        }
        menuInflater.inflate(R.menu.menu_main, menu)

        // The infix and binds tighter than >=, so the masked size is compared, and only XLARGE
        // screens get the 48dp icons.
        val largeLayout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_XLARGE

        if (largeLayout) {
            val refreshItem = menu.findItem(R.id.menu_refresh)
            if (refreshItem != null) {
                refreshItem.setIcon(R.drawable.ic_refresh_48dp)
            }

            val closeItem = menu.findItem(R.id.menu_close)
            if (closeItem != null) {
                closeItem.setIcon(R.drawable.ic_close_48dp)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.menu_add -> {
                addSymbolDialog()
                return true
            }
            R.id.menu_refresh -> {
                stocks.clear()
                // The list is emptied and the mode forced to SORT_SYMBOL before refetching, so
                // rows come back sorted.
                addedType = SORT_SYMBOL
                refreshData()
                return true
            }
            R.id.menu_close -> {
                // Moves the task to the background and then ends the process.
                moveTaskToBack(true)
                android.os.Process.killProcess(android.os.Process.myPid())
                finish()
                exitProcess(0)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}

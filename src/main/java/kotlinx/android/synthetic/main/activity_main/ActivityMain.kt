// Generated-style accessors for activity_main's views.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.selrotor.australianstocks.R

/**
 * Each accessor runs findViewById on every read, so it works only once the activity's content
 * holds these ids, and it repeats the search each time.
 */
val Activity.main_toolbar: Toolbar
    get() = findViewById(R.id.main_toolbar)

val Activity.ad_view_container: FrameLayout
    get() = findViewById(R.id.ad_view_container)

val Activity.swipe_refresh: SwipeRefreshLayout
    get() = findViewById(R.id.swipe_refresh)

val Activity.progressBar: ProgressBar
    get() = findViewById(R.id.progressBar)

/**
 * The view with this id must be of the declared class.
 */
val Activity.add_symbol_fab: ExtendedFloatingActionButton
    get() = findViewById(R.id.add_symbol_fab)

val Activity.rv_stocks: RecyclerView
    get() = findViewById(R.id.rv_stocks)

/*
 * Feeds a list of StockQuote objects into a RecyclerView, one data-bound quote_item row per entry.
 * RecyclerView asks getItemCount for the size, onCreateViewHolder for new rows and
 * onBindViewHolder to fill a row for a position. onBindViewHolder hands that quote and the one
 * shared click callback to StockHolder.bind. bind sets the binding variable, wires the row click
 * back to the caller with that quote, and sets text colours and the rating label from the rating
 * string.
 */
package com.selrotor.australianstocks

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.selrotor.australianstocks.databinding.QuoteItemBinding

/**
 * context is passed to every holder to look up strings and colours; clickListener is shared by all
 * rows.
 */
class StocksAdapter(
    val context: Context,
    val stocks: List<StockQuote>,
    val clickListener: (StockQuote) -> Unit
) : RecyclerView.Adapter<StocksAdapter.StockHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StocksAdapter.StockHolder {
        // Inflating through DataBindingUtil gives the row a QuoteItemBinding; attachToRoot is
        // false because RecyclerView attaches the view itself.
        val binding = DataBindingUtil.inflate<QuoteItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.quote_item, parent, false
        )
        // The adapter's context, not parent.context, goes to the holder for its string and colour
        // lookups.
        return StockHolder(context, binding)
    }

    override fun getItemCount(): Int {
        return stocks.size
    }

    override fun onBindViewHolder(holder: StocksAdapter.StockHolder, position: Int) {
        // position indexes stocks directly, so it must stay below getItemCount.
        holder.bind(stocks[position], clickListener)
    }

    class StockHolder(val context: Context, val binding: QuoteItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(stock: StockQuote, clickListener: (StockQuote) -> Unit) {
            // Setting this binding variable hands the quote to the layout's data-binding
            // expressions.
            binding.stock = stock
            // The listener is replaced on each bind, so a recycled row reports the quote it now
            // shows, not one it held earlier.
            binding.root.setOnClickListener {
                clickListener(stock)
            }
            // Colour and label the row by rating: 1-2 sell, 3 neutral, 4-5 buy
            with(binding) {
                // Any other rating, including the default single space, clears the label and
                // greys the row, so a reused row shows nothing of the stock it held before.
                when (stock.rating) {
                    "1" -> {
                        // Ratings 1 and 2 share the same red and differ only in label text.
                        tickerSupport.setTextColor(Color.parseColor("#CC0000"))
                        tickerResistance.setTextColor(Color.parseColor("#CC0000"))
                        tickerRating.setTextColor(Color.parseColor("#CC0000"))
                        tickerRating.text = context.getString(R.string.strong_sell)
                    }
                    "2" -> {
                        tickerSupport.setTextColor(Color.parseColor("#CC0000"))
                        tickerResistance.setTextColor(Color.parseColor("#CC0000"))
                        tickerRating.setTextColor(Color.parseColor("#CC0000"))
                        tickerRating.text = context.getString(R.string.sell)
                    }
                    "3" -> {
                        tickerSupport.setTextColor(Color.parseColor("#0080FF"))
                        tickerResistance.setTextColor(Color.parseColor("#0080FF"))
                        tickerRating.setTextColor(Color.parseColor("#0080FF"))
                        tickerRating.text = context.getString(R.string.neutral)
                    }
                    "4" -> {
                        // Ratings 4 and 5 share green, while 3 alone gets blue.
                        tickerSupport.setTextColor(Color.parseColor("#009933"))
                        tickerResistance.setTextColor(Color.parseColor("#009933"))
                        tickerRating.setTextColor(Color.parseColor("#009933"))
                        tickerRating.text = context.getString(R.string.buy)
                    }
                    "5" -> {
                        tickerSupport.setTextColor(Color.parseColor("#009933"))
                        tickerResistance.setTextColor(Color.parseColor("#009933"))
                        tickerRating.setTextColor(Color.parseColor("#009933"))
                        tickerRating.text = context.getString(R.string.strong_buy)
                    }
                    else -> {
                        // Ratings are matched as exact strings, so a value such as " 4" or "4.0"
                        // lands here; grey comes from a colour resource rather than a hex literal.
                        tickerSupport.setTextColor(ContextCompat.getColor(context, R.color.dark_grey))
                        tickerResistance.setTextColor(ContextCompat.getColor(context, R.color.dark_grey))
                        tickerRating.setTextColor(ContextCompat.getColor(context, R.color.dark_grey))
                        tickerRating.text = ""
                    }
                }
            }
        }
    }
}

/*
 * Binds a list of NewsData to RecyclerView rows that show the title and date text, and calls the
 * supplied listener with the tapped item. Rows appear in the order of the list as given.
 */
package com.selrotor.australianstocks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class NewsAdapter(val newsItems: List<NewsData>, val clickListener: (NewsData) -> Unit) :
    RecyclerView.Adapter<NewsAdapter.NewsHolder>() {
    override fun getItemCount(): Int {
        return newsItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the row itself, and the parent is passed
        // only for its layout params.
        val itemView = inflater.inflate(R.layout.news_item, parent, false)
        return NewsHolder(itemView)
    }

    override fun onBindViewHolder(holder: NewsHolder, position: Int) {
        holder.bind(newsItems[position], clickListener)
    }

    class NewsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: NewsData, clickListener: (NewsData) -> Unit) {
            itemView.findViewById<TextView>(R.id.title).text = item.title
            itemView.findViewById<TextView>(R.id.pubDate).text = item.date

            // Set again on each bind, so a recycled row reports the item it currently shows.
            itemView.setOnClickListener { clickListener(item) }
        }
    }
}

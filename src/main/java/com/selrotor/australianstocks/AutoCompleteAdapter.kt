package com.selrotor.australianstocks

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

class AutoCompleteAdapter(context: Context, textViewResourceId: Int = 0, items: List<String> =  emptyList() )
    : ArrayAdapter<String>(context, textViewResourceId, items) {

    var stockItems = mutableListOf<String>()
    var suggestions: MutableList<String> = mutableListOf()


    init {
        // Keep a separate full copy because publishResults clears the adapter's own list, and
        // filtering must still see every item.
        stockItems.addAll(items)
    }//end init


    override fun getFilter(): Filter {
        return filter
    }

    private val filter = object :Filter(){

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filteredResults = FilterResults()
            if(constraint != null){
                suggestions.clear()
                for (item in stockItems){
                    // Only the text before the first comma is matched, ignoring case: "bh" matches
                    // "BHP,BHP Group".
                    if(item.substringBefore(',').startsWith(constraint.toString(), ignoreCase = true)){
                        suggestions.add(item)
                    }
                }//end for
                // A copy is published, so the next pass can refill suggestions while this one is
                // still being shown.
                filteredResults.values = suggestions.toMutableList()
                filteredResults.count = suggestions.size
            }//end if
            return filteredResults
        }//end performFiltering

        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {
            val filterList = results.values as? MutableList<String>
            // With zero matches or a null constraint, the previous list stays shown.
            if(results.count > 0){
                clear()
                if(filterList != null){
                    for(i in filterList){
                        add(i)
                    }//end for
                }
                notifyDataSetChanged()
            }//end if
        }//end publishResults

    }//end filter



}//end class

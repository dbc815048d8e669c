package com.gartenia.slovar.features.first

import android.content.Context
import android.widget.SimpleAdapter

//a custom SimpleAdapter class just to update items when new data comes: setDataAndNotify method is used
class TwoItemsSimpleAdapter constructor(
    context: Context?, val data: MutableList<Map<String, String>>, resource: Int, from: Array<String>?, to: IntArray?
) : SimpleAdapter(context, data, resource, from, to) {

    //a method to just update items when new data comes
    fun setDataAndNotify(newData: List<Map<String, String>>) {
        // The list is refilled in place, not reassigned, because it is the same object handed to
        // SimpleAdapter.
        data.clear()
        for (item: Map<String, String> in newData) data.add(item)
        notifyDataSetChanged()
    }

}

/*
 * Makes the wrapped TextView VISIBLE when invoked; counterpart of HideTextView's GONE.
 */
package com.gartenia.slovar.features.main

import android.view.View
import android.widget.TextView

class ShowTextView(private val textView: TextView) {

    suspend operator fun invoke() {
        textView.visibility = View.VISIBLE
    }

}

/*
 * Sets the wrapped TextView to GONE, releasing its layout space, when invoked.
 */
package com.gartenia.slovar.features.main

import android.view.View
import android.widget.TextView

class HideTextView(private val textView: TextView) {

    suspend operator fun invoke() {
        textView.visibility = View.GONE
    }

}

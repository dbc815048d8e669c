/*
 * Toggles the meaning field's clear icon and the diam and up_n_down icons after each edit of the
 * meaning field, reading the field itself rather than the passed Editable.
 */
package com.gartenia.slovar.features.main

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

class EditMeaningWatcher(private val edtMeaning: EditText,
                         private val img_meaning_cross: ImageView,
                         private val diam: ImageView,
                         private val up_n_down: ImageView,
                         private val edtWord: EditText): TextWatcher {

    override fun afterTextChanged(s: Editable) {
        if (!edtMeaning.text.isEmpty()) {
            img_meaning_cross.visibility = View.VISIBLE
            diam.visibility = View.VISIBLE
            up_n_down.visibility = View.VISIBLE
        } else {
            img_meaning_cross.visibility = View.INVISIBLE
            diam.visibility = View.INVISIBLE
            // up_n_down is shared with EditWordWatcher, so it is hidden only when both fields are
            // empty; e.g. meaning cleared while word holds text keeps it visible.
            if (edtMeaning.text.toString().isEmpty() && edtWord.text.toString().isEmpty()) up_n_down.visibility = View.INVISIBLE
        }
    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

}

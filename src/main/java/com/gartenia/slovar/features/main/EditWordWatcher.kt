/*
 * Toggles the word field's clear icon and the shared up_n_down icon after each edit of the word
 * field, mirroring EditMeaningWatcher for the other input.
 */
package com.gartenia.slovar.features.main

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

class EditWordWatcher(private val edtWord: EditText,
                      private val img_word_cross: ImageView,
                      private val up_n_down: ImageView,
                      private val edtMeaning: EditText): TextWatcher {

    override fun afterTextChanged(s: Editable) {
        if (!edtWord.text.isEmpty()) {
            img_word_cross.visibility = View.VISIBLE
            up_n_down.visibility = View.VISIBLE
        } else {
            img_word_cross.visibility = View.INVISIBLE
            // Here the word field is already empty, so up_n_down hides only if the meaning field
            // is empty too, staying visible while the meaning still has text.
            if (edtMeaning.text.toString().isEmpty() && edtWord.text.toString().isEmpty()) up_n_down.visibility = View.INVISIBLE
        }
    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

}

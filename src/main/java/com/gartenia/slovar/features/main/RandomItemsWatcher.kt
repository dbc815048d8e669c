/*
 * Clamps the random-count field to the first-elements count whenever the count field itself
 * changes, e.g. typing 50 with 20 first elements resets it to 20. toInt throws on non-numeric or
 * overflowing text.
 */
package com.gartenia.slovar.features.main

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class RandomItemsWatcher(private val ed_first_elements: EditText,
                         private val edt_numb_rand_items: EditText): TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        if (ed_first_elements.text.toString().isNotEmpty() && edt_numb_rand_items.text.toString().isNotEmpty()) {
            // Clamping is skipped while the hint is "-". Unlike FirstElementsWatcher, an empty count
            // field leaves the hint untouched.
            if (edt_numb_rand_items.hint.toString() != "-" && edt_numb_rand_items.text.toString().toInt() > ed_first_elements.text.toString().toInt())
                // setText fires this watcher again; the second pass finds the values equal and
                // stops.
                edt_numb_rand_items.setText(ed_first_elements.text.toString())
        }
    }
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

}

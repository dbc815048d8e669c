/*
 * Keeps edt_numb_rand_items from exceeding ed_first_elements whenever ed_first_elements is edited.
 */
package com.gartenia.slovar.features.main

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class FirstElementsWatcher(private val ed_first_elements: EditText,
                           private val edt_numb_rand_items: EditText): TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        if (ed_first_elements.text.toString().isNotEmpty()){
            if (edt_numb_rand_items.text.toString().isNotEmpty()){
                // Both fields go through toInt, which throws on non-numeric text; e.g. 50 against
                // 20 rewrites edt_numb_rand_items to 20.
                if (edt_numb_rand_items.text.toString().toInt() > ed_first_elements.text.toString().toInt())
                    edt_numb_rand_items.setText(ed_first_elements.text.toString())
            } else {
                // With edt_numb_rand_items empty, its hint follows ed_first_elements unless the
                // hint is "-", which is left as set.
                if (edt_numb_rand_items.hint.toString() != "-") edt_numb_rand_items.hint = ed_first_elements.text.toString()
            }
        }
    }
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

}

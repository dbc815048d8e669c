/*
 * Checks that the main screen's text watchers keep their fields and icons consistent, using real
 * EditText and ImageView widgets built from the app context. Each test attaches watchers to
 * fields, sets text in order, and asserts the resulting text, hint or visibility.
 */
package com.gartenia.slovar

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.gartenia.slovar.features.main.EditMeaningWatcher
import com.gartenia.slovar.features.main.EditWordWatcher
import com.gartenia.slovar.features.main.FirstElementsWatcher
import com.gartenia.slovar.features.main.RandomItemsWatcher
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules MainActivity's fields rest on. */
class WatchersTest : AppTestBase() {

    @Test
    fun randomCountIsClampedToTheFirstElementsUnlessItsHintIsDash() {
        val first = EditText(app)
        val rand = EditText(app).apply { hint = "10" }
        first.addTextChangedListener(FirstElementsWatcher(first, rand))
        rand.addTextChangedListener(RandomItemsWatcher(first, rand))
        // Setting 20 in the first field copies it into the random field's hint.
        first.setText("20")
        assertEquals("20", rand.hint.toString())
        // 50 exceeds the first field's 20, so the random field is clamped to 20.
        rand.setText("50")
        assertEquals("20", rand.text.toString())
        // Lowering the first field to 5 pulls the random field's 20 down to 5.
        first.setText("5")
        assertEquals("5", rand.text.toString())

        rand.setText("")
        // With a dash hint, the first field's changes leave the hint alone, and 9 is kept even
        // though 3 is smaller.
        rand.hint = "-"
        first.setText("3")
        assertEquals("-", rand.hint.toString())
        rand.setText("9")
        assertEquals("9", rand.text.toString())
    }

    @Test
    fun iconsShowWhileTheirFieldHasTextAndArrowsWhileEitherHas() {
        val word = EditText(app)
        val meaning = EditText(app)
        // All four icons start invisible, so any that show were made visible by the watchers.
        val (wordCross, meaningCross, diam, arrows) = List(4) { ImageView(app).apply { visibility = View.INVISIBLE } }
        word.addTextChangedListener(EditWordWatcher(word, wordCross, arrows, meaning))
        meaning.addTextChangedListener(EditMeaningWatcher(meaning, meaningCross, diam, arrows, word))
        fun shown() = listOf(wordCross, meaningCross, diam, arrows).map { it.visibility == View.VISIBLE }

        word.setText("a")
        meaning.setText("b")
        assertEquals(listOf(true, true, true, true), shown())
        // Clearing the word hides only its cross, because the meaning still has text.
        word.setText("")
        assertEquals(listOf(false, true, true, true), shown())
        meaning.setText("")
        assertEquals(listOf(false, false, false, false), shown())
    }
}

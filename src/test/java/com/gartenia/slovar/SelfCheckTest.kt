/*
 * Tests the self-check card screen and its results screen under Robolectric, building each
 * activity from an intent with the extras it reads. The card screen takes parallel words and
 * meanings arrays plus boolean option flags. Know, don't know and answer move cards through its
 * queue, and after the last card it starts the results screen with the full word list and
 * learned_words. The results screen scores the run and restarts the test either with all words or
 * with the learned_words list.
 */
package com.gartenia.slovar

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The self-check test and its results. */
class SelfCheckTest : AppTestBase() {

    /**
     * Each flag given is put as true; flags that are not given are left out of the intent.
     */
    private fun test(words: List<String>, meanings: List<String>, vararg flags: String): SelfCheck {
        val intent = Intent(app, SelfCheck::class.java).putExtra("readtable", "table1")
                .putExtra("words", words.toTypedArray()).putExtra("meanings", meanings.toTypedArray())
        for (flag in flags) intent.putExtra(flag, true)
        return Robolectric.buildActivity(SelfCheck::class.java, intent).setup().get()
    }

    private fun SelfCheck.card() = findViewById<TextView>(R.id.tw_word).text.toString()
    private fun SelfCheck.counter() = findViewById<TextView>(R.id.tw_question_number).text.toString()
    /**
     * Idles after the click so posted work has run before the next check.
     */
    private fun SelfCheck.press(id: Int) { findViewById<Button>(id).performClick(); idle() }

    /**
     * Each meaning is m plus its word, so b gives mb; cb_trans is set so that its carry-over can
     * be checked.
     */
    private fun results(words: List<String>, learned: List<String>) = Robolectric.buildActivity(TestResults::class.java,
            Intent(app, TestResults::class.java).putExtra("readtable", "table1").putExtra("cb_trans", true)
                    .putStringArrayListExtra("words", ArrayList(words))
                    .putStringArrayListExtra("meanings", ArrayList(words.map { "m$it" }))
                    .putStringArrayListExtra("learned_words", ArrayList(learned))).setup().get()

    @Test
    fun knowRemovesCardsDontKnowRequeuesThemAndTheLastOpensResults() {
        // The card shows the meaning; the counter reads position/total.
        val check = test(listOf("cat", "dog"), listOf("кот", "собака"))
        assertEquals("кот" to "1/2", check.card() to check.counter())
        // Don't know asks for confirmation; after yes, cat goes behind dog and the counter stays
        // at 1/2.
        check.press(R.id.btn_dk)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("собака" to "1/2", check.card() to check.counter())
        check.press(R.id.btn_know)
        // Know removes dog, and the requeued cat is shown as 2/2.
        assertEquals("кот" to "2/2", check.card() to check.counter())
        check.press(R.id.btn_know)
        val results = shadowOf(check).nextStartedActivity
        assertEquals(TestResults::class.java.name, results.component!!.className)
        // cat, once answered don't know, is the only entry in learned_words; words keeps the full
        // input list.
        assertEquals(listOf("cat"), results.getStringArrayListExtra("learned_words"))
        assertEquals(listOf("cat", "dog"), results.getStringArrayListExtra("words"))
    }

    @Test
    fun dontKnowPutsTheCardBackBehindFourToThirteenOthers() {
        // Repeated ten times because the place a card is put back is random.
        repeat(10) {
            val words = (0 until 20).map { "w$it" }
            val check = test(words, words.map { "m$it" })
            check.press(R.id.btn_answer)
            press(AlertDialog.BUTTON_POSITIVE)
            // After the answer dialog, don't know moves w0 from the front to an index between 4
            // and 13; all 20 words remain.
            check.press(R.id.btn_dk)
            assertEquals(20, check.words.size)
            assertTrue(check.words.indexOf("w0") in 4..13)
        }
    }

    @Test
    fun cardsDropStarsBlanksTranscriptionsAndExamples() {
        // Meanings of * and blank drop a and b. [x] is only a transcription, so removing it drops
        // e. cb_trans strips [kæt] and /dɒg/, and cb_example strips the ◆…◆ example. Only c and d
        // remain, while the counter still counts all five.
        val check = test(listOf("a", "b", "c", "d", "e"), listOf("*", "  ", "[kæt] кот", "/dɒg/ пёс ◆ a dog ◆ собака", "[x]"), "cb_trans", "cb_example")
        assertEquals(listOf("c", "d"), check.words)
        assertEquals(listOf("кот", "пёс  собака"), check.meanings)
        assertEquals("1/5", check.counter())
        // With cb_hide_meanings set, the card shows the word instead of the meaning.
        assertEquals("a", test(listOf("a"), listOf("1"), "cb_hide_meanings").card())
        // Shuffle keeps the same meanings and only changes their order.
        assertEquals(listOf("1", "2", "3"), test(listOf("a", "b", "c"), listOf("1", "2", "3"), "cb_shuffle").meanings.sorted())
    }

    @Test
    fun answerDialogEditsAndDeletesTheCardsRow() {
        addDictionary("A", "table1", "cat" to "кит", "dog" to "собака")
        val check = test(listOf("cat", "dog"), listOf("кит", "собака"), "cb_hide_meanings")
        // The answer dialog shows the meaning, and its negative button opens the edit dialog for
        // the card's row.
        check.press(R.id.btn_answer)
        assertEquals("кит", latestDialog().text(R.id.text))
        press(AlertDialog.BUTTON_NEGATIVE)
        val edit = latestDialog()
        val meaning = edit.view<EditText>(R.id.edit_record_edt_meaning)
        edit.view<EditText>(R.id.edit_record_edt_word).setText("cats")
        meaning.setText("кот ")
        meaning.setSelection(4)
        // Touching down on the transcription icon opens a popup keyboard; brackets inserts [] at
        // the cursor and æ goes between them, giving "кот [æ] ".
        edit.view<View>(R.id.img_ltext_ae).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val keyboard = shadowOf(app).latestPopupWindow.contentView
        keyboard.findViewById<Button>(R.id.tr_brackets).performClick()
        keyboard.findViewById<Button>(R.id.tr_ae).performClick()
        assertEquals("кот [æ] ", meaning.text.toString())
        // Saving turns cat into cats in table1 along with the new meaning.
        edit.view<Button>(R.id.edit_record_button_save).performClick()
        assertEquals(listOf("cats=кот [æ] ", "dog=собака"), rows("table1"))

        check.press(R.id.btn_answer)
        // The card now shows the edited meaning.
        assertEquals("кот [æ] ", latestDialog().text(R.id.text))
        press(AlertDialog.BUTTON_NEGATIVE)
        latestDialog().view<EditText>(R.id.edit_record_edt_meaning).setText("кошки")
        latestDialog().view<Button>(R.id.edit_record_button_save).performClick()
        assertEquals(listOf("cats=кошки", "dog=собака"), rows("table1"))

        check.press(R.id.btn_answer)
        press(AlertDialog.BUTTON_NEGATIVE)
        // Deleting the row drops its card, leaving dog as 1/1.
        latestDialog().view<Button>(R.id.edit_record_button_delete).performClick()
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("dog=собака"), rows("table1"))
        assertEquals("dog" to "1/1", check.card() to check.counter())

        // The first back press leaves the screen open; the second one finishes it.
        check.onBackPressed()
        assertFalse(check.isFinishing)
        check.onBackPressed()
        assertTrue(check.isFinishing)
    }

    @Test
    fun resultsScoreTheTestAndStartItAgain() {
        // Three words and one learned give 2 correct; 2/3 × 10 ≈ 6.67, shown as 6.5/10.
        val screen = results(listOf("a", "b", "c"), listOf("b"))
        val shown = listOf(R.id.number_of_questions, R.id.number_of_correct, R.id.number_of_learned, R.id.test_results_tw_result_value)
                .map { screen.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("3", "2", "1", "6.5/10"), shown)

        // Restarts with the learned words and their meanings only, carries cb_trans over, and
        // finishes this screen.
        screen.findViewById<Button>(R.id.test_leaned_words).performClick()
        val again = shadowOf(screen).nextStartedActivity
        assertEquals(listOf("b"), again.getStringArrayExtra("words")!!.toList())
        assertEquals(listOf("mb"), again.getStringArrayExtra("meanings")!!.toList())
        assertTrue(again.getBooleanExtra("cb_trans", false))
        assertTrue(screen.isFinishing)

        // No learned words scores 10/10; testing the learned words then shows a too-few-words
        // toast, while test_again restarts with every word.
        val all = results(listOf("a", "b"), emptyList())
        assertEquals("10/10", all.findViewById<TextView>(R.id.test_results_tw_result_value).text.toString())
        all.findViewById<Button>(R.id.test_leaned_words).performClick()
        assertEquals(app.getString(R.string.malo_slov2), ShadowToast.getTextOfLatestToast())
        all.findViewById<Button>(R.id.test_again).performClick()
        assertEquals(listOf("a", "b"), shadowOf(all).nextStartedActivity.getStringArrayExtra("words")!!.toList())

        // With no words at all, the score is 0/10.
        val none = results(emptyList(), emptyList())
        assertEquals("0/10", none.findViewById<TextView>(R.id.test_results_tw_result_value).text.toString())
        none.findViewById<Button>(R.id.exit).performClick()
        assertTrue(none.isFinishing)
    }

    @Test
    fun scoreRoundsToTheNearestHalf() {
        // Rounds to the nearest multiple of 0.5: 6.67 → 6.5, 6.75 → 7.0, 7.2 → 7.0 and 0.1 → 0.0.
        assertEquals(listOf(6.5, 7.0, 7.0, 0.0), listOf(6.67, 6.75, 7.2, 0.1).map { TestResults.roundToHalf(it) })
    }
}

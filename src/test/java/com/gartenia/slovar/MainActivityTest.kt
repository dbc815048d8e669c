/*
 * Exercises the single-dictionary screen under Robolectric. Each test seeds dictionaries and opens
 * one by tapping it on the dictionaries screen. It then drives the list, entry fields, menu and
 * dialogs, and checks both the stored rows and the shown rows. Results that appear only after
 * background work are awaited with waitFor, which idles the main looper between polls. Database
 * reads go through onIoThread, which runs them on a separate thread. Activities the screen starts
 * are taken from its shadow; where their result matters, they are built and their result is fed
 * back with receiveResult.
 */
package com.gartenia.slovar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.gartenia.slovar.features.main.MainActivity
import com.gartenia.slovar.room.RoomProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.Executors

/** One dictionary, opened from the dictionaries screen. */
class MainActivityTest : AppTestBase() {

    /** Taps the dictionary at [position] on the dictionaries screen and opens what it starts. */
    private fun openDictionary(position: Int = 0): MainActivity {
        // Each call starts the app afresh, so every opened dictionary comes from a new
        // dictionaries screen.
        val first = startApp()
        first.findViewById<ListView>(R.id.listView2).performItemClick(null, position, 0)
        // The intent that the tap started is built into the MainActivity under test.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(first).nextStartedActivity).setup().get()
    }

    private fun MainActivity.list() = findViewById<ListView>(R.id.main_list)

    /**
     * Runs the block on a new single-thread executor and blocks until its result is ready; used to
     * read the database off the main thread.
     */
    private fun <T> onIoThread(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    private fun waitFor(condition: () -> Boolean) {
        // Polls up to 200 times with a 10 ms sleep, about two seconds, and idles the main looper
        // before each check so posted callbacks have run.
        repeat(200) { idle(); if (condition()) return; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    @Test
    fun showsTitleWordsAndTheEmptyListHint() {
        addDictionary("Animals", "table1", "dog" to "собака", "cat" to "кот")
        addDictionary("Empty", "table2")
        val main = openDictionary()
        assertEquals("Animals", main.title)
        // Rows appear as cat then dog, in alphabetical order of word and not in insertion order.
        assertEquals(listOf("cat | кот", "dog | собака"), shownRows(main.list()))
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_empty_hint).visibility)
        // Position 1, the dictionary Empty, shows the hint.
        assertEquals(View.VISIBLE, openDictionary(1).findViewById<View>(R.id.main_empty_hint).visibility)
    }

    /** Flings the list sideways, [dx] pixels in 40 ms. */
    private fun MainActivity.swipe(dx: Float) {
        // Three events at 0, 20 and 40 ms; x is 160 + dx·(i−1)/2, so for dx = −200 the points are
        // 260, 160 and 60.
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex())
            list().dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, 160 + dx * (i - 1) / 2, 20f, 0))
        // Advances the main looper a second so the swipe's delayed work has run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun swipesTurnToTheNeighbouringDictionaries() {
        // B gets id 1 and A gets id 2, yet position 0 opens A.
        addDictionary("B", "table1", "b" to "2")
        addDictionary("A", "table2", "a" to "1")
        val main = openDictionary()
        // A row checked before the swipe must be unchecked after it.
        main.list().setItemChecked(0, true)
        // Swiping left turns to B, id 1, and shows its words.
        main.swipe(-200f)
        assertEquals("B" to listOf("b | 2"), main.title to shownRows(main.list()))
        assertEquals(1 to 0, main.vocabularyDbId to main.list().checkedItemCount)
        // A second left swipe from B stays on B and opens no dialog.
        main.swipe(-200f)
        assertEquals("B", main.title)
        assertNull(ShadowDialog.getLatestDialog())
        // Swiping right returns to A, id 2.
        main.swipe(200f)
        assertEquals("A" to 2, main.title to main.vocabularyDbId)
    }

    @Test
    fun addsWordWithTheEntryIcons() {
        addDictionary("A", "table1")
        val main = openDictionary()
        val word = main.findViewById<EditText>(R.id.edt_word)
        val meaning = main.findViewById<EditText>(R.id.edt_meaning)
        // Typing a word shows its cross icon; typing a meaning shows the diamond icon.
        word.setText("кот")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.img_word_cross).visibility)
        meaning.setText("cat")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.diam).visibility)
        // up_n_down swaps the two fields: word becomes cat and meaning becomes кот.
        main.findViewById<View>(R.id.up_n_down).performClick()
        assertEquals("cat", word.text.toString())
        // The cursor sits after the three letters of кот; diam inserts "◆ " there, giving "кот◆ ".
        meaning.setSelection(3)
        main.findViewById<View>(R.id.diam).performClick()
        assertEquals("кот◆ ", meaning.text.toString())
        // Adding stores word=meaning, lists the row, makes the swap icon INVISIBLE and hides the
        // empty hint.
        main.findViewById<Button>(R.id.btn_add).performClick()
        assertEquals(listOf("cat=кот◆ "), rows("table1"))
        assertEquals(listOf("cat | кот◆ "), shownRows(main.list()))
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.up_n_down).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_empty_hint).visibility)
    }

    @Test
    fun tappedWordIsEditedThenDeleted() {
        addDictionary("A", "table1", "cat" to "кит", "dog" to "собака")
        val main = openDictionary()
        // Tapping a row opens an edit dialog pre-filled with that row's meaning.
        main.list().performItemClick(null, 0, 0)
        val edit = latestDialog()
        assertEquals("кит", edit.view<EditText>(R.id.edit_record_edt_meaning).text.toString())
        edit.view<EditText>(R.id.edit_record_edt_meaning).setText("кот")
        edit.view<Button>(R.id.edit_record_button_save).performClick()
        assertEquals(listOf("cat=кот", "dog=собака"), rows("table1"))

        // Row 1 is dog; its delete button asks for confirmation first.
        main.list().performItemClick(null, 1, 0)
        latestDialog().view<Button>(R.id.edit_record_button_delete).performClick()
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("cat=кот"), rows("table1"))
        assertEquals(listOf("cat | кот"), shownRows(main.list()))
    }

    @Test
    fun selectedWordsMoveToAnotherDictionary() {
        // Two rows share the word c; only c=3 is selected and moved.
        addDictionary("A", "table1", "a" to "1", "b" to "2", "c" to "3", "c" to "4")
        addDictionary("B", "table2")
        val main = openDictionary()
        // A long press on row 0 starts selection with a; tapping row 2 then adds c=3.
        main.list().onItemLongClickListener.onItemLongClick(main.list(), null, 0, 0)
        main.list().performItemClick(null, 2, 0)
        shadowOf(main).clickMenuItem(R.id.move)
        val request = shadowOf(main).nextStartedActivityForResult
        // The request carries the purpose, the source title, and parallel lists of words, meanings
        // and groups; groups are null here.
        assertEquals("Move", request.intent.getStringExtra("purpose"))
        assertEquals("A", request.intent.getStringExtra("win_title"))
        assertEquals(listOf("a", "c"), request.intent.getStringArrayListExtra("words"))
        assertEquals(listOf("1", "3"), request.intent.getStringArrayListExtra("meanings"))
        assertEquals(listOf(null, null), request.intent.getStringArrayListExtra("groups"))

        val target = Robolectric.buildActivity(ToDictionary::class.java, request.intent).setup().get()
        // In the target list, position 1 is B.
        target.findViewById<ListView>(R.id.listView2).performItemClick(null, 1, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(target).resultCode)
        // Feeding the target's result back removes the moved rows from table1 and reloads, leaving
        // b=2 and c=4.
        shadowOf(main).receiveResult(request.intent, shadowOf(target).resultCode, shadowOf(target).resultIntent)
        assertEquals(listOf("b=2", "c=4"), rows("table1"))
        assertEquals(listOf("a=1", "c=3"), rows("table2"))
        assertEquals(listOf("b | 2", "c | 4"), shownRows(main.list()))
    }

    @Test
    fun selfCheckStartsWithTheChosenOptionsAndWords() {
        addDictionary("A", "table1", "a" to "1", "b" to "2", "c" to "3")
        val main = openDictionary()
        // self_check opens the options dialog.
        shadowOf(main).clickMenuItem(R.id.self_check)
        val options = latestDialog()
        options.view<CheckBox>(R.id.cb_shuffle).isChecked = true
        options.view<CheckBox>(R.id.cb_example).isChecked = true
        // Setting first-elements to 2 caps the random count: 5 typed into the random-items field
        // is shown as 2.
        options.view<EditText>(R.id.ed_first_elements).setText("2")
        options.view<EditText>(R.id.edt_numb_rand_items).setText("5")
        assertEquals("2", options.text(R.id.edt_numb_rand_items))
        press(AlertDialog.BUTTON_POSITIVE)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SelfCheck::class.java.name, intent.component!!.className)
        assertEquals("table1", intent.getStringExtra("readtable"))
        // Only the first two words are passed, a and b, in their order.
        assertArrayEquals(arrayOf("a", "b"), intent.getStringArrayExtra("words"))
        assertArrayEquals(arrayOf("1", "2"), intent.getStringArrayExtra("meanings"))
        val flags = listOf("cb_hide_words", "cb_hide_meanings", "cb_shuffle", "cb_trans", "cb_example", "cb_hide_groups")
        // The default of true in getBooleanExtra means every false here was put into the intent
        // explicitly.
        assertEquals(listOf(true, false, true, false, true, false), flags.map { intent.getBooleanExtra(it, true) })
    }

    @Test
    fun micLanguagesAreSavedPerDictionaryAndUsedForSpeech() {
        addDictionary("A", "table1")
        val main = openDictionary()
        val mic = main.findViewById<ImageView>(R.id.mic)
        // A long press on the mic opens a language list for the word and, after that, one for the
        // meaning.
        mic.performLongClick()
        val wordDialog = latestDialog() as AlertDialog
        wordDialog.listView.performItemClick(null, 0, 0)
        idle()
        // Waits until the word locale is stored for this dictionary before the meaning list is
        // answered.
        waitFor { onIoThread { main.getLocaleForWord(main.vocabularyDbId) } != null }
        (latestDialog() as AlertDialog).listView.performItemClick(null, 1, 0)
        idle()
        val dao = RoomProvider.get(app).mainDao
        // Item 0 gave en for the word and item 1 gave ru for the meaning, both stored in audio
        // preferences record 1.
        waitFor { onIoThread { dao.getAudioPreferencesRecord(1) }?.meaningLanguage != null }
        val saved = onIoThread { dao.getAudioPreferencesRecord(1) }!!
        assertEquals(listOf("en", "ru"), listOf(saved.wordLanguage, saved.meaningLanguage))

        // A short tap starts speech recognition in the word language; the first result is put into
        // the word field.
        mic.performClick()
        waitFor { shadowOf(main).peekNextStartedActivity()?.action == RecognizerIntent.ACTION_RECOGNIZE_SPEECH }
        val speech = shadowOf(main).nextStartedActivity
        assertEquals("en", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("cat")))
        assertEquals("cat", main.findViewById<EditText>(R.id.edt_word).text.toString())
    }
}

/*
 * Robolectric tests of FirstActivity's dictionary list. Each test seeds the database through
 * AppTestBase, starts the activity and checks both the rows shown and what the SQLite file holds
 * afterwards. Together they cover sort order and word counts, creating, renaming and deleting
 * dictionaries through their dialogs, cursor cleanup across refreshes, and the intent a tap sends
 * to MainActivity.
 */
package com.gartenia.slovar

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.gartenia.slovar.features.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The dictionaries screen. */
class DictionariesTest : AppTestBase() {

    private fun list(a: FirstActivity) = a.findViewById<ListView>(R.id.listView2)

    @Test
    fun listsDictionariesSortedByTitleWithWordCounts() {
        addDictionary("b", "table1", "cat" to "кот")
        addDictionary("A", "table2", "x" to "1", "y" to "2", "z" to "3")
        // Order follows titles, not insertion: "A" is added second yet listed first, and each
        // count agrees with its number of words.
        assertEquals(listOf("A | 3 слова", "b | 1 слово"), shownRows(list(startApp())))
    }

    @Test
    fun wordCountsTakeTheRussianPluralOfTheirLastDigits() {
        // Counts straddle the plural boundaries: one form for 1, 21 and 101; another for 2, 4, 22
        // and 122; the third for 0, 5, 11–14, 25, 111 and 112.
        val counts = listOf(0, 1, 2, 4, 5, 11, 12, 14, 21, 22, 25, 101, 111, 112, 122)
        // "%02d" keeps titles in count order when sorted as text, e.g. "d02" before "d10";
        // dictionary i gets n words named w0 to w(n-1).
        for ((i, n) in counts.withIndex()) addDictionary("d%02d".format(i), "table$i", *Array(n) { "w$it" to "m" })
        // substringAfter drops the title and leaves only the count text.
        val shown = shownRows(list(startApp())).map { it.substringAfter(" | ") }
        assertEquals(listOf("0 слов", "1 слово", "2 слова", "4 слова", "5 слов", "11 слов", "12 слов", "14 слов",
                "21 слово", "22 слова", "25 слов", "101 слово", "111 слов", "112 слов", "122 слова"), shown)
    }

    @Test
    fun plusCreatesDictionaryInNewTableAndKeepsTheCounter() {
        val a = startApp()
        a.findViewById<View>(R.id.plus).performClick()
        val dialog = latestDialog()
        dialog.view<EditText>(R.id.eddd).setText("Животные")
        dialog.view<Button>(R.id.enter_dict_title_layout_save).performClick()
        assertEquals(listOf("Животные | 0 слов"), shownRows(list(a)))
        // The first created dictionary lands in table1 and starts empty.
        assertEquals(emptyList<String>(), rows("table1"))
        // The count file then holds 2, the number the next table would take.
        assertEquals("2", File(slovarDir, "count").readText())
        assertEquals("Сохранено", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun longPressRenamesDictionary() {
        addDictionary("old", "table1")
        val a = startApp()
        // The long press is fired by calling the listener directly, with no row view, at position
        // 0.
        list(a).onItemLongClickListener.onItemLongClick(list(a), null, 0, 0)
        val dialog = latestDialog()
        assertEquals("old", dialog.view<EditText>(R.id.eddd).text.toString())
        // A title with an apostrophe must be stored and shown unchanged.
        dialog.view<EditText>(R.id.eddd).setText("new's")
        dialog.view<Button>(R.id.edit_layout_button_save).performClick()
        assertEquals(listOf("new's | 0 слов"), shownRows(list(a)))
    }

    @Test
    fun longPressDeletesDictionaryAndItsTableAfterConfirmation() {
        addDictionary("gone", "table1", "a" to "b")
        addDictionary("kept", "table2")
        val a = startApp()
        list(a).onItemLongClickListener.onItemLongClick(list(a), null, 0, 0)
        latestDialog().view<Button>(R.id.edit_layout_button_delete).performClick()
        // Deleting opens a confirmation, and its positive button confirms.
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("kept | 0 слов"), shownRows(list(a)))
        // A count of 0 in sqlite_master shows the word table itself was dropped, not only its
        // firsttable row.
        db().use { db ->
            assertEquals(0L, android.database.DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'table1'"))
        }
    }

    @Test
    fun refreshesCloseTheirCursors() {
        addDictionary("a", "table7", "x" to "1")
        addDictionary("b", "table8", "y" to "2")
        val controller = Robolectric.buildActivity(FirstActivity::class.java).setup()
        val a = controller.get()
        // The pause and resume force one more list refresh before the dialogs run.
        controller.pause().resume()
        a.findViewById<View>(R.id.plus).performClick()
        latestDialog().view<EditText>(R.id.eddd).setText("c")
        latestDialog().view<Button>(R.id.enter_dict_title_layout_save).performClick()
        // Position 0 is "a"; saving it unchanged exercises the rename path.
        list(a).onItemLongClickListener.onItemLongClick(list(a), null, 0, 0)
        latestDialog().view<Button>(R.id.edit_layout_button_save).performClick()
        // After sorting, position 2 is the new "c", which the next steps delete.
        list(a).onItemLongClickListener.onItemLongClick(list(a), null, 2, 0)
        latestDialog().view<Button>(R.id.edit_layout_button_delete).performClick()
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("a | 1 слово", "b | 1 слово"), shownRows(list(a)))
        // None of the cursors opened during these refreshes was left for the garbage collector.
        assertEquals(emptyList<String>(), leakedCursors())
    }

    @Test
    fun tapOpensTheDictionary() {
        addDictionary("B", "table1")
        addDictionary("A", "table2")
        val a = startApp()
        // Position 1 is "B", since "A" sorts first, so the extras must name table1.
        list(a).performItemClick(null, 1, 0)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("table1", intent.getStringExtra("whattable"))
        assertEquals("B", intent.getStringExtra("title"))
    }
}

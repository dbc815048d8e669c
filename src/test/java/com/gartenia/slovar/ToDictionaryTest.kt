/*
 * Tests the dictionary picker used as a copy or move target, and the settings screen, under
 * Robolectric. The picker is built from an intent with a purpose, a source title and one-item
 * word, meaning and group lists. Tapping the source dictionary is refused with a toast, while
 * tapping another dictionary writes the words into it and finishes. Settings are checked by
 * reading the default shared preferences before and after their preferences are changed.
 */
package com.gartenia.slovar

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The copy/move target and the settings. */
class ToDictionaryTest : AppTestBase() {

    private fun open(purpose: String) = Robolectric.buildActivity(ToDictionary::class.java, Intent(app, ToDictionary::class.java)
            .putExtra("purpose", purpose).putExtra("win_title", "A")
            .putStringArrayListExtra("words", arrayListOf("cat"))
            .putStringArrayListExtra("meanings", arrayListOf(""))
            .putStringArrayListExtra("groups", arrayListOf("pets"))).setup().get()

    @Test
    fun copyRefusesItsOwnDictionaryAndAddsToAnother() {
        addDictionary("A", "table1")
        addDictionary("B", "table2")
        val target = open("Copy")
        // At start the picker shows a platform AlertDialog.
        val refusal = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(refusal.isShowing)

        val list = target.findViewById<ListView>(R.id.listView2)
        // Position 0 is A, the source title, so it is refused and the picker stays open.
        list.performItemClick(null, 0, 0)
        assertEquals("Выберите другой словарь", ShadowToast.getTextOfLatestToast())
        assertFalse(target.isFinishing)

        list.performItemClick(null, 1, 0)
        // The empty meaning is stored as *, and the group pets is kept with the word.
        assertEquals(listOf("cat=*"), rows("table2"))
        db().use { db -> db.rawQuery("select group_name from table2", null).use { it.moveToFirst(); assertEquals("pets", it.getString(0)) } }
        assertEquals("Скопировано в B", ShadowToast.getTextOfLatestToast())
        // Copy finishes without setting RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(target).resultCode)
        assertTrue(target.isFinishing)
    }

    @Test
    fun dictionaryIsCreatedBehindTheRefusal() {
        val target = open("Move")
        // plus opens a title dialog; saving New lists it with 0 words and creates an empty table1.
        target.findViewById<View>(R.id.plus).performClick()
        latestDialog().view<EditText>(R.id.eddd).setText("New")
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("New | 0 слов"), shownRows(target.findViewById(R.id.listView2)))
        assertEquals(emptyList<String>(), rows("table1"))
    }

    @Test
    fun refreshesCloseTheirCursors() {
        addDictionary("A", "table7", "x" to "1")
        addDictionary("B", "table8", "y" to "2")
        // Built without extras; pause/resume, the plus dialog and two long-press dialogs each come
        // before the final check that leakedCursors reports nothing.
        val controller = Robolectric.buildActivity(ToDictionary::class.java, Intent(app, ToDictionary::class.java)).setup()
        val target = controller.get()
        controller.pause().resume()
        target.findViewById<View>(R.id.plus).performClick()
        press(AlertDialog.BUTTON_POSITIVE)
        val list = target.findViewById<ListView>(R.id.listView2)
        // Long press on row 1 then confirm, then on row 0 neutral and confirm; both dictionaries
        // remain, one word each.
        list.onItemLongClickListener.onItemLongClick(list, null, 1, 0)
        press(AlertDialog.BUTTON_POSITIVE)
        list.onItemLongClickListener.onItemLongClick(list, null, 0, 0)
        press(AlertDialog.BUTTON_NEUTRAL)
        press(AlertDialog.BUTTON_POSITIVE)
        // A count of 1 uses the singular form, "1 слово".
        assertEquals(listOf("A | 1 слово", "B | 1 слово"), shownRows(list))
        assertEquals(emptyList<String>(), leakedCursors())
    }

    @Test
    fun settingsEditTheKeysTheAppReads() {
        val settings = Robolectric.buildActivity(AppPreferences::class.java).setup().get()
        val sp = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
        val doBackup = app.getString(R.string.pref_do_backup_after_days)
        val deleteBackups = app.getString(R.string.pref_delete_backups_after_days)
        @Suppress("DEPRECATION")
        fun pref(key: String) = settings.findPreference(key)
        // Defaults: back up every 3 days, keep backups 90 days, notifications on.
        assertEquals(listOf("3", "90", true), listOf(sp.getString(doBackup, null), sp.getString(deleteBackups, null), sp.getBoolean("cb_notification", false)))
        (pref(doBackup) as android.preference.EditTextPreference).text = "7"
        (pref(deleteBackups) as android.preference.EditTextPreference).text = "30"
        (pref("cb_notification") as android.preference.CheckBoxPreference).isChecked = false
        // Setting each preference's value writes straight to the shared preference keys that the
        // app reads.
        assertEquals(listOf("7", "30", false), listOf(sp.getString(doBackup, null), sp.getString(deleteBackups, null), sp.getBoolean("cb_notification", true)))
    }
}

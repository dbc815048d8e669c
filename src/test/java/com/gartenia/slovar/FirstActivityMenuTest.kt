/*
 * Drives the dictionaries screen under Robolectric, one scenario per test. Each test seeds
 * dictionaries, starts the activity, and clicks menu items or views. It then asserts on files in
 * the backup directory, stored rows, the clipboard, and the activities and services the screen
 * starts or stops. Dialogs are always reached as the latest one shown, so each step acts on
 * whatever dialog the click before it opened. Preferences committed before a later startApp change
 * what that start does, and this is how backup timing and the notification switch are exercised.
 */
package com.gartenia.slovar

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.provider.DocumentsContract
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Backups, import, the menu, the notification service and the storage permission. */
class FirstActivityMenuTest : AppTestBase() {

    /**
     * Looks the list up in whichever dialog is latest, so it only finds the backup list while the
     * backup dialog is the newest one shown.
     */
    private fun backupList(): ListView = latestDialog().view(R.id.backup_list)

    /**
     * Reads each adapter item as a string; the adapter count follows the current filter, so after
     * text is typed into the name field this returns only the matching names.
     */
    private fun shownBackups() = (0 until backupList().adapter.count).map { backupList().adapter.getItem(it) as String }

    @Test
    fun namedBackupIsMadeFilteredAndDeleted() {
        addDictionary("A", "table1")
        val a = startApp()
        // The backup item opens a dialog whose edit field names a new backup and also filters the
        // list of existing ones.
        shadowOf(a).clickMenuItem(R.id.menu_backup)
        val edit = latestDialog().view<EditText>(R.id.backup_layout_edt)
        edit.setText("mine")
        latestDialog().view<Button>(R.id.backup_button).performClick()
        // A named backup becomes a folder under backupDir holding the database at MySlovar/myDB2.
        assertTrue(File(backupDir, "mine/MySlovar/myDB2").isFile)
        assertTrue("mine" in shownBackups())

        // Upper-case "MIN" still leaves "mine" in the list, so the filter matches without regard
        // to case.
        edit.setText("MIN")
        assertEquals(listOf("mine"), shownBackups())

        // Kept before the delete confirmation opens, because afterwards latestDialog() returns the
        // confirmation and not the backup dialog.
        val dialog = latestDialog()
        backupList().onItemLongClickListener.onItemLongClick(backupList(), null, 0, 0)
        press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(File(backupDir, "mine").exists())
        // "mine" was the only entry shown under the "MIN" filter, so once it is deleted the list
        // has no rows.
        assertEquals(emptyList<String>(), (0 until dialog.view<ListView>(R.id.backup_list).adapter.count).toList())

        // A plain file, not a folder, in the backup directory is listed too and is deleted the
        // same way.
        File(backupDir, "note").writeText("a plain file")
        edit.setText("note")
        // Read from the saved dialog, since the last confirmation would otherwise be the latest
        // dialog.
        val list = dialog.view<ListView>(R.id.backup_list)
        list.onItemLongClickListener.onItemLongClick(list, null, 0, 0)
        press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(File(backupDir, "note").exists())
    }

    @Test
    fun tappedBackupIsRestoredAndTheScreenReloaded() {
        addDictionary("A", "table1")
        val a = startApp()
        // The backup is taken while only A exists; B is added afterwards, so the restore is seen
        // to drop it.
        FirstActivity.doBackup(a, "saved")
        addDictionary("B", "table2")
        shadowOf(a).clickMenuItem(R.id.menu_backup)
        val position = shownBackups().indexOf("saved")
        // Tapping a backup asks for confirmation; on yes the activity finishes and starts a fresh
        // FirstActivity.
        backupList().performItemClick(null, position, 0)
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(a.isFinishing)
        val reload = shadowOf(a).nextStartedActivity
        assertEquals(FirstActivity::class.java.name, reload.component!!.className)
        // The restart intent is built into a new activity to show that it reads the restored
        // database, which lists only A.
        val again = Robolectric.buildActivity(FirstActivity::class.java, reload).setup().get()
        assertEquals(listOf("A | 0 слов"), shownRows(again.findViewById(R.id.listView2)))
    }

    @Test
    fun backupsFollowTheirAgeInDays() {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        val day = 24L * 60 * 60 * 1000
        // Ages are set through last-modified times: 100 days for "old" and 10 days for "recent".
        val old = File(backupDir, "old").apply { mkdirs(); setLastModified(System.currentTimeMillis() - 100 * day) }
        val recent = File(backupDir, "recent").apply { mkdirs(); setLastModified(System.currentTimeMillis() - 10 * day) }
        startApp()
        // Never backed up: a dated backup is made; older than 90 days: removed.
        assertEquals(setOf("recent"), backupDir.list()!!.filter { !it.matches(Regex("\\d\\d-\\d\\d-\\d{4} .*")) }.toSet())
        assertFalse(old.exists())
        assertTrue(recent.exists())

        // Last backup 5 days ago, interval 10 days: none is made; backups kept 5 days: "recent" goes.
        backupDir.listFiles()!!.filter { it.name != "recent" }.forEach { it.deleteRecursively() }
        // Keys come from string resources; the two day counts are stored as strings and the last
        // backup time as a long in milliseconds.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_do_backup_after_days), "10")
                .putString(app.getString(R.string.pref_delete_backups_after_days), "5")
                .putLong(app.getString(R.string.pref_last_backup_date), System.currentTimeMillis() - 5 * day).commit()
        // Five days since the last backup is under the 10-day interval, so no backup is made;
        // "recent", at 10 days, is over the 5-day keep limit, so the directory ends empty.
        startApp()
        assertEquals(0, backupDir.list()!!.size)
    }

    @Test
    fun hintImportsThePickedFolderAndCopiesItsMessage() {
        // FolderProvider serves this folder as the tree the picker returns; it holds one file,
        // count, containing 7.
        FolderProvider.root = File(storage, "old install").apply { mkdirs() }
        File(FolderProvider.root, "count").writeText("7")
        // Registered under its authority so that the tree URI built below resolves to this
        // provider.
        Robolectric.buildContentProvider(FolderProvider::class.java).create(FolderProvider.AUTHORITY)
        val a = startApp()
        val hint = a.findViewById<TextView>(R.id.textViewHadVocabulariesBefore)
        assertEquals(View.VISIBLE, hint.visibility)

        // After the first tap, the dialog's copy button puts the had_vocabularies_message string
        // on the clipboard.
        hint.performClick()
        latestDialog().view<Button>(R.id.btnCopyText).performClick()
        val clipboard = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(a.getString(R.string.had_vocabularies_message), clipboard.primaryClip!!.getItemAt(0).text)

        // After the second tap, the dialog's OK button starts the document tree picker for a
        // result.
        hint.performClick()
        latestDialog().view<Button>(R.id.btnOk).performClick()
        val picker = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        val tree = DocumentsContract.buildTreeDocumentUri(FolderProvider.AUTHORITY, FolderProvider.ROOT_ID)
        // Answering with the provider's root tree copies its files into slovarDir, so count
        // arrives there with its text 7.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        assertEquals("7", File(slovarDir, "count").readText())

        // A dictionary created afterwards takes its table number from the imported count: table7
        // is made and count becomes 8.
        a.findViewById<View>(R.id.plus).performClick()
        latestDialog().view<EditText>(R.id.eddd).setText("New")
        latestDialog().view<Button>(R.id.enter_dict_title_layout_save).performClick()
        assertEquals(emptyList<String>(), rows("table7"))
        assertEquals("8", File(slovarDir, "count").readText())
    }

    @Test
    fun menuShowsAboutAndHelpOpensSettingsAndExitStopsTheService() {
        val a = startApp()
        // action_settings opens the about dialog; the settings activity is under nastroiki.
        shadowOf(a).clickMenuItem(R.id.action_settings)
        val about = latestDialog()
        assertEquals(a.getString(R.string.app_info_email), about.text(R.id.email))
        about.view<Button>(R.id.btnOk).performClick()
        assertFalse(about.isShowing)

        // pomosh opens a help dialog that has its own OK button.
        shadowOf(a).clickMenuItem(R.id.pomosh)
        assertTrue(latestDialog().isShowing)
        assertTrue(latestDialog().findViewById<View>(R.id.btnOk) != null)

        shadowOf(a).clickMenuItem(R.id.nastroiki)
        assertEquals(AppPreferences::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // Exit stops MyService, clears CommonClass.serviceInstance and finishes the activity.
        shadowOf(a).clickMenuItem(R.id.exit)
        assertEquals(MyService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertNull(CommonClass.serviceInstance)
        assertTrue(a.isFinishing)
    }

    @Test
    fun notificationServiceRunsInTheForegroundUnlessTurnedOff() {
        // With the default preferences, starting the app starts MyService; the service is built
        // from that same intent to reach its foreground notification.
        startApp()
        val started = shadowOf(app).nextStartedService
        assertEquals(MyService::class.java.name, started.component!!.className)
        // startCommand gets flags 0 and start id 1.
        val service = Robolectric.buildService(MyService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(R.drawable.new_icon2_test, notification.smallIcon.resId)
        // Tapping the notification leads back to FirstActivity.
        assertEquals(FirstActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // Reset before the second start; with cb_notification set to false, that start launches no
        // service.
        CommonClass.serviceInstance = null
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cb_notification", false).commit()
        startApp()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun withoutStoragePermissionItIsAskedForThenTheAppReopens() {
        // With storage permission denied, FirstActivity finishes and starts PermissionsActivity.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = startApp()
        assertTrue(a.isFinishing)
        val ask = Robolectric.buildActivity(PermissionsActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val request = shadowOf(ask).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The grant goes into the shadow first and the result is delivered afterwards, as when a
        // user accepts; the asking activity then starts FirstActivity and finishes.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(FirstActivity::class.java.name, shadowOf(ask).nextStartedActivity.component!!.className)
        assertTrue(ask.isFinishing)
    }
}

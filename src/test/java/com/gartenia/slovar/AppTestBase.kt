/*
 * Shared Robolectric base for the app's tests. Each test starts from an emptied storage folder,
 * seeds the app's SQLite file directly with addDictionary, launches FirstActivity with startApp,
 * then reads back what a list shows and what a table holds. The dialog helpers find the latest
 * dialog and press its buttons, idling the main looper so posted work runs before assertions.
 * leakedCursors forces garbage collection so that cursors opened in app code and never closed show
 * up.
 */
package com.gartenia.slovar

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCloseGuard
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Runs the app as Android would, with its external files in one fixed folder (AppConstants keeps
 * the first path it sees) and the storage permission granted.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Resolved to an absolute path so it stays the same whatever the working directory of later
     * calls.
     */
    val storage = File("target/test-storage").absoluteFile
    val slovarDir get() = File(app.getExternalFilesDir(null), "MySlovar")
    val backupDir get() = File(app.getExternalFilesDir(null), "MySlovar Backup")

    @Before
    fun setUpHost() {
        // Wiped before the shadow points at it, so files from an earlier test never reach the next
        // one.
        storage.deleteRecursively()
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Reset so no service instance carries over between tests.
        CommonClass.serviceInstance = null
    }

    /**
     * setup drives create, start and resume, so work done in onResume has run before the test
     * continues.
     */
    fun startApp(): FirstActivity = Robolectric.buildActivity(FirstActivity::class.java).setup().get()

    /**
     * Opened read-write; callers close it, e.g. through use.
     */
    fun db(): SQLiteDatabase = SQLiteDatabase.openDatabase(File(slovarDir, "myDB2").path, null, SQLiteDatabase.OPEN_READWRITE)

    /** Adds a dictionary with its words as FirstActivity and AddRecord lay them out. */
    fun addDictionary(title: String, table: String, vararg words: Pair<String, String>) {
        slovarDir.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(File(slovarDir, "myDB2"), null).use { db ->
            db.version = 1
            // "if not exists" lets several dictionaries share one firsttable, while the word table
            // has no such clause, so reusing a table name throws.
            db.execSQL("create table if not exists firsttable (id integer primary key autoincrement, name text, email text)")
            db.execSQL("create table $table (id integer primary key autoincrement, putname text, putemail text, group_name text)")
            // The email column holds the word table's name, which is what MainActivity looks up
            // by.
            db.execSQL("insert into firsttable (name, email) values (?, ?)", arrayOf(title, table))
            for ((w, m) in words) db.execSQL("insert into $table (putname, putemail) values (?, ?)", arrayOf(w, m))
        }
    }

    /**
     * Rows in insertion order as "word=meaning", e.g. "a=b".
     */
    fun rows(table: String): List<String> = db().use { db ->
        db.rawQuery("select putname, putemail from $table order by id", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) + "=" + c.getString(1) else null }.toList()
        }
    }

    /** Where the app opened the cursors that it dropped unclosed; CloseGuard tells once they are collected. */
    fun leakedCursors(): List<String> {
        // Several rounds, because one pass may not finalize every dropped cursor.
        repeat(3) { System.gc(); System.runFinalization() }
        // Keeps only cursor errors and reports each one's first stack frame inside the app's
        // package, skipping library frames.
        return ShadowCloseGuard.getErrors().filter { "Cursor" in it.message.orEmpty() }
                .mapNotNull { e -> e.stackTrace.firstOrNull { it.className.startsWith("com.gartenia.slovar") }?.toString() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each row reads as "myname | myemail"; the dictionary list uses the same keys for its title
     * and count, e.g. "A | 3 слова".
     */
    fun shownRows(lv: ListView): List<String> = (0 until lv.adapter.count).map { i ->
        @Suppress("UNCHECKED_CAST") val row = lv.adapter.getItem(i) as Map<String, String>
        row["myname"] + " | " + row["myemail"]
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun <T : View> Dialog.view(id: Int): T = findViewById(id)

    fun Dialog.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Presses a button of the latest AlertDialog (androidx or framework), as a user would. */
    fun press(which: Int) {
        val dialog = latestDialog()
        // The androidx AlertDialog is not a subclass of the framework one, so each type is cast
        // separately to reach getButton.
        val button = if (dialog is androidx.appcompat.app.AlertDialog) dialog.getButton(which) else (dialog as android.app.AlertDialog).getButton(which)
        button.performClick()
        // Idles so that work posted by the click handler finishes before the caller asserts.
        idle()
    }
}

/*
 * Shows one dictionary's words from the app's SQLite file. The words sit in four parallel lists
 * that loadWords refills in sorted order, so one list position indexes all of them. A tap opens an
 * edit dialog and the add button inserts a row. Copy and Move hand the rows to ToDictionary, and
 * Move deletes them by id once that screen returns OK. Self-check picks words for SelfCheck, and
 * the microphone fills the focused field from speech, reading its language per dictionary through
 * Room on the IO scope. A swipe replaces table, title and vocabularyDbId together, then reloads.
 */
package com.gartenia.slovar.features.main

import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemLongClickListener
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.gartenia.slovar.AppConstants
import com.gartenia.slovar.R
import com.gartenia.slovar.SelfCheck
import com.gartenia.slovar.ToDictionary
import com.gartenia.slovar.features.first.TwoItemsSimpleAdapter
import com.gartenia.slovar.room.MainDao
import com.gartenia.slovar.room.RoomProvider
import com.gartenia.slovar.utils.mapWith
import com.gartenia.slovar.utils.showToast
import com.gartenia.slovar.utils.textToString
import com.gartenia.slovar.utils.tryOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.math.abs

/**
 * The words of one dictionary: the table named by the extra "whattable", titled by "title".
 * A long press selects words for copying or moving; with none selected, all of them go.
 * The dictionaries in "list_tables"/"list_tables_names" are pages: a swipe on the list turns them.
 */
class MainActivity : AppCompatActivity() {
    /**
     * The SQL table holding the shown words; every read and write here uses it, interpolated as
     * text because SQLite cannot bind a table name.
     */
    private lateinit var table: String
    private lateinit var dictTitle: String
    private lateinit var db: SQLiteDatabase
    /**
     * Parallel to words, meanings and groups: index i of each describes the same row, and list
     * positions index them all.
     */
    private val ids = ArrayList<Long>()
    private val words = ArrayList<String>()
    private val meanings = ArrayList<String>()
    private val groups = ArrayList<String?>()
    /**
     * Ids of the rows last sent to ToDictionary; onActivityResult deletes them only when a Move
     * comes back with RESULT_OK.
     */
    private var movedIds = emptyList<Long>()
    private lateinit var adapter: TwoItemsSimpleAdapter
    private lateinit var lv: ListView
    private lateinit var emptyHint: TextView
    private lateinit var edtWord: EditText
    private lateinit var edtMeaning: EditText
    /**
     * The field that the next speech result fills; set just before the recogniser starts and read
     * in onActivityResult.
     */
    private var speechTarget: EditText? = null
    /**
     * Main.immediate runs a launch at once when already on the main thread, as in loadWords,
     * instead of posting it.
     */
    private val scopeMain = CoroutineScope(Dispatchers.Main.immediate)
    val scopeIO = CoroutineScope(Dispatchers.IO)
    /**
     * Built on first use, which in the mic handler happens on the IO scope.
     */
    val mainDao: MainDao by lazy { RoomProvider.get(applicationContext).mainDao }
    /**
     * The dictionary's id in firsttable, -1 when its table has no row there.
     */
    var vocabularyDbId = -1
        /**
         * Written only by showDictionary, so it follows swipes between dictionaries.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must open before showDictionary, which queries firsttable; without a create flag,
        // openDatabase throws if the file is missing.
        db = SQLiteDatabase.openDatabase(AppConstants.PATH_DB, null, SQLiteDatabase.OPEN_READWRITE)
        // The whattable extra is required, and !! throws without it; a missing title shows as
        // empty.
        showDictionary(intent.getStringExtra("whattable")!!, intent.getStringExtra("title") ?: "")

        lv = findViewById(R.id.main_list)
        emptyHint = findViewById(R.id.main_empty_hint)
        // Starts empty, and onResume's loadWords fills it; the keys myname and myemail land in the
        // fup and fdown views.
        adapter = TwoItemsSimpleAdapter(this, ArrayList(), R.layout.first_list, arrayOf("myname", "myemail"), intArrayOf(R.id.fup, R.id.fdown))
        lv.adapter = adapter
        lv.onItemClickListener = OnItemClickListener { _, _, position, _ ->
            // The list has already toggled the row: a lone checked row means nothing was selected
            // before, so the tap edits the word instead of selecting it.
            if (lv.checkedItemCount == 1 && lv.isItemChecked(position)) {
                // Unchecked so the edited row is not left selected.
                lv.setItemChecked(position, false)
                showEditDialog(position)
            }
        }
        // A long press toggles selection; returning true consumes it, so no click follows.
        lv.onItemLongClickListener = OnItemLongClickListener { _, _, position, _ ->
            lv.setItemChecked(position, !lv.isItemChecked(position))
            true
        }
        val tables = intent.getStringArrayListExtra("list_tables")
        val names = intent.getStringArrayListExtra("list_tables_names")
        // The current page, changed only by flings whose target falls inside the range of tables.
        var page = intent.getIntExtra("list_tables_position", 0)
        val pager = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Missing list extras turn paging off; a fling more vertical than horizontal is
                // left to the list's scrolling.
                if (tables == null || names == null || abs(velocityX) <= abs(velocityY)) return false
                // Left shows the next dictionary, right the previous one.
                val next = page + if (velocityX < 0) 1 else -1
                // At either end the fling is still consumed but the page stays; for example, page
                // 0 flung right gives -1, which is out of range.
                if (next in tables.indices) {
                    page = next
                    showDictionary(tables[page], names[page])
                    loadWords()
                }
                return true
            }
        })
        lv.setOnTouchListener { _, event ->
            // A swipe is no tap on a row.
            if (pager.onTouchEvent(event)) event.action = MotionEvent.ACTION_CANCEL
            // Returning false lets the list still handle the event, so scrolling keeps working;
            // the CANCEL only aborts a pending row click.
            false
        }

        edtWord = findViewById(R.id.edt_word)
        edtMeaning = findViewById(R.id.edt_meaning)
        bindEntryIcons(edtWord, edtMeaning, findViewById(R.id.img_word_cross), findViewById(R.id.img_meaning_cross), findViewById(R.id.up_n_down), findViewById(R.id.diam))
        findViewById<Button>(R.id.btn_add).setOnClickListener {
            // An empty word adds nothing, while an empty meaning is allowed.
            if (edtWord.textToString().isNotEmpty()) {
                val cv = ContentValues()
                cv.put("putname", edtWord.textToString())
                // As in AddRecord, an empty meaning is stored as "*".
                cv.put("putemail", edtMeaning.textToString().ifEmpty { "*" })
                db.insert(table, null, cv)
                edtWord.setText("")
                edtMeaning.setText("")
                // The reload puts the new row in its sorted place and keeps positions aligned with
                // ids.
                loadWords()
                showToast(getString(R.string.sohraneno))
            }
        }

        val mic = findViewById<ImageView>(R.id.mic)
        mic.setOnLongClickListener {
            showDialogLanguageForWord(getString(R.string.main_dialog_select_language_for_word), MicLongClickLocaleWord(this))
            true
        }
        mic.setOnClickListener {
            // The field is chosen and vocabularyDbId captured on the main thread, before a swipe
            // could change either.
            val target = if (edtMeaning.hasFocus()) edtMeaning else edtWord
            val id = vocabularyDbId
            scopeIO.launch {
                // The Room lookups run on IO; a null tag leaves the recogniser on its default
                // language.
                val tag = if (target === edtMeaning) getLocaleForMeaning(id) else getLocaleForWord(id)
                // Back on the main thread to touch views and start the recogniser.
                withContext(Dispatchers.Main) {
                    speechTarget = target
                    val speech = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    if (tag != null) speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, tag)
                    // Without a recogniser on the device, nothing starts.
                    tryOrNull { startActivityForResult(speech, CODE_SPEECH) }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the screen returns, so rows changed on other screens show up.
        loadWords()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending main-scope work is cancelled before the database closes.
        scopeMain.cancel()
        db.close()
    }

    private fun showDictionary(newTable: String, newTitle: String) {
        table = newTable
        dictTitle = newTitle
        title = dictTitle
        // firsttable's email column holds the table name; use closes the cursor, and no matching
        // row gives -1.
        vocabularyDbId = db.rawQuery("SELECT id FROM firsttable WHERE email = ?", arrayOf(table)).use { if (it.moveToFirst()) it.getInt(0) else -1 }
    }

    private fun loadWords() {
        // All four lists are cleared together so they keep the same length.
        ids.clear(); words.clear(); meanings.clear(); groups.clear()
        // Sorted by word, ignoring case, e.g. "apple", "Banana", "cherry". A null word or meaning
        // becomes "", while a null group stays null.
        db.query(table, arrayOf("id", "putname", "putemail", "group_name"), null, null, null, null, "putname COLLATE NOCASE ASC").use { c ->
            while (c.moveToNext()) {
                ids.add(c.getLong(0))
                words.add(c.getString(1) ?: "")
                meanings.add(c.getString(2) ?: "")
                groups.add(c.getString(3))
            }
        }
        // Old selections refer to the previous order, so they are dropped.
        lv.clearChoices()
        adapter.setDataAndNotify(words.indices.mapWith { mapOf("myname" to words[it], "myemail" to meanings[it]) })
        // Toggles the empty hint by whether any word was loaded.
        scopeMain.launch { if (words.isEmpty()) ShowTextView(emptyHint)() else HideTextView(emptyHint)() }
    }

    /**
     * The clear crosses, the swap arrows and the "◆ " example mark of a word/meaning pair of fields;
     * the watchers show and hide them.
     */
    private fun bindEntryIcons(word: EditText, meaning: EditText, wordCross: ImageView, meaningCross: ImageView, upDown: ImageView, diam: ImageView) {
        word.addTextChangedListener(EditWordWatcher(word, wordCross, upDown, meaning))
        meaning.addTextChangedListener(EditMeaningWatcher(meaning, meaningCross, diam, upDown, word))
        wordCross.setOnClickListener { word.setText("") }
        meaningCross.setOnClickListener { meaning.setText("") }
        upDown.setOnClickListener {
            // temp keeps the word before it is overwritten, so the two fields swap contents.
            val temp = word.textToString()
            word.setText(meaning.textToString())
            meaning.setText(temp)
        }
        // selectionStart is -1 when the field has no cursor; raising it to 0 puts the mark at the
        // start.
        diam.setOnClickListener { meaning.text.insert(meaning.selectionStart.coerceAtLeast(0), "◆ ") }
    }

    private fun showEditDialog(position: Int) {
        val dialog = Dialog(this, R.style.EditDialog)
        dialog.setTitle(R.string.izmenit)
        val view = layoutInflater.inflate(R.layout.edit_record, null)
        dialog.setContentView(view)
        val edtW = view.findViewById<EditText>(R.id.edit_record_edt_word)
        val edtM = view.findViewById<EditText>(R.id.edit_record_edt_meaning)
        // The same icon wiring as the add fields, applied to the dialog's own views.
        bindEntryIcons(edtW, edtM, view.findViewById(R.id.edit_cross), view.findViewById(R.id.edit_cross2), view.findViewById(R.id.up_n_down), view.findViewById(R.id.edit_diam))
        edtW.setText(words[position])
        edtM.setText(meanings[position])
        val btnSave = view.findViewById<Button>(R.id.edit_record_button_save)
        val btnCancel = view.findViewById<Button>(R.id.edit_record_button_cancel)
        val btnDelete = view.findViewById<Button>(R.id.edit_record_button_delete)
        colorizeButtons(btnSave, btnCancel, btnDelete)
        btnSave.setOnClickListener {
            // Values are bound and the row is found by the id at this position, so a duplicate
            // word elsewhere is left untouched.
            db.execSQL("UPDATE $table SET putname = ?, putemail = ? WHERE id = ?", arrayOf<Any>(edtW.textToString(), edtM.textToString(), ids[position]))
            loadWords()
            showToast(getString(R.string.sohraneno))
            dialog.cancel()
        }
        btnCancel.setOnClickListener { dialog.cancel() }
        btnDelete.setOnClickListener {
            val text = layoutInflater.inflate(R.layout.text, null)
            text.findViewById<TextView>(R.id.text).text = words[position]
            // Deleting needs a second confirmation showing the word; confirming closes both
            // dialogs.
            AlertDialog.Builder(this, R.style.AlertTheme)
                    .setTitle(R.string.confirm_deletion)
                    .setView(text)
                    .setPositiveButton(R.string.udalit) { _, _ ->
                        db.delete(table, "id = ?", arrayOf(ids[position].toString()))
                        loadWords()
                        showToast(getString(R.string.udaleno))
                        dialog.cancel()
                    }
                    .setNegativeButton(R.string.otmena, null)
                    .show()
        }
        dialog.show()
    }

    private fun toDictionary(purpose: String) {
        val checked = lv.checkedItemPositions
        // Checked rows in list order, or every row when none is checked; for example, checks on
        // rows 5 and 2 give [2, 5].
        val positions = words.indices.filter { checked[it] }.ifEmpty { words.indices.toList() }
        val intent = Intent(this, ToDictionary::class.java)
                .putExtra("purpose", purpose)
                .putExtra("win_title", dictTitle)
                .putStringArrayListExtra("words", ArrayList(positions.mapWith { words[it] }))
                .putStringArrayListExtra("meanings", ArrayList(positions.mapWith { meanings[it] }))
                .putStringArrayListExtra("groups", ArrayList(positions.mapWith { groups[it] }))
        // Remembered for onActivityResult, which deletes these rows only after a successful Move.
        movedIds = positions.mapWith { ids[it] }
        // The purpose picks the request code, so only a Move result leads to deletion.
        startActivityForResult(intent, if (purpose == "Move") CODE_MOVE else CODE_COPY)
    }

    private fun showSelfCheckOptions() {
        val view = layoutInflater.inflate(R.layout.selfcheck_options, null)
        val edFirst = view.findViewById<EditText>(R.id.ed_first_elements)
        val edRand = view.findViewById<EditText>(R.id.edt_numb_rand_items)
        // Both hints start at the word count, the value an empty field stands for.
        edFirst.hint = words.size.toString()
        edRand.hint = words.size.toString()
        edFirst.addTextChangedListener(FirstElementsWatcher(edFirst, edRand))
        edRand.addTextChangedListener(RandomItemsWatcher(edFirst, edRand))
        AlertDialog.Builder(this, R.style.AlertTheme)
                .setTitle(R.string.self_check)
                .setView(view)
                .setPositiveButton(R.string.start) { _, _ ->
                    // The first N words in list order, and of those M at random, kept in order.
                    val first = (edFirst.textToString().toIntOrNull() ?: words.size).coerceAtMost(words.size)
                    // An empty random count takes all of first; if rand is larger, take stops at
                    // the list size.
                    val rand = edRand.textToString().toIntOrNull() ?: first
                    // For example, first 10 and rand 3 give three distinct positions from 0 to 9,
                    // then sorted, such as [1, 4, 8].
                    val chosen = (0 until first).shuffled().take(rand).sorted()
                    val intent = Intent(this, SelfCheck::class.java)
                            .putExtra("readtable", table)
                            .putExtra("words", chosen.mapWith { words[it] }.toTypedArray())
                            .putExtra("meanings", chosen.mapWith { meanings[it] }.toTypedArray())
                    // Each checkbox state is sent as a boolean extra under its own key.
                    for ((flag, box) in CHECKBOXES) intent.putExtra(flag, view.findViewById<CheckBox>(box).isChecked)
                    startActivity(intent)
                }
                .setNegativeButton(R.string.otmena, null)
                .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.self_check -> showSelfCheckOptions()
            R.id.copy -> toDictionary("Copy")
            R.id.move -> toDictionary("Move")
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result changes nothing, and a CODE_COPY result has no branch below.
        if (resultCode != RESULT_OK || data == null) return
        if (requestCode == CODE_MOVE) {
            // Rows are deleted by id, so onResume's reload while ToDictionary was open cannot
            // change which rows go.
            movedIds.forEach { db.delete(table, "id = ?", arrayOf(it.toString())) }
            loadWords()
        }
        if (requestCode == CODE_SPEECH) {
            // Only the first result is used, and it replaces the field's text; no results leave
            // the field as it is.
            data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let { speechTarget?.setText(it) }
        }
    }

    //region voice input languages, stored per dictionary through Room (call these off the main thread)
    fun getAudioPreferencesRecordId(id: Int): Int = mainDao.getAudioPreferencesRecord(id)?.id ?: 0

    /**
     * Null when the dictionary has no record or no stored word language; the mic then starts
     * without a language extra.
     */
    fun getLocaleForWord(id: Int): String? = mainDao.getAudioPreferencesRecord(id)?.wordLanguage

    /**
     * Same lookup as for the word, reading the meaning's language; used when the meaning field has
     * focus.
     */
    fun getLocaleForMeaning(id: Int): String? = mainDao.getAudioPreferencesRecord(id)?.meaningLanguage

    /**
     * Each language is shown by its name in its own locale, and the callback gets the Locale at
     * the tapped index.
     */
    fun showDialogLanguageForWord(title: String, callback: (Any) -> Unit) {
        AlertDialog.Builder(this, R.style.AlertTheme)
                .setTitle(title)
                .setItems(LANGUAGES.mapWith { it.getDisplayName(it) }.toTypedArray()) { _, which -> callback(LANGUAGES[which]) }
                .show()
    }
    //endregion

    companion object {
        /**
         * The request codes tell onActivityResult which screen answered.
         */
        private const val CODE_COPY = 1
        private const val CODE_MOVE = 2
        private const val CODE_SPEECH = 3
        /**
         * Kept in the order the language dialog shows, because the dialog passes choices back by
         * index.
         */
        private val LANGUAGES = arrayOf(Locale.ENGLISH, Locale("ru"), Locale.GERMAN, Locale.FRENCH, Locale("es"), Locale.ITALIAN)
        /**
         * Maps each SelfCheck extra key to the checkbox whose state it carries.
         */
        private val CHECKBOXES = mapOf("cb_hide_words" to R.id.cb_hide_words, "cb_hide_meanings" to R.id.cb_hide_meanings,
                "cb_shuffle" to R.id.cb_shuffle, "cb_trans" to R.id.cb_trans, "cb_example" to R.id.cb_example, "cb_hide_groups" to R.id.cb_hide_groups)

        /**
         * Tints dialog buttons as the other screens tint theirs.
         */
        @JvmStatic
        fun colorizeButtons(vararg buttons: Button) {
            // MULTIPLY tints the existing background drawable instead of replacing it.
            for (button in buttons) button.background.setColorFilter(Color.parseColor("#313131"), PorterDuff.Mode.MULTIPLY)
        }
    }
}

/*
 * Keeps the list of user dictionaries on the start screen and manages their SQLite tables, plus
 * copying the whole database folder into dated or named backups. Each row of firsttable pairs a
 * display name with the name of a separate word table ("table" plus the counter tnumber), and
 * every list position maps to one row in name order. onCreate, onResume, OnBtn and the rename and
 * delete handlers each re-query firsttable, rebuild dictionaryNames and dictionaryInfos, and hand
 * the rows to setAdapterOrNotify and setTextInfo. onResume opens a fresh DBHelper each time, then
 * runs doBackUpIfNeeded and removeOldBackups. The companion holds the paths and the file-copy
 * helpers that the backups use.
 */
package com.gartenia.slovar

import android.Manifest
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemLongClickListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile

import com.gartenia.slovar.CommonClass.Companion.copyToList
import com.gartenia.slovar.CommonClass.Companion.dialog_style
import com.gartenia.slovar.CommonClass.Companion.getBackupsListItems
import com.gartenia.slovar.CommonClass.Companion.serviceInstance
import com.gartenia.slovar.CommonClass.Companion.showBackupDoConfirmationDialog
import com.gartenia.slovar.CommonClass.Companion.showDeleteBackupDialog
import com.gartenia.slovar.features.first.TwoItemsSimpleAdapter
import com.gartenia.slovar.features.main.MainActivity

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds the database handle, the cached list arrays and the scratch word-ending string in fields,
 * so every handler reads and rewrites the same state.
 */
class FirstActivity : AppCompatActivity() {
    /**
     * Display names from firsttable in list order; a ListView position is used directly as an
     * index into this array.
     */
    lateinit var dictionaryNames: Array<String?>
    /**
     * Word-count labels such as "3 " + wor, in the same order as dictionaryNames.
     */
    lateinit var dictionaryInfos: Array<String?>
    /**
     * Name typed into the create dialog, stored in the "name" column of the new firsttable row.
     */
    var nazvaniebd: String? = null
    var dbHelper: DBHelper? = null
    lateinit var db: SQLiteDatabase
    /**
     * Table name built in OnBtn as "table" plus tnumber; the same string goes into the row's
     * "email" column, so that column is what links a dictionary to its word table.
     */
    var tabletocreate: String? = null
    /**
     * Next number for a new word table; loaded in onCreate, raised by OnBtn and reloaded after a
     * folder import, and written back through MyFile so it survives restarts.
     */
    var tnumber = 0
    /**
     * Scratch output of setWordEnding: each caller reads it straight after the call, so the call
     * and the read must stay next to each other.
     */
    var wor = ""
    /**
     * Table name found for the tapped dictionary; it is set only when a name matches, otherwise
     * the value from an earlier tap stays.
     */
    var tochtoiskali: String? = null

    /**
     * Filled once when the activity object is constructed; showBackupDialog clears and refills it
     * before each use, and the dialog's adapter keeps a reference to this same list.
     */
    private val listBackups = ArrayList<String>(getBackupsListItems(App.getContext(), null))
    /**
     * Recreated on each showBackupDialog; the text filter and the backup button notify it after
     * changing listBackups.
     */
    private var adapterBackupList: ArrayAdapter<String>? = null
    private val backup_list_text = R.id.backup_text
    /**
     * Setup runs only when checkPermission returns true; otherwise PermissionsActivity has been
     * started and this activity finished, so only the final setTextInfo runs, and it does nothing
     * while listAdapter is null.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.first)
        if (checkPermission()) {
            val myFile = MyFile()
            // A null read means no counter has been saved yet: the counter starts at 1 and "1" is
            // written so later reads find it.
            if (myFile.readFileSD() == null) {
                tnumber = 1
                myFile.writeFileSD("1")
            } else tnumber = myFile.readFileSD()!!.toInt()
            createNotificationService()
            val iv = findViewById<ImageView>(R.id.plus)

            iv.setColorFilter(Color.parseColor("#E3DAAC"), PorterDuff.Mode.SRC_ATOP)
            dbHelper = DBHelper(this)
            // Kept in the db field; the click handlers below use this handle until onResume
            // replaces it.
            db = dbHelper!!.writableDatabase
            // Every query on firsttable sorts by "name COLLATE NOCASE ASC". List positions are
            // used as indexes into dictionaryNames and into fresh cursors, so all of them must keep
            // this same order.
            var cursor = db.query("firsttable", null, null, null, null, null, "name COLLATE NOCASE ASC")

            // Both arrays get the row count of firsttable, so index i of each refers to the same
            // dictionary.
            dictionaryNames = arrayOfNulls(cursor.count)
            dictionaryInfos = arrayOfNulls(cursor.count)
            cursor.moveToFirst()
            for (i in dictionaryNames.indices) {
                dictionaryNames[i] = cursor.getString(cursor.getColumnIndex("name"))
                // The "email" value names the word table; only its row count is used, to build the
                // label.
                var cc = db.query(cursor.getString(cursor.getColumnIndex("email")), null, null, null, null, null, "putname COLLATE NOCASE ASC")
                setWordEnding(cc)

                // Example: 3 rows in the word table gives "3 " followed by the string
                // setWordEnding chose for 3.
                dictionaryInfos[i] = cc.count.toString() + " " + wor
                cc.close()
                cursor.moveToNext()
            }
            cursor.close()
            val data: ArrayList<Map<String, String>> = ArrayList(dictionaryNames.size)
            val lv = findViewById<ListView>(R.id.listView2)
            for (i in dictionaryNames.indices) {
                val map: MutableMap<String, String> = HashMap()
                map["myname"] = dictionaryNames[i]!!
                map["myemail"] = dictionaryInfos[i]!!
                data.add(map)
            }
            val from = arrayOf("myname", "myemail")
            val to = intArrayOf(R.id.fup, R.id.fdown)

            // The first call creates the adapter; setAdapterOrNotify ignores the "from" and "to"
            // arrays on later calls.
            setAdapterOrNotify(data, from, to, lv)
            setTextInfo()

            // Re-reads firsttable to collect the table names and titles in list order, finds the
            // table for the tapped name, and passes both lists plus the position to MainActivity.
            lv.onItemClickListener = OnItemClickListener { parent, view, position, id -> //выбираем, какую таблицу нужно открыть
                val dictionaryName = dictionaryNames[position]
                val intent = Intent(this@FirstActivity, MainActivity::class.java)
                cursor = db.query("firsttable", null, null, null, null, null, "name COLLATE NOCASE ASC")
                cursor.moveToFirst()
                val tableNames = ArrayList<String>()
                val titles = ArrayList<String>()
                // The loop runs over the length of dictionaryNames and assumes the cursor has exactly
                // that many rows.
                for (i in dictionaryNames.indices) {
                    dictionaryNames[i] = cursor.getString(cursor.getColumnIndex("name"))
                    tableNames.add(cursor.getString(cursor.getColumnIndex("email")))
                    titles.add(cursor.getString(cursor.getColumnIndex("name")))
                    // If two dictionaries share a name, the last matching row in sort order wins.
                    if (dictionaryNames[i] == dictionaryName) tochtoiskali = cursor.getString(cursor.getColumnIndex("email"))
                    cursor.moveToNext()
                }
                cursor.close()
                // The helper is closed before MainActivity starts; onResume closes and recreates
                // DBHelper, so the list reopens the database when the user comes back.
                dbHelper!!.close()
                intent.putExtra("whattable", tochtoiskali)
                intent.putExtra("title", dictionaryName)
                intent.putExtra("list_tables_position", position)
                intent.putStringArrayListExtra("list_tables", tableNames)
                intent.putStringArrayListExtra("list_tables_names", titles)
                startActivity(intent)
            }
            // Opens an edit dialog for the pressed dictionary with save (rename), cancel and
            // delete; the handler returns true so the click listener does not also fire.
            lv.onItemLongClickListener = OnItemLongClickListener { parent, view, position, id ->
                val dialog = Dialog(this@FirstActivity, R.style.Dialog)
                dialog.setTitle(R.string.izmenit)
                val inflater = layoutInflater
                val dialogView = inflater.inflate(R.layout.edit, null)
                val saveText = dialogView.findViewById<EditText>(R.id.eddd)
                dialog.setContentView(dialogView)
                saveText.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {}

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                })
                // выбираем, какую таблицу менять
                db = dbHelper!!.writableDatabase
                // Titles are read fresh from the database and indexed by the pressed position,
                // which relies on the same name order as the list.
                var titleCursor = db.query("firsttable", null, null, null, null, null, "name COLLATE NOCASE ASC")
                val countrows = titleCursor.count
                val titles = arrayOfNulls<String>(countrows)
                titleCursor.moveToFirst()
                for (i in 0 until countrows) {
                    titles[i] = titleCursor.getString(titleCursor.getColumnIndex("name"))
                    titleCursor.moveToNext()
                }
                titleCursor.close()
                // Only a non-empty current name is pre-filled, fully selected and shown with the
                // keyboard forced open.
                if (titles[position] != null && titles[position] != "") {
                    saveText.setText(titles[position])
                    saveText.selectAll()
                    val imm = this@FirstActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
                saveText.setHint(R.string.novoe_nazvanie)
                val dictionaryName = dictionaryNames[position]
                val bsave = dialogView.findViewById<Button>(R.id.edit_layout_button_save)
                val bcancel = dialogView.findViewById<Button>(R.id.edit_layout_button_cancel)
                val bdelete = dialogView.findViewById<Button>(R.id.edit_layout_button_delete)
                bsave.setOnClickListener {
                    val dbh = dbHelper!!.writableDatabase
                    val sta = saveText.text.toString()
                    // Single quotes are doubled in both values so they stay inside the SQL string
                    // literals; rows are matched by their old name, not by id.
                    dbh.execSQL("UPDATE firsttable SET name = '" + sta.replace("'", "''") + "' WHERE name = '" + dictionaryName!!.replace("'", "''") + "'")
                    val db1 = dbHelper!!.writableDatabase
                    // After the update the list is rebuilt from a new query, so the renamed entry
                    // moves to its new place in name order.
                    cursor = db1.query("firsttable", null, null, null, null, null, "name COLLATE NOCASE ASC")
                    // Only dictionaryInfos is reallocated. A rename does not change the row count, so
                    // dictionaryNames keeps its length.
                    dictionaryInfos = arrayOfNulls(cursor.count)
                    cursor.moveToFirst()
                    for (i in dictionaryNames.indices) {
                        dictionaryNames[i] = cursor.getString(cursor.getColumnIndex("name"))
                        var ccc = db1.query(cursor.getString(cursor.getColumnIndex("email")), null, null, null, null, null, "putname COLLATE NOCASE ASC")
                        setWordEnding(ccc)
                        dictionaryInfos[i] = ccc.count.toString() + " " + wor
                        ccc.close()
                        cursor.moveToNext()
                    }
                    cursor.close()
                    val datan: ArrayList<Map<String, String>> = ArrayList(dictionaryNames.size)
                    val lvn = findViewById<ListView>(R.id.listView2)
                    for (i in dictionaryNames.indices) {
                        val map: MutableMap<String, String> = HashMap()
                        map["myname"] = dictionaryNames[i]!!
                        map["myemail"] = dictionaryInfos[i]!!
                        datan.add(map)
                    }
                    val fromn = arrayOf("myname", "myemail")
                    val ton = intArrayOf(R.id.fup, R.id.fdown)
                    setAdapterOrNotify(datan, fromn, ton, lvn)
                    setTextInfo()
                    Toast.makeText(this@FirstActivity, R.string.sohraneno, Toast.LENGTH_SHORT).show()
                    val imm2 = this@FirstActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm2.hideSoftInputFromWindow(saveText.applicationWindowToken, 0)
                    dialog.cancel()
                }
                bcancel.setOnClickListener {
                    val imm1 = this@FirstActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm1.hideSoftInputFromWindow(saveText.applicationWindowToken, 0)
                    dialog.cancel()
                }
                bdelete.setOnClickListener {
                    val imm12 = this@FirstActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm12.hideSoftInputFromWindow(saveText.applicationWindowToken, 0)
                    // A second confirmation dialog over the edit dialog; only its positive button
                    // changes the database.
                    val builder = AlertDialog.Builder(this@FirstActivity, R.style.AlertTheme)
                    builder.setTitle(R.string.confirm_deletion)

                    val inflater1 = layoutInflater
                    val dialogtext = inflater1.inflate(R.layout.text, null)
                    val isi = dialogtext.findViewById<TextView>(R.id.text)
                    isi.setText(dictionaryNames[position])
                    builder.setView(dialogtext)
                    builder.setPositiveButton(R.string.udalit) { dialogInterface, id ->
                        cursor = db.query("firsttable", null, null, null, null, null, "name COLLATE NOCASE ASC")
                        val tableNames = arrayOfNulls<String>(cursor.count)
                        cursor.moveToFirst()
                        for (i in dictionaryNames.indices) {
                            tableNames[i] = cursor.getString(cursor.getColumnIndex("email"))
                            cursor.moveToNext()
                        }
                        cursor.close()
                        // If DROP TABLE throws, the error is ignored and the firsttable row below
                        // is still deleted.
                        try {
                            db.execSQL("DROP TABLE " + tableNames[position])
                        } catch (e: Exception) {
                        }
                        val adel = tableNames[position]!!
                        // The row is removed by its table name ("email"), so only that
                        // dictionary's entry goes even if another has the same display name.
                        db.execSQL("delete from firsttable where email='" + adel.replace("'", "''") + "'")
                        cursor = db.query("firsttable", null, null, null, null, null, "name COLLATE NOCASE ASC")
                        // Both arrays are reallocated here because the row count has dropped by
                        // one.
                        dictionaryNames = arrayOfNulls(cursor.count)
                        dictionaryInfos = arrayOfNulls(cursor.count)
                        cursor.moveToFirst()
                        for (i in dictionaryNames.indices) {
                            dictionaryNames[i] = cursor.getString(cursor.getColumnIndex("name"))
                            var ccc = db.query(cursor.getString(cursor.getColumnIndex("email")), null, null, null, null, null, "putname COLLATE NOCASE ASC");
                            setWordEnding(ccc);
                            dictionaryInfos[i] = ccc.count.toString() + " " + wor;
                            ccc.close()
                            cursor.moveToNext()
                        }
                        cursor.close()
                        val datan1: ArrayList<Map<String, String>> = ArrayList(dictionaryNames.size)
                        val lvn1 = findViewById<ListView>(R.id.listView2)
                        for (i in dictionaryNames.indices) {
                            val map: MutableMap<String, String> = HashMap()
                            map["myname"] = dictionaryNames[i]!!
                            map["myemail"] = dictionaryInfos[i]!!
                            datan1.add(map)
                        }
                        val fromn1 = arrayOf("myname", "myemail")
                        val ton1 = intArrayOf(R.id.fup, R.id.fdown)
                        setAdapterOrNotify(datan1, fromn1, ton1, lvn1)
                        setTextInfo()
                        Toast.makeText(this@FirstActivity, R.string.udaleno, Toast.LENGTH_SHORT).show()
                        val imm21 = this@FirstActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm21.hideSoftInputFromWindow(saveText.applicationWindowToken, 0)
                        // Both the confirmation and the edit dialog are closed once the list has
                        // been rebuilt.
                        dialogInterface.cancel()
                        dialog.cancel()
                    }
                    builder.setNegativeButton(R.string.otmena) { dialog, id ->
                        val imm22 = this@FirstActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm22.hideSoftInputFromWindow(saveText.applicationWindowToken, 0)
                        dialog.cancel()
                    }
                    builder.show()
                }
                dialog.show()
                true
            }
        }
        // Also runs when permission is missing; listAdapter is still null then, so the hint view
        // is left unchanged.
        setTextInfo()
    }

    /**
     * Asks the user to pick a folder; the answer comes back in onActivityResult under
     * CODE_ACCESS_FOLDER.
     */
    private fun openOldDirectoryAccess() {
        startActivityForResult(
            Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
            CODE_ACCESS_FOLDER
        )
    }

    /**
     * The hint text is visible only while the adapter has no rows, and tapping it opens the info
     * dialog; nothing happens before an adapter exists.
     */
    private fun setTextInfo() {
        val textInfoUser = findViewById<TextView>(R.id.textViewHadVocabulariesBefore)
        if (listAdapter != null) {
            textInfoUser.visibility = if (listAdapter!!.isEmpty()) View.VISIBLE else View.GONE
            textInfoUser.setOnClickListener { v: View? -> showDialogVocabulariesInfoIfNeeded() }
        }
    }

    /**
     * Shows the info dialog every time it is called and records "BackupDialogShown" as true; OK
     * starts the folder picker, the other button copies the message text.
     */
    private fun showDialogVocabulariesInfoIfNeeded() {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        val context = this
        val dialog = Dialog(context, dialog_style)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.info_layout_had_vocabularies)
        dialog.setCanceledOnTouchOutside(false)
        val backup_text = dialog.findViewById<TextView>(R.id.tw_backup_info_message)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        val btnCopyText = dialog.findViewById<Button>(R.id.btnCopyText)
        btnOk.background.setColorFilter(Color.parseColor("#353839"), PorterDuff.Mode.MULTIPLY)
        btnCopyText.background.setColorFilter(Color.parseColor("#353839"), PorterDuff.Mode.MULTIPLY)
        btnOk.setOnClickListener {
            openOldDirectoryAccess()
            dialog.dismiss()
        }
        btnCopyText.setOnClickListener { v: View? ->
            copyToClipboard(backup_text.text.toString())
            dialog.dismiss()
        }
        dialog.show()
        // commit() writes the flag synchronously before returning.
        sp.edit().putBoolean("BackupDialogShown", true).commit() // сохраняем State в файл
    }

    /**
     * The copied text is used as both the clip label and its content.
     */
    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(text, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show()
    }

    /**
     * On Android O and later a high-importance channel must exist before notifications can be
     * posted on CHANNEL_ID; creating an existing channel again is harmless.
     */
    private fun createNotificationService() {
        val context = this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                    CHANNEL_ID,
                    "MySlovar Service Channel",
                    NotificationManager.IMPORTANCE_HIGH
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(serviceChannel)
        }
        val sharedP = PreferenceManager.getDefaultSharedPreferences(context)
        val notificaton = sharedP.getBoolean("cb_notification", true) //Сервис создания нотификации
        // MyService starts only when the "cb_notification" preference is on (default true) and no
        // intent is stored yet; the stored intent lets the exit menu stop it later.
        if (notificaton && serviceInstance == null) {
            val serviceIntent = Intent(context, MyService::class.java)
            serviceInstance = serviceIntent
            startService(serviceIntent)
        }
    }

    /**
     * Chooses one of three strings from the last digit of the row count, then lets counts whose
     * last two digits are 11 to 19 override it. Examples: 1 and 21 give slovo; 3 and 44 give
     * slova; 0, 7 and 25 give slov; 11, 12 and 112 give slov.
     */
    private fun setWordEnding(cc: Cursor) {
        val countwordss = cc.count.toString()
        val ending = countwordss.length
        val len = ending - 1
        // The substring is the last character, so only the final digit matters for this check and
        // the next two.
        if (countwordss.substring(len, ending) == "1") wor = getString(R.string.slovo)
        // A last digit of 0 or 5 to 9 selects slov.
        if (countwordss.substring(len, ending).toInt() >= 5 || countwordss.substring(len, ending).toInt() == 0) wor = getString(R.string.slov)
        if (countwordss.substring(len, ending).toInt() >= 2 && countwordss.substring(len, ending).toInt() < 5) wor = getString(R.string.slova)
        // Runs last so it overrides the checks above; it needs at least two digits. Example: 14
        // first gets slova from the 4, then 14 lies between 10 and 20, giving slov; 10 is not
        // above 10 and keeps slov.
        if (ending > 1 && countwordss.substring(ending - 2, ending).toInt() > 10 && countwordss.substring(ending - 2, ending).toInt() < 20) wor = getString(R.string.slov)
    }

    /**
     * Permissions are checked at run time only above API 22; on older versions it always returns
     * true.
     */
    private fun checkPermission(): Boolean {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return if (!hasAllPermissions()) {
                val intent = Intent(this, PermissionsActivity::class.java) //start PermissionsActivity
                startActivity(intent)
                finish()
                false
            } else true
        }
        return true
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE.
     */
    private fun hasAllPermissions(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        return false
    }


    //создаем таблицу
    fun OnBtn(v: View?) {
        // The helper must already exist, which it does once onCreate or onResume has run.
        db = dbHelper!!.writableDatabase
        val dialog = Dialog(this@FirstActivity, R.style.Dialog)
        dialog.setTitle(R.string.dobavit)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.enter_dict_title, null)
        dialog.setContentView(dialogView)
        val etdozap = dialogView.findViewById<EditText>(R.id.eddd)
        etdozap.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        val bcreate = dialogView.findViewById<Button>(R.id.enter_dict_title_layout_cancel)
        val bsave = dialogView.findViewById<Button>(R.id.enter_dict_title_layout_save)
        // Creates the word table first, then advances and saves the counter, then inserts the
        // firsttable row that points to the table.
        bsave.setOnClickListener {
            nazvaniebd = etdozap.text.toString()
            val cv = ContentValues()
            val db = dbHelper!!.writableDatabase
            cv.put("name", nazvaniebd)
            // Example: with tnumber 4 the row gets "table4" and the table table4 is created.
            cv.put("email", "table" + tnumber)
            tabletocreate = "table$tnumber"
            db.execSQL("create table " + tabletocreate + " ("
                    + "id integer primary key autoincrement,"
                    + "putname text,"
                    + "putemail text,"
                    + "group_name text"
                    + ");")
            // Saving the raised counter right away keeps the next dictionary from trying to create
            // the same table name.
            tnumber = tnumber + 1
            val myFile = MyFile()
            myFile.writeFileSD(tnumber.toString())
            db.insert("firsttable", null, cv)
            Toast.makeText(this@FirstActivity, R.string.sohraneno, Toast.LENGTH_SHORT).show()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etdozap.applicationWindowToken, 0)
            dialog.cancel()
            // The list is rebuilt from scratch so the new dictionary takes its sorted place with a
            // "0" word count.
            val cursor = db.query("firsttable", null, null, null, null, null, "name COLLATE NOCASE ASC")
            dictionaryNames = arrayOfNulls(cursor.count)
            dictionaryInfos = arrayOfNulls(cursor.count)
            cursor.moveToFirst()
            for (i in dictionaryNames.indices) {
                dictionaryNames[i] = cursor.getString(cursor.getColumnIndex("name"))
                val cc = db.query(cursor.getString(cursor.getColumnIndex("email")), null, null, null, null, null, "putname COLLATE NOCASE ASC")
                setWordEnding(cc)
                dictionaryInfos[i] = cc.count.toString() + " " + wor
                cc.close()
                cursor.moveToNext()
            }
            cursor.close()
            val data: ArrayList<Map<String, String>> = ArrayList(dictionaryNames.size)
            val lv = findViewById<ListView>(R.id.listView2)
            for (i in dictionaryNames.indices) {
                val map: MutableMap<String, String> = HashMap()
                map["myname"] = dictionaryNames[i]!!
                map["myemail"] = dictionaryInfos[i]!!
                data.add(map)
            }
            val from = arrayOf("myname", "myemail")
            val to = intArrayOf(R.id.fup, R.id.fdown)
            setAdapterOrNotify(data, from, to, lv)
            setTextInfo()
        }
        bcreate.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etdozap.applicationWindowToken, 0)
            dialog.cancel()
        }
        dialog.show()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_first_activity, menu)
        return true
    }

    //реакция на кнопки меню
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Backup and preferences fall through to the superclass return value; the info, help and
        // exit entries return true themselves.
        val id = item.itemId
        if (id == R.id.menu_backup) {
            showBackupDialog()
        }
        if (id == R.id.action_settings) {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.app_info)
            val email = dialog.findViewById<TextView>(R.id.email)
            email.movementMethod = LinkMovementMethod.getInstance()
            email.setLinkTextColor(Color.parseColor("#049590"))
            val btnOk = dialog.findViewById<Button>(R.id.btnOk)
            btnOk.background.setColorFilter(Color.parseColor("#353839"), PorterDuff.Mode.MULTIPLY)
            btnOk.setOnClickListener { v: View? -> dialog.dismiss() }
            dialog.show()
            return true
        }
        if (id == R.id.nastroiki) {
            val intent = Intent(this, AppPreferences::class.java)
            startActivity(intent)
        }
        if (id == R.id.pomosh) {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.help)
            val btnOk = dialog.findViewById<Button>(R.id.btnOk)
            btnOk.background.setColorFilter(Color.parseColor("#353839"), PorterDuff.Mode.MULTIPLY)
            btnOk.setOnClickListener { v: View? -> dialog.dismiss() }
            dialog.show()
            return true
        }
        if (id == R.id.exit) {
            // Stops the service started in createNotificationService and clears the shared intent,
            // so the next start may launch it again.
            if (serviceInstance != null) {
                stopService(serviceInstance)
                serviceInstance = null
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Lists the existing backups, filters them by the text in the edit field, and either creates a
     * backup under that text or opens confirmation dialogs for restoring or deleting the tapped
     * one.
     */
    private fun showBackupDialog() {
        val context = this
        val dialog = Dialog(context, dialog_style)
        dialog.setContentView(R.layout.backup_layout)
        dialog.setTitle(getString(R.string.backups))
        dialog.setCanceledOnTouchOutside(true)
        val backup = dialog.findViewById<Button>(R.id.backup_button)
        backup.background.setColorFilter(Color.parseColor("#313131"), PorterDuff.Mode.MULTIPLY)

        // Cleared and refilled in place because the adapter created below and the callbacks all
        // hold this same list.
        listBackups.clear()
        val getOfListBackup = getBackupsListItems(context, null)
        copyToList(getOfListBackup, listBackups)
        adapterBackupList = ArrayAdapter(context, R.layout.backup_list, backup_list_text, listBackups)
        val lvb = dialog.findViewById<ListView>(R.id.backup_list)
        lvb.adapter = adapterBackupList
        // With more than five backups the list is given a fixed height of five and a half rows.
        // Example: a 40-pixel row gives 220 pixels, so the sixth row is cut in half.
        if (listBackups.size > 5) {
            val listItem = adapterBackupList!!.getView(0, null, lvb)
            // UNSPECIFIED for both dimensions gives the row's natural height.
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val par = lvb.layoutParams
            par.height = (5.5 * listItem.measuredHeight).toInt()
            lvb.layoutParams = par
        }
        val backupLayoutEditText = dialog.findViewById<EditText>(R.id.backup_layout_edt)
        backupLayoutEditText.addTextChangedListener(object : TextWatcher {
            // Each edit re-queries the backup names with the current text as filter and refreshes
            // the adapter over the same list.
            override fun afterTextChanged(editable: Editable) {
                listBackups.clear()
                val getOfListBackup = getBackupsListItems(context, editable.toString())
                copyToList(getOfListBackup, listBackups)
                adapterBackupList!!.notifyDataSetChanged()
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })
        lvb.onItemClickListener = OnItemClickListener { adapterView, view, position, l ->
            val itemName = listBackups.get(position)
            showBackupDoConfirmationDialog(this, itemName, dialog)
        }
        lvb.onItemLongClickListener = OnItemLongClickListener { adapterView, view, position, l ->
            val itemName = listBackups.get(position)
            showDeleteBackupDialog(context, listBackups, adapterBackupList!!, this, itemName, dialog)
            true
        }
        // An empty name is ignored; otherwise the database folder is copied under that name and
        // the name is put at the top of the list without reading the folder again.
        backup.setOnClickListener {
            if (backupLayoutEditText.text.toString().length > 0) {
                doBackup(context, backupLayoutEditText.text.toString())
                listBackups.add(0, backupLayoutEditText.text.toString())
                adapterBackupList!!.notifyDataSetChanged()
                backupLayoutEditText.setText("")
            }
        }
        lvb.post { }
        dialog.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Reopens the database with a new helper on every resume, since the item click closes it
     * before MainActivity starts, then rebuilds the list so changes made elsewhere show up.
     */
    override fun onResume() {
        super.onResume()
        val context = this
        dbHelper?.close()
        dbHelper = DBHelper(context)
        db = dbHelper!!.writableDatabase
        val cursor = db.query("firsttable", null, null, null, null, null, "name COLLATE NOCASE ASC")
        dictionaryNames = arrayOfNulls(cursor.count)
        dictionaryInfos = arrayOfNulls(cursor.count)
        cursor.moveToFirst()
        for (i in dictionaryNames.indices) {
            dictionaryNames[i] = cursor.getString(cursor.getColumnIndex("name"))
            val cc = db.query(cursor.getString(cursor.getColumnIndex("email")), null, null, null, null, null, "putname COLLATE NOCASE ASC")
            setWordEnding(cc)
            dictionaryInfos[i] = cc.count.toString() + " " + wor
            cc.close()
            cursor.moveToNext()
        }
        cursor.close()
        val data: ArrayList<Map<String, String>> = ArrayList(dictionaryNames.size)
        val lv = findViewById<ListView>(R.id.listView2)
        for (i in dictionaryNames.indices) {
            val map: MutableMap<String, String> = HashMap()
            map["myname"] = dictionaryNames[i]!!
            map["myemail"] = dictionaryInfos[i]!!
            data.add(map)
        }
        val from = arrayOf("myname", "myemail")
        val to = intArrayOf(R.id.fup, R.id.fdown)
        setAdapterOrNotify(data, from, to, lv)
        setTextInfo()
        // Backup first, then cleanup; a backup made now has a fresh modification time, so
        // removeOldBackups keeps it.
        doBackUpIfNeeded()
        removeOldBackups(context)
    }

    private var listAdapter: TwoItemsSimpleAdapter? = null
    /**
     * The adapter is created and attached once; later calls only swap the row data, so the "from",
     * "to" and list view arguments matter only on the first call.
     */
    private fun setAdapterOrNotify(data: ArrayList<Map<String, String>>, from: Array<String>, to: IntArray, lv: ListView) {
        if (listAdapter == null) {
            listAdapter = TwoItemsSimpleAdapter(
                    this,
                    data,
                    R.layout.first_list,
                    from,
                    to
            )
            lv.adapter = listAdapter
        } else listAdapter!!.setDataAndNotify(data)
    }

    /**
     * Copies the database folder under a "dd-MM-yyyy HH:mm" name when more days have passed since
     * the last recorded backup than the setting allows (default 3, also used when the stored value
     * does not parse).
     */
    private fun doBackUpIfNeeded() {
        val formatter = SimpleDateFormat("dd-MM-yyyy HH:mm")
        var daysSinceLastBackUp: Float
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        var fromSett = 3
        try {
            val string = sp.getString(getString(R.string.pref_do_backup_after_days), "3")
            fromSett = string!!.toInt()
        } catch (e: Exception) {
        }
        val lastTime = sp.getLong(getString(R.string.pref_last_backup_date), 0L)
        // Elapsed milliseconds divided by 86,400,000 give fractional days. With no saved time the
        // default 0 counts from the epoch, so the first run always backs up.
        daysSinceLastBackUp = (System.currentTimeMillis() - lastTime).toFloat() / (1000 * 60 * 60 * 24).toFloat()
        println("daysSinceLastBackUp = $daysSinceLastBackUp")
        // Example: with the setting at 3, 3.5 days triggers a backup and exactly 3.0 does not; the
        // saved time is then set to now.
        if (daysSinceLastBackUp > fromSett) {
            doBackup(this, formatter)
            sp.edit().putLong(getString(R.string.pref_last_backup_date), System.currentTimeMillis()).commit()
        }
    }

    /**
     * Deletes every entry in the backup folder whose last-modified time is at least the configured
     * number of days old (default 90, also used when the setting does not parse).
     */
    private fun removeOldBackups(context: Context) {
        try {
            val dir = File(getPathDbBackup(context))
            val children = dir.listFiles()
            val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            var toDeleteIntervalDays = 90
            try {
                val res = sp.getString(getString(R.string.pref_delete_backups_after_days), "90")
                toDeleteIntervalDays = res!!.toInt()
            } catch (e: Exception) {
            }
            // Each entry is handled in its own try block, so one failure does not stop the rest;
            // the outer try covers a missing folder, where listFiles returns null.
            for (i in children.size - 1 downTo 0) {
                try {
                    val lastTime = System.currentTimeMillis() - children[i].lastModified()
                    val dayes = lastTime / (1000.0 * 60.0 * 60.0 * 24.0)
                    // Example: with 90 days, an entry 89.9 days old is kept and one 90.0 days old
                    // is deleted.
                    if (dayes < toDeleteIntervalDays) {
                        continue
                    }
                    deleteRecursive(children[i])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes directory contents depth-first before the directory itself, since a non-empty
     * directory cannot be deleted.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()) deleteRecursive(child)
        fileOrDirectory.delete()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "FirstActivity ondestroy")
    }

    //создаем бд
    inner class DBHelper(context: Context?) : SQLiteOpenHelper(context, pathFullDb + "myDB2", null, 1) {
        /**
         * Runs only when the database file does not exist yet; word tables are created later by
         * OnBtn, each with id, putname, putemail and group_name.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("create table firsttable ("
                    + "id integer primary key autoincrement,"
                    + "name text,"
                    + "email text"
                    + ");")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private fun getCurrentDate(): String {
        return SimpleDateFormat("dd-MM-yyyy").format(Date())
    }

    /**
     * Overwrites the target file, copying in DEFAULT_BUFFER_SIZE chunks until read returns -1;
     * only the output stream is closed here, so the caller closes the input.
     */
    @Throws(IOException::class)
    private fun copyInputStreamToFile(inputStream: InputStream, file: File?) {

        // append = false
        FileOutputStream(file, false).use { outputStream ->
            var read: Int
            val bytes = ByteArray(DEFAULT_BUFFER_SIZE)
            while (inputStream.read(bytes).also { read = it } != -1) {
                outputStream.write(bytes, 0, read)
            }
        }
    }

    /**
     * Copies every plain file at the top level of the picked folder into the app's FOLDER_NAME
     * directory, overwriting same-named files; subfolders are skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (resultCode == RESULT_OK && requestCode == CODE_ACCESS_FOLDER && resultData != null) {
            val treeUri = resultData.data
            if (treeUri != null) {
                val df = DocumentFile.fromTreeUri(this@FirstActivity, treeUri)
                val fileList = df!!.listFiles()
                for (file in fileList) {
                    if (file.isFile) {
                        val fileUri = file.uri
                        // Targets the same directory as pathFullDb, where DBHelper keeps myDB2.
                        val oldFile = File(getExternalFilesDir(null)!!.absolutePath + File.separator + FOLDER_NAME + File.separator + file.name)
                        println("file = " + file.name + "  " + file.type)
                        val inputStream = contentResolver.openInputStream(fileUri)
                        copyInputStreamToFile(inputStream!!, oldFile)
                        inputStream.close()
                        oldFile.createNewFile()
                    }
                }
                // The copy may bring its own count: new tables go on from it.
                tnumber = MyFile().readFileSD()!!.toInt()
            }
        }
    }

    /**
     * Paths are built from the app's external files directory on every read, not cached.
     */
    companion object {
        const val FOLDER_NAME = "MySlovar"
        const val FOLDER_BACKUP_NAME = "MySlovar Backup"
        /**
         * Request code that matches the folder picker started in openOldDirectoryAccess with its
         * result.
         */
        const val CODE_ACCESS_FOLDER = 157
        const val CHANNEL_ID = "mySlovarChannel"
        var TAG = "tagmyslovar"
        @JvmStatic
        val pathDb: String
            get() = App.getContext().getExternalFilesDir(null).toString() + File.separator
        /**
         * Folder holding the live database and the files copied by onActivityResult; backups copy
         * this whole folder.
         */
        val pathFullDb: String
            get() = App.getContext().getExternalFilesDir(null).toString() + File.separator + FOLDER_NAME + File.separator

        /**
         * The context argument is not used; the path always comes from App.getContext().
         */
        fun getPathDbBackup(context: Context?): String {
            return App.getContext().getExternalFilesDir(null).toString() + File.separator + FOLDER_BACKUP_NAME + File.separator
        }

        /**
         * Copies recursively, placing src under dstDir by its own name. Example: doBackup(ctx,
         * "x") copies .../MySlovar/myDB2 to .../MySlovar Backup/x/MySlovar/myDB2. Errors are
         * printed and not rethrown.
         */
        fun copyFileOrDirectory(srcDir: String, dstDir: String) {
            val dir = File(dstDir)
            if (!dir.exists()) dir.mkdirs()
            try {
                val src = File(srcDir)
                // For a path that ends in a separator, File.name still gives the last folder name,
                // so the source folder's name is kept under dstDir.
                val dst = File(dstDir, src.name)
                if (src.isDirectory) {
                    val files = src.list()
                    for (file in files) {
                        val srcFile = File(src, file)
                        copyFileOrDirectory(srcFile.path, dst.path)
                    }
                } else {
                    copyFile(src, dst)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Creates any missing parent folders and the target file, then copies the whole source
         * through channels; both channels are closed in finally even when the transfer fails.
         */
        @Throws(IOException::class)
        fun copyFile(sourceFile: File?, destFile: File) {
            if (!destFile.parentFile.exists()) destFile.parentFile.mkdirs()
            if (!destFile.exists()) {
                destFile.createNewFile()
            }
            var source: FileChannel? = null
            var destination: FileChannel? = null
            try {
                source = FileInputStream(sourceFile).channel
                destination = FileOutputStream(destFile).channel
                destination.transferFrom(source, 0, source.size())
            } finally {
                source?.close()
                destination?.close()
            }
        }

        /**
         * Names the backup folder with the formatter's current date and time, as doBackUpIfNeeded
         * does.
         */
        fun doBackup(context: Context?, formatter: SimpleDateFormat) {
            copyFileOrDirectory(pathFullDb, getPathDbBackup(context) + formatter.format(Date()))
        }

        /**
         * Names the backup folder with the user's text from the backup dialog.
         */
        fun doBackup(context: Context?, fileName: String) {
            copyFileOrDirectory(pathFullDb, getPathDbBackup(context) + fileName)
        }
    }
}

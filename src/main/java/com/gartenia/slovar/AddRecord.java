/*
 * Writes parallel lists of words, meanings and groups into a named SQLite table; all the work runs
 * in the constructor, which opens the database through the inner helper, inserts one row per word
 * and then closes it. The helper creates the table only when the database file is new, using the
 * table name the constructor stores first.
 */
package com.gartenia.slovar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class AddRecord extends Activity {

    DBHelper dbHelper;
    String table_name;

    public AddRecord() {
    }

    AddRecord(Context context, ArrayList<String> words, ArrayList<String> meanings, ArrayList<String> groups, String table_name) {
        dbHelper = new DBHelper(context);

        // Must be set before the database is opened, because onCreate reads this field for the
        // table name.
        this.table_name = table_name;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (int i = 0 ; i < words.size() ; i++) {
            ContentValues cv = new ContentValues();

            cv.put("putname", words.get(i));
            // An empty meaning is stored as "*"; a null group leaves group_name as SQL NULL.
            if (meanings.get(i).length() > 0) {
                cv.put("putemail", meanings.get(i));
            } else {
                cv.put("putemail", "*");
            }
            if (groups.get(i) != null) {
                cv.put("group_name", groups.get(i));
            }
            db.insert(table_name, null, cv);
        }
        dbHelper.close();
    }

    /**
     * Создает бд
     */
    class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, AppConstants.PATH_DB, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + table_name + " ("
                    + "id integer primary key autoincrement,"
                    + "putname text,"
                    + "putemail text,"
                    + "group_name text);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }
}

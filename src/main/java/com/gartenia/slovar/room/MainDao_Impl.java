/*
 * Stores and reads per-vocabulary audio language settings in the vocabulary_audio_settings table
 * through Room. Both save methods write through one shared insertion adapter, which builds an
 * INSERT OR REPLACE statement and binds the record's four fields, and each wraps that insert in
 * its own transaction. The read method binds a vocabulary id into a pooled query, maps at most one
 * row into a RecordAudioPreferences, and returns null when nothing matches.
 */
package com.gartenia.slovar.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gartenia.slovar.room.data.RecordAudioPreferences;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MainDao_Impl implements MainDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecordAudioPreferences> __insertionAdapterOfRecordAudioPreferences;

  public MainDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordAudioPreferences = new EntityInsertionAdapter<RecordAudioPreferences>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new record with id 0 lets the database assign
        // the key. OR REPLACE makes a row that conflicts on a key overwrite the old one instead of
        // failing.
        return "INSERT OR REPLACE INTO `vocabulary_audio_settings` (`id`,`vocabulary_id`,`word_language`,`meaning_language`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordAudioPreferences value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVocabularyId());
        // The language columns may be empty, so a null getter result is stored as SQL NULL rather
        // than passed to bindString.
        if (value.getWordLanguage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWordLanguage());
        }
        if (value.getMeaningLanguage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMeaningLanguage());
        }
      }
    };
  }

  @Override
  public void saveWordAudioLanguage(final RecordAudioPreferences record) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached. If
    // insert throws, the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordAudioPreferences.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveMeaningAudioLanguage(final RecordAudioPreferences record) {
    // The whole row is written, so both language fields take whatever this record holds, not just
    // the meaning language.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordAudioPreferences.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecordAudioPreferences getAudioPreferencesRecord(final int vocabularyId) {
    final String _sql = "SELECT * FROM vocabulary_audio_settings WHERE vocabulary_id = ? LIMIT 1";
    // The query object comes from a pool and must be released once reading is done, as the finally
    // block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vocabularyId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is absent from the result, so the table shape must match
      // these names.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVocabularyId = CursorUtil.getColumnIndexOrThrow(_cursor, "vocabulary_id");
      final int _cursorIndexOfWordLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "word_language");
      final int _cursorIndexOfMeaningLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "meaning_language");
      final RecordAudioPreferences _result;
      // With LIMIT 1, only the first matching row is read. For example, a vocabularyId with no
      // saved settings gives no row and yields null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpVocabularyId;
        _tmpVocabularyId = _cursor.getInt(_cursorIndexOfVocabularyId);
        final String _tmpWordLanguage;
        if (_cursor.isNull(_cursorIndexOfWordLanguage)) {
          _tmpWordLanguage = null;
        } else {
          _tmpWordLanguage = _cursor.getString(_cursorIndexOfWordLanguage);
        }
        final String _tmpMeaningLanguage;
        if (_cursor.isNull(_cursorIndexOfMeaningLanguage)) {
          _tmpMeaningLanguage = null;
        } else {
          _tmpMeaningLanguage = _cursor.getString(_cursorIndexOfMeaningLanguage);
        }
        _result = new RecordAudioPreferences(_tmpId,_tmpVocabularyId,_tmpWordLanguage,_tmpMeaningLanguage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

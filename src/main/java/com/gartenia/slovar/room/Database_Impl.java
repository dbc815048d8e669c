/*
 * Builds Room's open helper for a database with a single table, vocabulary_audio_settings, which
 * stores a vocabulary id with its word and meaning languages. createOpenHelper wires in a
 * RoomOpenHelper delegate that creates or drops that table and writes the identity row. onOpen
 * hands the opened database to the base class and starts invalidation tracking. getMainDao lazily
 * builds one MainDao_Impl shared across threads, and clearAllTables empties the table off the main
 * thread.
 */
package com.gartenia.slovar.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hand-kept in the form Room generates; Room's build() finds it by name. Its table must match
 * RecordAudioPreferences.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // Written into room_master_table on creation and checked by RoomOpenHelper when the database
  // opens; it is passed as both the identity hash and the legacy hash.
  private static final String IDENTITY_HASH = "5d1b2f0c8e3a4b7d9f6a1c2e3b4d5f60";

  private volatile MainDao _mainDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate carries DatabaseConstants.DATABASE_VERSION, which the open helper compares with
    // the file's stored version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(DatabaseConstants.DATABASE_VERSION) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The columns here must agree with the entity that MainDao_Impl reads and writes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `vocabulary_audio_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vocabulary_id` INTEGER NOT NULL, `word_language` TEXT, `meaning_language` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row, rewritten whenever the tables are
        // created.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops only the data table; the master table stays.
        db.execSQL("DROP TABLE IF EXISTS `vocabulary_audio_settings`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored before the tracker starts, which works on the same database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Always reports the schema as valid, so Room opens the table without comparing its
        // columns to the entity.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the builder's configuration; the factory from that configuration
    // creates the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // Tracks changes to TABLE_AUDIO_LANGUAGE only; there are no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, DatabaseConstants.TABLE_AUDIO_LANGUAGE);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction through the base class, so it commits as a whole or not
      // at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `vocabulary_audio_settings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs; VACUUM follows only outside a
      // transaction, since SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room checks that each converter class listed by MainDao_Impl was supplied when the database
    // was built.
    _typeConvertersMap.put(MainDao.class, MainDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MainDao getMainDao() {
    // Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
    // check under the lock stops two threads from each building one.
    if (_mainDao != null) {
      return _mainDao;
    } else {
      synchronized(this) {
        if(_mainDao == null) {
          _mainDao = new MainDao_Impl(this);
        }
        return _mainDao;
      }
    }
  }
}

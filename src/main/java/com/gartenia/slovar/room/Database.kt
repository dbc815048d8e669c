/*
 * Declares the Room database: one audio-preferences table at DATABASE_VERSION, accessed through
 * its generated DAO.
 */
package com.gartenia.slovar.room

import androidx.room.RoomDatabase
import com.gartenia.slovar.room.DatabaseConstants.DATABASE_VERSION
import com.gartenia.slovar.room.data.RecordAudioPreferences

/**
 * Schema export is off, so Room writes no schema file for this version.
 */
@androidx.room.Database(entities = [RecordAudioPreferences::class], version = DATABASE_VERSION, exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract val mainDao: MainDao
}

/*
 * Reads and rewrites rows of the audio-settings table through Room-generated blocking calls, which
 * must run off the main thread because RoomProvider does not allow main-thread queries.
 */
package com.gartenia.slovar.room

import androidx.room.Dao
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.gartenia.slovar.room.data.RecordAudioPreferences

/**
 * The lookup returns null when no row has the vocabulary id, or one row when several match.
 */
@Dao
interface MainDao {
//region select

    @Query("SELECT * FROM ${DatabaseConstants.TABLE_AUDIO_LANGUAGE} WHERE ${DatabaseConstants.TableAudioColumns.VOCABULARY_ID} = :vocabularyId")
    fun getAudioPreferencesRecord(vocabularyId: Int): RecordAudioPreferences?

//endregion

//region update

    @Update(onConflict = OnConflictStrategy.REPLACE, entity = RecordAudioPreferences::class)
    fun saveWordAudioLanguage(record: RecordAudioPreferences)

    @Update(onConflict = OnConflictStrategy.REPLACE, entity = RecordAudioPreferences::class)
    fun saveMeaningAudioLanguage(record: RecordAudioPreferences)

//endregion
}

/*
 * Holds one audio-settings row, which links a vocabulary id to nullable word and meaning language
 * strings.
 */
package com.gartenia.slovar.room.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.gartenia.slovar.room.DatabaseConstants.TABLE_AUDIO_LANGUAGE
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.ID
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.MEANING_LANGUAGE
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.VOCABULARY_ID
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.WORD_LANGUAGE

/**
 * Database registers this class as its only entity, so its four columns define the created table,
 * and MainDao reads and updates whole rows of this type. An id of 0 lets SQLite assign the key on
 * insert, and either language left null is stored as NULL.
 */
@Entity(tableName = TABLE_AUDIO_LANGUAGE)
data class RecordAudioPreferences(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = ID)
        val id: Int = 0,
        @ColumnInfo(name = VOCABULARY_ID)
        val vocabularyId: Int,
        @ColumnInfo(name = WORD_LANGUAGE)
        val wordLanguage: String? = null,
        @ColumnInfo(name = MEANING_LANGUAGE)
        val meaningLanguage: String? = null)

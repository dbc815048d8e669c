/*
 * Maps the id, vocabulary id and word-language columns of the audio-settings table, without the
 * meaning-language column.
 */
package com.gartenia.slovar.room.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.gartenia.slovar.room.DatabaseConstants.TABLE_AUDIO_LANGUAGE
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.ID
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.VOCABULARY_ID
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.WORD_LANGUAGE

/**
 * This is a plain class, not a data class, so equal fields do not make two instances equal, and it
 * has no copy or generated toString.
 */
@Entity(tableName = TABLE_AUDIO_LANGUAGE)
class WordUpdate(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = ID)
        val id: Int = 0,
        @ColumnInfo(name = VOCABULARY_ID)
        val vocabularyId: Int,
        @ColumnInfo(name = WORD_LANGUAGE)
        val wordLanguage: String? = null)

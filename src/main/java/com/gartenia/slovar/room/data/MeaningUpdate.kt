/*
 * Maps the id, vocabulary id and meaning-language columns of the same table that
 * RecordAudioPreferences maps, leaving out the word-language column.
 */
package com.gartenia.slovar.room.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.gartenia.slovar.room.DatabaseConstants.TABLE_AUDIO_LANGUAGE
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.ID
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.MEANING_LANGUAGE
import com.gartenia.slovar.room.DatabaseConstants.TableAudioColumns.VOCABULARY_ID

/**
 * An id of 0 is treated by Room's autoGenerate as unset, so SQLite assigns the key on insert, and
 * a null meaningLanguage is stored as SQL NULL.
 */
@Entity(tableName = TABLE_AUDIO_LANGUAGE)
data class MeaningUpdate(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = ID)
        val id: Int = 0,
        @ColumnInfo(name = VOCABULARY_ID)
        val vocabularyId: Int,
        @ColumnInfo(name = MEANING_LANGUAGE)
        val meaningLanguage: String? = null)

/*
 * Collects the database version, table name and column names that the entities and DAO queries
 * share, so annotations and SQL refer to identical identifiers.
 */
package com.gartenia.slovar.room

object DatabaseConstants {
    /**
     * RoomProvider enables destructive fallback, so raising this without a migration drops and
     * recreates the stored data.
     */
    const val DATABASE_VERSION = 1
    const val TABLE_AUDIO_LANGUAGE = "vocabulary_audio_settings"
    const val DATABASE_NAME = "myDB2AudioSettings"

    object TableAudioColumns {

        const val ID = "id"
        const val VOCABULARY_ID = "vocabulary_id"
        const val WORD_LANGUAGE = "word_language"
        const val MEANING_LANGUAGE = "meaning_language"
    }
}

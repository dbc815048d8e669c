/*
 * Opens the Room database stored under AppConstants.pathDbAudio.
 */
package com.gartenia.slovar.room

import android.content.Context
import androidx.room.Room
import com.gartenia.slovar.AppConstants

object RoomProvider {
    /**
     * Each call builds a new Database instance, and a version change without a migration recreates
     * the tables empty.
     */
    fun get(applicationContext: Context): Database {
        return Room.databaseBuilder(applicationContext, Database::class.java, AppConstants.pathDbAudio)
                .fallbackToDestructiveMigration()
                .build()
    }
}

/*
 * Builds MySlovar file paths: PATH_DB is fixed when the object first loads; pathDbAudio is
 * recomputed per read.
 */
package com.gartenia.slovar

import java.io.File

object AppConstants {

    @JvmField
    val PATH_DB = FirstActivity.pathDb + File.separator + "MySlovar" + File.separator + "myDB2"

    val pathDbAudio: String
        get() = "${App.context.getExternalFilesDir(null)}" + File.separator + "MySlovar" + File.separator + "myDB2AudioSettings"
}

/*
 * Serves the files of a directory as a documents tree so the picker's answer can be read. query
 * returns one row per file name in root for a URI ending in children, and otherwise returns the
 * single document the URI names. openFile opens a file by that same id, read-only. root must be
 * set before any query, and the ROOT_ID document stands for root itself.
 */
package com.gartenia.slovar

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import java.io.File

/** The documents behind the folder the picker answers with: the files of [root], by name. */
class FolderProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        // Document ids are plain file names in root, so children lists only its top-level entries.
        val ids = if (uri.lastPathSegment == "children") root.list()!!.toList() else listOf(DocumentsContract.getDocumentId(uri))
        return MatrixCursor(projection).apply {
            for (id in ids) {
                val file = if (id == ROOT_ID) root else File(root, id)
                val values = mapOf(Document.COLUMN_DOCUMENT_ID to id, Document.COLUMN_DISPLAY_NAME to file.name,
                        Document.COLUMN_MIME_TYPE to if (file.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream")
                // Columns are filled in projection order; any column other than id, display name
                // and MIME type gets null.
                addRow(projection!!.map { values[it] })
            }
        }
    }

    /**
     * The mode argument is not used; files are opened read-only, by id relative to root.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(root, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        const val AUTHORITY = "com.gartenia.slovar.test.folders"
        const val ROOT_ID = "root"
        lateinit var root: File
    }
}

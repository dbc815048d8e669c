/*
 * Static helpers for database backups: listing backup entries, confirming a restore or a deletion
 * in themed alert dialogs, and deleting directories recursively, plus small list and toast
 * utilities. Restoring copies a backup's MySlovar folder over the live database path and restarts
 * FirstActivity. Deleting removes the folder from disk, then from the caller's list, then
 * refreshes the adapter so the shown list matches the disk. dialog_style and serviceInstance are
 * mutable static fields that any caller may read or change.
 */
package com.gartenia.slovar

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.ContextThemeWrapper
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import java.io.File

class CommonClass {

    companion object {

        @JvmField
        var dialog_style = R.style.Dialog
        @JvmField
        var serviceInstance: Intent? = null

        @JvmStatic
        fun getBackupsListItems(context: Context, contains: String?): ArrayList<String> {
            var list = ArrayList<String>()

            var tmpFilter = contains
            // A null filter becomes empty, so every entry matches and the whole folder is listed.
            if (tmpFilter == null) tmpFilter = ""

            // listFiles returns null if the folder is missing or unreadable; that case yields an
            // empty list.
            val masFiles = File(FirstActivity.getPathDbBackup(context)).listFiles()
            if (masFiles != null) {
                // Walks the array backwards, so names come out in the reverse of listFiles order;
                // matching ignores case, so "Backup" matches filter "back".
                for (i in masFiles.size - 1 downTo 0) {
                    if (masFiles[i].name.toLowerCase().contains(tmpFilter.toLowerCase())) {
                        list.add(masFiles[i].name)
                    }
                }
            }

            return list
        }

        @JvmStatic
        fun showBackupDoConfirmationDialog(activity: Activity, clickedItem: String, parentDialog: Dialog) {
            val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertTheme))

            builder.setTitle(activity.getString(R.string.confirm_backup))
            val dialogLayout = activity.layoutInflater.inflate(R.layout.text, null)
            builder.setView(dialogLayout)
            builder.setPositiveButton(activity.getString(R.string.ok)) { dialogInterface, i ->
                val srcDirName = FirstActivity.getPathDbBackup(activity) + clickedItem + File.separator + "MySlovar"
                FirstActivity.copyFileOrDirectory(srcDirName, FirstActivity.pathDb)

                // Both dialogs are closed before the activity finishes; a fresh FirstActivity is
                // then started so it reloads the restored data.
                dialogInterface.cancel()
                parentDialog.cancel()

                activity.finish()
                val intentReload = Intent(activity, FirstActivity::class.java)
                activity.startActivity(intentReload)
            }
            builder.setNegativeButton(activity.getString(R.string.otmena)) { dialogInterface, i -> }
            builder.show()
        }

        @JvmStatic
        fun showDeleteBackupDialog(context: Context, listBackups: ArrayList<String>, adapterBackupList: ArrayAdapter<String>, activity: Activity, clickedItem: String, parentDialog: Dialog) {
            val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertTheme))

            builder.setTitle(activity.getString(R.string.confirm_deletion))
            val dialogLayout = activity.layoutInflater.inflate(R.layout.text, null)
            builder.setView(dialogLayout)
            builder.setPositiveButton(activity.getString(R.string.ok)) { dialogInterface, i ->
                deleteBackup(context, clickedItem)
                listBackups.remove(clickedItem)
                adapterBackupList.notifyDataSetChanged()
                dialogInterface.cancel()
            }
            builder.setNegativeButton(activity.getString(R.string.otmena)) { dialogInterface, i -> }
            builder.show()
        }

        @JvmStatic
        fun deleteBackup(context: Context, fileName: String) {
            val file = File(FirstActivity.getPathDbBackup(context) + fileName)
            if (file.exists()) {
                deleteDirectory(file)
            }
        }

        @JvmStatic
        fun deleteDirectory(directory: File): Boolean {
            if (directory.exists()) {
                // A null listing is treated as empty, so only the directory itself is then
                // deleted.
                val masFiles = directory.listFiles() ?: arrayOf()
                for (i in 0..masFiles.size - 1) {
                    if (masFiles[i].isDirectory) {
                        deleteDirectory(masFiles[i])
                    } else {
                        masFiles[i].delete()
                    }
                }
            }

            // Returns only the result of deleting this directory, which fails if any child could
            // not be removed or the directory never existed.
            return directory.delete()
        }

        @JvmStatic
        fun copyToList(from: ArrayList<String>, to: ArrayList<String>) {
            // Appends without clearing the target; an empty source gives the range 0..-1, which
            // runs zero times.
            for (i in 0..from.size - 1) {
                to.add(from[i])
            }
        }

        @JvmStatic
        fun toast(mContext: Context, text: String) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show()
        }
    }
}

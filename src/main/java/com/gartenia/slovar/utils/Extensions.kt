package com.gartenia.slovar.utils

import android.content.Context
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import java.io.File

//region Context
fun Context.showToast(text: String) {
    // Toast.makeText needs a thread with a Looper, usually the main thread.
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
//endregion

//region try-catch

fun <T> tryOrNull(action: () -> T?): T? {
    // Only Exception is caught, so Errors still propagate. A thrown exception and a null result
    // both give null.
    return try {
        action()
    } catch (ex: Exception) {
        null
    }
}

//endregion

//region ListView
fun ListView.scrollToTop() {
    this.setSelection(0)
}

fun <T, R> Iterable<T>.mapWith(transform: (T) -> R): List<R> {
    // Pre-size from the collection when known, otherwise start with a default capacity of 10
    return mapTo(ArrayList<R>(if (this is Collection<*>) this.size else 10), transform)
}

fun <T, R> Array<out T>.mapWith(transform: (T) -> R): List<R> {
    // Array size is always known, so the list is sized exactly.
    return mapTo(ArrayList<R>(size), transform)
}
//endregion

//region File

fun String.toFile(): File {
    return File(this)
}

fun TextView.textToString(): String {
    return this.text.toString()
}
//endregion

package com.gartenia.slovar

import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Test

class DictionariesTest : AppTestBase() {

    @Test
    fun listsDictionariesSortedByTitleWithWordCounts() {
        addDictionary("b", "table1", "cat" to "кот")
        addDictionary("A", "table2", "x" to "1", "y" to "2", "z" to "3")
        val lv = startApp().findViewById<ListView>(R.id.listView2)
        assertEquals(listOf("A | 3 слова", "b | 1 слово"), shownRows(lv))
    }
}

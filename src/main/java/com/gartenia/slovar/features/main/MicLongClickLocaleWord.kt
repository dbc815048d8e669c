/*
 * Saves a chosen locale as the word audio language, then asks for a meaning locale and saves that;
 * each save runs on owner.scopeIO only when vocabularyDbId is not -1.
 */
package com.gartenia.slovar.features.main

import com.gartenia.slovar.R
import com.gartenia.slovar.room.data.RecordAudioPreferences
import kotlinx.coroutines.launch
import java.util.Locale

//handles two steps of the process: word language -> meaning language
class MicLongClickLocaleWord(private val owner: MainActivity) : (Any) -> Unit {

    override fun invoke(wordLocale: Any) {
        // The cast throws ClassCastException if anything but a Locale is passed.
        wordLocale as Locale
        val lWord = wordLocale.toLanguageTag()
        val wordId = owner.vocabularyDbId
        if (wordId != -1) owner.scopeIO.launch {
            // Rebuilds the record with the stored meaning locale so only the word locale changes.
            owner.mainDao.saveWordAudioLanguage(RecordAudioPreferences(owner.getAudioPreferencesRecordId(wordId), wordId, lWord, owner.getLocaleForMeaning(wordId)))
        }
        owner.showDialogLanguageForWord(owner.getString(R.string.main_dialog_select_language_for_meaning)) { meaningLocale: Any ->
            meaningLocale as Locale
            val lMeaning = meaningLocale.toLanguageTag()
            if (wordId != -1) owner.scopeIO.launch {
                owner.mainDao.saveMeaningAudioLanguage(RecordAudioPreferences(owner.getAudioPreferencesRecordId(wordId), wordId, owner.getLocaleForWord(wordId), lMeaning))
            }
        }
    }

}

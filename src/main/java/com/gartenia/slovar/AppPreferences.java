package com.gartenia.slovar;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for the default shared preferences that FirstActivity reads.
 */
public class AppPreferences extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

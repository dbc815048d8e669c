package com.gartenia.slovar;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has none of its own (AppConstants, FirstActivity's
 * paths). Kotlin callers read it as App.context or App.getContext().
 */
public class App extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

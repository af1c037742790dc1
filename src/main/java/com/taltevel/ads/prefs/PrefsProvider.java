/*
 * Opens the app-private SharedPreferences file for a given name through one lazily created shared
 * instance.
 */
package com.taltevel.ads.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives the library's private preferences files.
 */
public final class PrefsProvider {
    private static PrefsProvider instance;

    public static synchronized PrefsProvider getInstance() {
        if (instance == null) {
            instance = new PrefsProvider();
        }
        return instance;
    }

    public SharedPreferences getPreferences(Context context, String name) {
        // MODE_PRIVATE limits the file to this app's own user id; passing the same name again
        // opens the same file.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

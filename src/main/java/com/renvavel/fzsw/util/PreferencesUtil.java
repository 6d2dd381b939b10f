/*
 * Reads a boolean from the app's default shared preferences and returns the given default when the
 * key is absent.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtil {

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}

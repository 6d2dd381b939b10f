/*
 * Lazily created singleton over the "shared_pre" preferences file, opened through
 * App.getInstance(). App's instance must therefore exist before the first getInstance call.
 * getInstance is synchronized, so simultaneous first calls still build only one object.
 */
package com.renvavel.fzsw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvavel.fzsw.app.App;

public class SharedPreUtils {

    private static SharedPreUtils instance;
    private final SharedPreferences sp;

    private SharedPreUtils() {
        sp = App.getInstance().getSharedPreferences("shared_pre", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreUtils();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}

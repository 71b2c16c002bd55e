package com.norrirex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Access to the app-wide preferences file, the same one CommonUtils uses.
 */
public class PreferencesUtils {
    private static final String PREFS_NAME = "norrirex_prefs";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The returned set must not be modified; copy it before changing it.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> defValues) {
        return getPreferences(context).getStringSet(key, defValues);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}

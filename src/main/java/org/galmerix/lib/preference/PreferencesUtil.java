package org.galmerix.lib.preference;

import android.content.Context;

/** Reads and writes string values in a named SharedPreferences file. */
public class PreferencesUtil {

    /** Returns the value stored under key in the file, or null when unset. */
    public static String get(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

package com.lanvavik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the app's int and boolean settings in its SharedPreferences.
 */
public class SpUtils {
    private static final String FILE_NAME = "locker_settings";

    public static void putSharedPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.apply();
    }

    /**
     * Returns the stored value, or defaultValue when none is stored; its type picks the lookup.
     */
    public static Object getSharedPreference(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        }
        return preferences.getBoolean(key, (Boolean) defaultValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}

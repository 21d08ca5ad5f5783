/*
 * Wraps one private SharedPreferences file, fetched through the application context on every call,
 * with a put for each value type and matching getters. Each put commits its single edit with
 * apply, which updates memory at once and writes to disk in the background. Getters return a fixed
 * default when the key is missing, and getBoolean uses the caller's default.
 */
package com.dorratia.qingli.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratia.qingli.App;

/**
 * Reads and writes the app's one SharedPreferences file.
 */
public class SpUtils {

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences("qingli", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static int getInt(String key) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sp().getInt(key, 0);
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}

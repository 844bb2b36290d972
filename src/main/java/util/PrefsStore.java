/*
 * Wraps one private SharedPreferences file, "hi_prefs", in static getters and setters. init must
 * run first: before it prefs and editor are null, so any call throws NullPointerException.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. init runs in HiApplication.onCreate before any screen
 * reads it.
 */
public final class PrefsStore {
    public static SharedPreferences prefs;
    /**
     * One editor shared by every put; apply makes the value readable at once and writes it to disk
     * in the background.
     */
    public static SharedPreferences.Editor editor;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("hi_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, never null.
        return prefs.getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        // A missing key reads as 0.
        return prefs.getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }
}

package com.Obmerio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's session as key/value pairs in the app's shared preferences.
 */
public class SessionSave {
    private static final String PREFS = "KEY";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveSession(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Returns "" when the key was never saved. */
    public static String getSession(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void saveSession(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getSession(String key, Context context, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    /** Forgets every key but the chosen language and the backend's address. */
    public static void clearSession(Context context) {
        String lang = getSession("Lang", context), country = getSession("Lang_Country", context);
        String baseUrl = getSession("base_url", context);
        prefs(context).edit().clear().putString("Lang", lang).putString("Lang_Country", country)
                .putString("base_url", baseUrl).apply();
    }
}

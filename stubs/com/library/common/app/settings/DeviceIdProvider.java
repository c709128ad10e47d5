/*
 * Stand-in for the maker's settings library (not served by any registry): keeps the app's chosen
 * language code ("en", "ru", ...) in its own preferences; until one is set, the device locale's.
 */
package com.library.common.app.settings;

import android.content.Context;

import java.util.Locale;

public class DeviceIdProvider {

    private static final String PREFERENCES = "device_id_provider";
    private static final String KEY = "language";

    public static String get(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY, Locale.getDefault().getLanguage());
    }

    public static void set(String language, Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, language).commit();
    }
}

/*
 * Stand-in for the maker's settings library (not served by any registry): keeps the app's chosen
 * language code ("en", "ru", ...) in the default preferences under "app_language", the key of the
 * app's language setting, so that the setting shows and changes this one value; until one is set,
 * the device locale's.
 */
package com.library.common.app.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

public class DeviceIdProvider {

    private static final String KEY = "app_language";

    public static String get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY, Locale.getDefault().getLanguage());
    }

    public static void set(String language, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, language).commit();
    }
}

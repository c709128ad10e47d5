package com.meldaro.kids.journal.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.meldaro.tales.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date of the last catalog update, stored as text under key_last_update.
 */
public class DateHelper {

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static void saveLastUpdate(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_last_update), format().format(new Date())).commit();
    }

    /** A date that can't be read counts as long ago. */
    public static Date parseDate(Context context, String text) {
        try {
            return format().parse(text);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}

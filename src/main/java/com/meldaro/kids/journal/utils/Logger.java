/*
 * Sends messages to the Android log under one tag: text at debug level, throwables at error with
 * their stack trace.
 */
package com.meldaro.kids.journal.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "KidsJournal";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable t) {
        Log.e(TAG, t.toString(), t);
    }
}

package com.meldaro.kids.journal.analytics.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts downloads started and journals installed in its own preferences, while started.
 */
public class StatsManager {

    private static final StatsManager instance = new StatsManager();

    private SharedPreferences counts;

    public static StatsManager getInstance() {
        return instance;
    }

    public static void start(Context context) {
        instance.counts = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
    }

    public static void stop() {
        instance.counts = null;
    }

    public void onDownloadStarted() {
        count("downloads_started");
    }

    public void onJournalInstalled() {
        count("journals_installed");
    }

    private void count(String key) {
        SharedPreferences counts = this.counts;
        if (counts != null) counts.edit().putInt(key, counts.getInt(key, 0) + 1).apply();
    }
}

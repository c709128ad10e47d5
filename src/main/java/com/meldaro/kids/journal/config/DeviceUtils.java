package com.meldaro.kids.journal.config;

import android.preference.PreferenceManager;

import com.meldaro.kids.journal.JournalApplication;

/**
 * What the build chosen in the build dialog offers. The "build" preference is an index into
 * R.array.builds: tales, journals, podcasts, preinstalled; tales until one is chosen.
 */
public class DeviceUtils {

    private static final int TALES = 0;
    private static final int JOURNALS = 1;
    private static final int PODCASTS = 2;
    private static final int PREINSTALLED = 3;

    private static int build() {
        return PreferenceManager.getDefaultSharedPreferences(JournalApplication.getContext()).getInt("build", TALES);
    }

    public static boolean isTalesSubscriptionEnabled() {
        return build() == TALES;
    }

    public static boolean isJournalsSubscriptionEnabled() {
        return build() == JOURNALS;
    }

    public static boolean isPodcastMode() {
        return build() == PODCASTS;
    }

    /** The preinstalled build ships its catalog, hides prices and sells nothing. */
    public static boolean isPreinstalled() {
        return build() == PREINSTALLED;
    }

    public static boolean needsSync() {
        return isPreinstalled();
    }

    public static boolean isPriceHidden() {
        return isPreinstalled();
    }
}

/*
 * View and launch helpers. It formats a progress label, resolves a theme colour attribute, sets a
 * view background, and opens an installed journal's index.html in a viewer through a FileProvider
 * content URI, either directly or after an ad. launchJournal finds the file through
 * BitmapRepository.getJournalDir and relies on the calling activity to supply dialog 3.
 */
package com.meldaro.kids.journal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.meldaro.tales.R;

import java.io.File;

import lib.ads.Ads;

public class JournalHelper {

    /** The label of a download at that progress, "0" to "100". */
    public static String formatProgress(Context context, String progress) {
        return context.getString(R.string.catalog_progress, progress);
    }

    public static int resolveColorAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // With resolveRefs set, an attribute that points at a colour resource leaves a non-zero
        // resourceId, which is then read through ContextCompat. Otherwise data already holds the
        // literal colour.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * Opens the installed journal's index.html, after an ad when withAds. When the file is missing
     * the id is stored under key_damaged_journal and the activity's damaged-journal dialog (3)
     * shows; catalog screens also show it on their next resume.
     */
    public static void launchJournal(Activity activity, String id, boolean withAds, boolean track) {
        File index = new File(BitmapRepository.getJournalDir(activity, id), "index.html");
        // This check comes before tracking and launching, so a missing index is neither counted as
        // a launch nor opened.
        if (!index.exists()) {
            // commit writes synchronously, so the damaged id is stored before the dialog asks for
            // it.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString(activity.getString(R.string.key_damaged_journal), id).commit();
            activity.showDialog(3);
            return;
        }
        if (track) AppUtils.trackEvent(activity, "journal", "launch", id);
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // registered under it. The read grant lets the viewer open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", index), "text/html")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (withAds) {
            // Ads receives a Runnable that starts the viewer; when that runs is up to Ads.
            Ads.show(activity, new Launch(activity, intent));
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Carries the activity and the prepared intent into the ad callback.
     */
    static class Launch implements Runnable {
        final Activity activity;
        final Intent intent;

        Launch(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public void run() {
            activity.startActivity(intent);
        }
    }
}

package com.meldaro.kids.journal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.config.DeviceUtils;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.tales.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.ads.Ads;
import lib.analytics.tracking.sdk.AnalyticsTracker;
import lib.common.android.util.helpers.ConnectionUtils;

public class AppUtils {

    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** The catalog server: the "server_url" setting, else R.string.server_url. Ends with "/". */
    public static String getServerUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(R.string.server_url));
    }

    /** A file of the maker's other apps on the server. */
    public static String getAssetPath(Context context, String name) {
        return getServerUrl(context) + "ourapps/" + name;
    }

    public static boolean isFileExists(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionUtils.isConnected(context);
    }

    public static boolean isOnline() {
        return isNetworkAvailable(JournalApplication.getContext());
    }

    /** Shows the message and answers false when offline. */
    public static boolean checkOnline(Activity activity, int message) {
        if (isNetworkAvailable(activity)) return true;
        DialogUtils.showMessage(activity, message, null);
        return false;
    }

    public static void showError(Activity activity, String message, boolean show) {
        Logger.log("error: " + message);
        if (show) DialogUtils.showMessage(activity, message, null);
    }

    /** Every build but the preinstalled one sells through the store's in-app billing. */
    public static boolean isBillingAvailable() {
        return !DeviceUtils.isPreinstalled();
    }

    public static boolean hasInAppBilling() {
        return isBillingAvailable();
    }

    /** No build sells through an outside store. */
    public static boolean hasExternalBilling() {
        return false;
    }

    public static boolean isAnalyticsEnabled() {
        return !DeviceUtils.isPreinstalled();
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        if (isAnalyticsEnabled()) AnalyticsTracker.track(category + "/" + action + "/" + label);
    }

    public static String buildLabel(String id, String title) {
        return id + "_" + title;
    }

    public static void trackPurchase(JournalInfo journal, Context context) {
        trackEvent(context, "purchase", journal.id, journal.price);
    }

    public static void markPurchased(JournalInfo journal, Context context) {
        journal.purchased = true;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(journal.id + "_purchased", true).commit();
    }

    public static void prepareAds(Activity activity) {
        Ads.prepare(activity);
    }

    /**
     * Builds the screen anew, which loads the catalog again. The old screen lets go of the focus
     * first: a focused view removed after the TV browse fragment is gone would ask it for focus.
     */
    public static void refreshView(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        View focus = activity.getCurrentFocus();
        if (focus != null) focus.clearFocus();
        activity.recreate();
    }

    /** Starts the app again at its launcher screen, the TV one on a TV. */
    public static void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLeanbackLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}

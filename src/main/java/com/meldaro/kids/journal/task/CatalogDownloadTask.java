/*
 * Works off the main thread. It fetches "<server><language>/version", parses it as a float,
 * records the check time and compares it with currentVersion. When the server's version is newer,
 * or the check is forced, it unzips catalog.zip straight from the network into the repository
 * directory and saves the new version. onPostExecute then acts on the result code on the main
 * thread. DOWNLOADED may show a message and runs done, FAILED shows an error, and CURRENT does
 * nothing, so done never runs when the catalog is already current.
 */
package com.meldaro.kids.journal.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.library.common.app.settings.DeviceIdProvider;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.DateHelper;
import com.meldaro.kids.journal.utils.DialogUtils;
import com.meldaro.kids.journal.utils.Logger;
import com.meldaro.tales.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the catalog version of the app's language. When it is newer than
 * currentVersion, or ignorePremisses is set, it downloads catalog.zip into the repository, stores
 * the version under key_current_version plus the language, and runs done. A failure is shown.
 */
public class CatalogDownloadTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Result codes passed from doInBackground to onPostExecute.
     */
    private static final int DOWNLOADED = 0;
    private static final int CURRENT = 1;
    private static final int FAILED = 2;

    private final Activity activity;
    private final boolean showSuccess;
    private final boolean ignorePremisses;
    private final float currentVersion;
    private final Runnable done;

    public CatalogDownloadTask(Activity activity, boolean showSuccess, boolean ignorePremisses, float currentVersion, Runnable done) {
        this.activity = activity;
        this.showSuccess = showSuccess;
        this.ignorePremisses = ignorePremisses;
        this.currentVersion = currentVersion;
        this.done = done;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        String language = DeviceIdProvider.get(activity);
        String base = AppUtils.getServerUrl(activity) + language + "/";
        try {
            // The version is plain text, and trim drops surrounding whitespace such as a trailing
            // newline before parsing. Text that is not a number throws NumberFormatException and
            // ends as FAILED.
            float version = Float.parseFloat(new String(fetch(base + "version"), "UTF-8").trim());
            // The check time is saved as soon as the version is read, even when nothing gets
            // downloaded.
            DateHelper.saveLastUpdate(activity);
            // Equal versions count as current. With currentVersion 1.5, a server version of 1.5
            // returns CURRENT, while 1.6 downloads.
            if (!ignorePremisses && version <= currentVersion) {
                return CURRENT;
            }
            try (InputStream in = new URL(base + "catalog.zip").openStream()) {
                BitmapRepository.unzip(in, BitmapRepository.getInstance(activity).directory);
            }
            // The version is stored only after the unzip returns, so a failed download keeps the
            // old version and the next check tries again. commit writes synchronously, which suits
            // this background thread.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putFloat(activity.getString(R.string.key_current_version) + language, version).commit();
            return DOWNLOADED;
        } catch (IOException | NumberFormatException e) {
            Logger.log(e);
            return FAILED;
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws IOException on an HTTP error status, so a missing version file
        // becomes FAILED.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BitmapRepository.copy(in, out);
            return out.toByteArray();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // done runs only after a real download; showSuccess decides just whether the user also
        // sees a message.
        if (result == DOWNLOADED) {
            if (showSuccess) DialogUtils.showMessage(activity, R.string.catalog_updated, null);
            done.run();
        } else if (result == FAILED) {
            DialogUtils.showMessage(activity, R.string.error_catalog_download, null);
        }
    }
}

/*
 * Copies each file listed under the bundled "catalog" assets folder into the repository directory,
 * overwriting files of the same name. It then reads the copied "version" file and stores that
 * number under key_current_version plus the current language. onPostExecute runs done whether or
 * not the copy worked, so callers go on even after an IOException.
 */
package com.meldaro.kids.journal.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.library.common.app.settings.DeviceIdProvider;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.Logger;
import com.meldaro.tales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the catalog bundled with the app (assets/catalog/) into the repository, stores its version
 * and runs done.
 */
public class CatalogSyncTask extends AsyncTask<Void, Void, Boolean> {

    private final Activity activity;
    private final Runnable done;

    public CatalogSyncTask(Activity activity, Runnable done) {
        this.activity = activity;
        this.done = done;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File directory = BitmapRepository.getInstance(activity).directory;
        // Creates the folder on first launch so FileOutputStream can write into it. The call does
        // nothing when the folder already exists.
        directory.mkdirs();
        try {
            for (String name : activity.getAssets().list("catalog")) {
                try (InputStream in = activity.getAssets().open("catalog/" + name);
                     OutputStream out = new FileOutputStream(new File(directory, name))) {
                    BitmapRepository.copy(in, out);
                }
            }
            // The version is read from the freshly copied file, so the stored number matches the
            // bundled catalog.
            float version = Float.parseFloat(BitmapRepository.readFile(new File(directory, "version").getPath(), "0").trim());
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putFloat(activity.getString(R.string.key_current_version) + DeviceIdProvider.get(activity), version).commit();
            return true;
        } catch (IOException e) {
            Logger.log(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        // copied is ignored: done runs after a failed copy too.
        done.run();
    }
}

package com.meldaro.kids.journal.download;

import android.app.Activity;

import com.meldaro.kids.journal.download.listener.DownloadListener;
import com.meldaro.kids.journal.utils.DialogUtils;
import com.meldaro.tales.R;

/**
 * Shows a failed download on the activity; an interrupted one shows nothing.
 */
public class ActivityDownloadListener extends DownloadListener {

    private final Activity activity;

    public ActivityDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String reason) {
        if ("interrupted".equals(reason)) return;
        DialogUtils.showMessage(activity, "no_free_space".equals(reason) ? R.string.error_no_free_space : R.string.error_donwload_iterrupted, null);
    }
}

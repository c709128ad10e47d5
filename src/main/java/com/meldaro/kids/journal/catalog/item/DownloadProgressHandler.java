package com.meldaro.kids.journal.catalog.item;

import android.content.Context;
import android.widget.TextView;

import com.meldaro.kids.journal.utils.DialogUtils;
import com.meldaro.kids.journal.utils.JournalHelper;
import com.meldaro.kids.journal.download.listener.DownloadListener2;
import com.meldaro.tales.R;

import lib.common.android.util.helpers.Preconditions;
import lib.common.android.util.helpers.StringUtils;

/**
 * Mirrors one download's progress on a button. The button is disabled from construction until the
 * download completes or fails. On completion the button is enabled again and the given action
 * runs. On failure the button gets the download label back. The static errorShown flag lets at
 * most one error dialog be open at a time, and each new handler resets it.
 */
public class DownloadProgressHandler implements DownloadListener2 {

    private TextView textView;
    private Runnable action;
    private String lastText;
    private String downloadText;
    // only one download error dialog is shown at a time
    static volatile boolean errorShown;

    public DownloadProgressHandler(TextView textView, Runnable completionAction) {
        this.textView = textView;
        this.textView.setEnabled(false);

        // A null action fails here, at registration, rather than later when the download
        // completes.
        Preconditions.checkNotNull(completionAction, "Action cannot be null");
        this.action = completionAction;

        this.downloadText = textView.getContext().getString(R.string.catalog_action_download);
        errorShown = false;
    }

    @Override
    public void onSizeCalculated(long size) {
    }

    @Override
    public void onProgress(String text) {
        // Repeated progress strings are skipped, so the label is formatted and set only when the
        // text changes.
        if (!StringUtils.isEqual(text, lastText)) {
            lastText = text;
            textView.setText(JournalHelper.formatProgress(textView.getContext(), text));
        }
    }

    @Override
    public void onStart() {
        textView.setEnabled(false);
    }

    @Override
    public void onComplete() {
        textView.setEnabled(true);
        action.run();
    }


    @Override
    public void onError(final String reason) {
        textView.setEnabled(true);
        textView.setText(downloadText);

        Context ctx = textView.getContext();

        // For "interrupted" the flag is set and then cleared before returning, so no dialog
        // appears and a later error can still show one. "no_free_space" gets its own message, and
        // any other reason shows the interrupted-download message.
        if (!errorShown) {
            errorShown = true;

            if ("interrupted".equals(reason)) {
                errorShown = false;
                return;
            }

            DialogUtils.showMessage(ctx, ctx.getString(
                            "no_free_space".equals(reason) ? R.string.error_no_free_space : R.string.error_donwload_iterrupted),
                    new DialogDismissListener(this));
        }
    }
}

package com.meldaro.kids.journal.catalog.item;

import android.content.DialogInterface;

/**
 * Clears the static error flag of DownloadProgressHandler when the error dialog's button is
 * pressed, so the next failed download can show its own dialog.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final DownloadProgressHandler handler;

    DialogDismissListener(DownloadProgressHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadProgressHandler.errorShown = false;
    }
}

package com.meldaro.kids.journal.catalog.item;

import com.meldaro.kids.journal.download.listener.DownloadListener;

/**
 * Marks the demo as installed, so the next click launches it instead of downloading.
 */
class DemoInstallCallback extends DownloadListener {
    final DemoButtonListener holder;

    DemoInstallCallback(DemoButtonListener holder) {
        this.holder = holder;
    }

    @Override
    public void onComplete() {
        holder.presenter.getPrefs().edit().putBoolean(holder.demoId + "_installed", true).commit();
    }
}

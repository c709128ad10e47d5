package com.meldaro.kids.journal.catalog.item;

import com.meldaro.kids.journal.download.listener.DownloadListener;

/**
 * Marks a demo as installed by setting the "_installed" preference that DemoButtonListener checks
 * before deciding between opening and downloading.
 */
class DemoInstallCallback extends DownloadListener {
    final DemoButtonListener listener;

    DemoInstallCallback(DemoButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        listener.presenter.getPrefs().edit().putBoolean(listener.demoId + "_installed", true).commit();
    }
}

package com.meldaro.kids.journal.download.listener;

/**
 * A DownloadListener2 that ignores every event it does not override.
 */
public abstract class DownloadListener implements DownloadListener2 {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(String text) {
    }

    @Override
    public void onSizeCalculated(long size) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(String reason) {
    }
}

package com.meldaro.kids.journal.download.listener;

/**
 * Hears one download, on the main thread: its start, progress ("0" to "100"), size, end or error.
 */
public interface DownloadListener2 {

    void onStart();

    void onProgress(String text);

    void onSizeCalculated(long size);

    void onComplete();

    void onError(String reason);
}

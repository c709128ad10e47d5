package com.meldaro.kids.journal.tv;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.download.listener.DownloadListener2;

class TvInstallListener implements DownloadListener2 {

    private final TvDetailsFragment fragment;

    TvInstallListener(TvDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Start, progress, size and error events are ignored. Only completion changes stored or
     * shown state.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onSizeCalculated(long count) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onComplete() {
        // apply() writes in the background. The keys are "<id>_installed_version" holding the
        // version, and "requires_recheck" holding this journal's id.
        // The details screen may be closed by now: the application's preferences are used, and a
        // closed screen is not redrawn.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(JournalApplication.getContext()).edit();
        editor.putFloat(fragment.journalInfo.id + "_installed_version", fragment.journalInfo.version)
                .putString("requires_recheck", fragment.journalInfo.id).apply();
        // The flags are set before updateActions() so the redrawn buttons reflect the finished
        // install.
        fragment.journalInfo.installed = true;
        fragment.journalInfo.hasUpdate = false;
        if (fragment.isAdded()) fragment.updateActions();
    }

    @Override
    public void onProgress(String msg) {

    }
}

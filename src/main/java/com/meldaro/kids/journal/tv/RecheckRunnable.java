/*
 * Handles a completed purchase on the details screen. It marks the journal purchased, stores its
 * id under "requires_recheck" in the default preferences, refreshes the action button and starts a
 * download unless the journal is a pack or subscription.
 */
package com.meldaro.kids.journal.tv;

import android.preference.PreferenceManager;

import com.meldaro.kids.journal.utils.AppUtils;

class RecheckRunnable implements Runnable {

    final TvDetailsClickListener owner;

    RecheckRunnable(TvDetailsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.markPurchased(owner.fragment.journalInfo, owner.fragment.getContext());
        // commit() writes synchronously, so the id is stored before the download starts.
        PreferenceManager.getDefaultSharedPreferences(owner.fragment.getContext()).edit().putString("requires_recheck", owner.fragment.journalInfo.id).commit();
        owner.fragment.updateActions();
        // Packs and subscriptions start no download.
        if (!owner.fragment.journalInfo.isPackOrSubscription) {
            owner.fragment.startDownload();
        }
    }
}

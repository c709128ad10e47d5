/*
 * Routes the details screen's action buttons by id: id 1 opens the journal, or a grid of its
 * journals when it is a pack or subscription; id 2 starts a DownloadTask that reports to the host
 * activity's result handler; id 3 asks the fragment to start its download.
 */
package com.meldaro.kids.journal.tv;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.OnActionClickedListener;

import com.meldaro.kids.journal.billing.DownloadTask;
import com.meldaro.kids.journal.utils.JournalHelper;

class TvDetailsClickListener implements OnActionClickedListener {

    final TvDetailsFragment fragment;

    TvDetailsClickListener(TvDetailsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onActionClicked(Action action) {
        if (action.getId() == 1L) {
            // In the single-journal case, a null adSupport counts as false through
            // Boolean.TRUE.equals.
            if (fragment.journalInfo.isPackOrSubscription)
                BackgroundController.launchGrid(fragment.getActivity(), fragment.journalInfo.title, fragment.journalInfo.journalsInfo);
            else JournalHelper.launchJournal(fragment.getActivity(), fragment.journalInfo.id, Boolean.TRUE.equals(fragment.journalInfo.adSupport), false);
        } else if (action.getId() == 2L) { //Install
            // The cast requires the host activity to be a BaseTvActivity.
            new DownloadTask(((BaseTvActivity) fragment.getActivity()).getResultHandler(), fragment.journalInfo).start(new RecheckRunnable(this));
        } else if (action.getId() == 3L) {
            fragment.startDownload();
        }
    }

}

package com.meldaro.kids.journal.catalog.item;

import android.content.DialogInterface;

import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.JournalAccess;

/**
 * Handles the choice in the update dialog built by openJournal. Index 0 opens the journal with the
 * same completed flag as a plain open: free and ad-supported. Index 1 removes the installed
 * journal's data and downloads it again on the buy button. Any other index does nothing.
 */
class UpdateChoiceListener implements DialogInterface.OnClickListener {
    final CatalogItemPresenter presenter;

    UpdateChoiceListener(CatalogItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                presenter.setJournalInstalled(presenter.journal.id, JournalAccess.isFree(presenter.journal) &&
                        Boolean.TRUE.equals(presenter.journal.adSupport));
                break;
            case 1:
                BitmapRepository.removeJournal(presenter.journal, presenter.getPrefs());
                presenter.bindDownload(presenter.journal.id, presenter.holder.buyButton);
                break;
        }
    }
}

package com.meldaro.kids.journal.catalog.item;

import android.widget.TextView;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.utils.JournalAccess;
import com.meldaro.tales.R;

/**
 * Completion action of the progress handler in an online download. A free journal gets the
 * installed labels and a catalog refresh. A paid journal gets the online label back on its button.
 */
class OnlineCheckTask implements Runnable {
    final CatalogItemPresenter presenter;
    final JournalInfo info;
    final TextView view;

    OnlineCheckTask(CatalogItemPresenter presenter, JournalInfo info, TextView view) {
        this.presenter = presenter;
        this.info = info;
        this.view = view;
    }

    @Override
    public void run() {
        if (JournalAccess.isFree(info)) {
            presenter.installedAction.run();
        } else {
            view.setText(R.string.catalog_button_online);
        }
    }
}

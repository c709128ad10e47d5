package com.meldaro.kids.journal.catalog.item;

import com.meldaro.tales.R;

/**
 * Puts the installed state on a row: open on the buy button, installed on the price label, then a
 * catalog refresh. It is the default completion action for journal downloads.
 */
class ShowInstalledStateTask implements Runnable {

    final CatalogItemPresenter presenter;

    ShowInstalledStateTask(CatalogItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.holder.buyButton.setText(presenter.activity.getString(R.string.catalog_action_open));
        presenter.holder.price.setText(presenter.activity.getString(R.string.catalog_state_installed));
        presenter.refreshList();
    }
}

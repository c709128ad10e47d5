package com.meldaro.kids.journal.catalog.item;

import android.widget.TextView;

import com.meldaro.tales.R;

/**
 * Completion action for a demo download: puts the demo label back on the button in place of the
 * progress text.
 */
class DemoLabelTask implements Runnable {
    final CatalogItemPresenter presenter;
    final TextView view;

    DemoLabelTask(CatalogItemPresenter presenter, TextView view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public void run() {
        view.setText(presenter.activity.getString(R.string.catalog_button_demo));
    }
}

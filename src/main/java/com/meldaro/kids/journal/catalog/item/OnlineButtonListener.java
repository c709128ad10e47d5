package com.meldaro.kids.journal.catalog.item;

import android.view.View;
import android.widget.TextView;

import com.meldaro.kids.journal.utils.AppUtils;

/**
 * Handles clicks on the online button. It logs two analytics events and then runs the presenter's
 * online flow, which checks connectivity and then either downloads the journal or opens it.
 */
class OnlineButtonListener implements View.OnClickListener {
    final CatalogItemPresenter presenter;
    final TextView button;

    OnlineButtonListener(CatalogItemPresenter presenter, TextView button) {
        this.presenter = presenter;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(presenter.activity, "catalog", "online", "click_online_button");
        AppUtils.trackEvent(presenter.activity, "catalog", "online", "click_online_free");
        presenter.startOnlineFlow(presenter.journal, button);
    }
}

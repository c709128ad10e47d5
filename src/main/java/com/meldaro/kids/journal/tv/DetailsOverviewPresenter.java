/*
 * Overview row presenter for the details screen that inflates a custom layout instead of the
 * Leanback default. TvDetailsFragment builds it with the details and logo presenters and registers
 * it for DetailsOverviewRow items.
 */
package com.meldaro.kids.journal.tv;

import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.Presenter;

import com.meldaro.tales.R;

/**
 * Overview row presenter that keeps its details fragment and returns tv_details_custom_layout from
 * getLayoutResourceId().
 */
class DetailsOverviewPresenter extends FullWidthDetailsOverviewRowPresenter {

    final TvDetailsFragment fragment;

    DetailsOverviewPresenter(TvDetailsFragment fragment, Presenter detailsPresenter, DetailsOverviewLogoPresenter logoPresenter) {
        super(detailsPresenter, logoPresenter);
        this.fragment = fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        // The layout must contain the view ids that FullWidthDetailsOverviewRowPresenter looks up
        // when it binds its parts.
        return R.layout.tv_details_custom_layout;
    }
}

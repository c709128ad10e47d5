/*
 * Retry handler for the error screen: a click casts the host activity to TvBrowseActivity, which
 * it must be, and calls downloadCatalog(true) to fetch the catalog again.
 */
package com.meldaro.kids.journal.tv;

import android.view.View;

import com.meldaro.kids.journal.catalog.TvBrowseActivity;

class TvErrorRetryListener implements View.OnClickListener {

    private final TvErrorFragment fragment;

    TvErrorRetryListener(TvErrorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((TvBrowseActivity) fragment.getActivity()).downloadCatalog(true);
    }
}

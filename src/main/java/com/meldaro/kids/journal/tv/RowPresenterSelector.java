/*
 * Header presenter selector for the browse screen. It returns a new TvHeaderPresenter for every
 * header, whatever the item.
 */
package com.meldaro.kids.journal.tv;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.meldaro.kids.journal.tv.presenter.TvHeaderPresenter;

class RowPresenterSelector extends PresenterSelector {

    final TvBrowseFragment fragment;

    RowPresenterSelector(TvBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Presenter getPresenter(Object item) {
        return new TvHeaderPresenter();
    }
}

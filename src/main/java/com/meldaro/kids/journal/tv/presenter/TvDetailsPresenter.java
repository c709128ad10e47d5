/*
 * Fills the details panel layout with a journal's title and long description; unbinding does
 * nothing, since binding only sets text.
 */
package com.meldaro.kids.journal.tv.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.tales.R;

public class TvDetailsPresenter extends Presenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        return new Presenter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_details_presenter, parent, false));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The item must be a JournalInfo, or the cast throws. A null long description shows as
        // empty, and literal backslash-n pairs become line breaks.
        JournalInfo journal = (JournalInfo) item;

        ((TextView) viewHolder.view.findViewById(R.id.tv_details_title))
                .setText(journal.title);

        ((TextView) viewHolder.view.findViewById(R.id.tv_details_description))
                .setText(journal.longDescription == null
                ? "" : journal.longDescription.replace("\\n", "\n"));
    }
}

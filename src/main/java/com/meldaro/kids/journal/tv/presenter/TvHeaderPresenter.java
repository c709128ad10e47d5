/*
 * Draws row headers from a custom layout with white label text, fading them by select level: the
 * unselected alpha comes from the leanback fraction resource and rises linearly to fully opaque as
 * the header becomes selected.
 */
package com.meldaro.kids.journal.tv.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.meldaro.tales.R;

public class TvHeaderPresenter extends RowHeaderPresenter {
    private float alpha;

    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The fraction is read on each view creation and kept in one field shared by every header
        // of this presenter.
        alpha = parent.getResources().getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        View view = ((LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tv_icon_header_item, null);
        view.setAlpha(alpha);
        return new RowHeaderPresenter.ViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        HeaderItem headerItem = ((Row) item).getHeaderItem();
        View v = viewHolder.view;
        v.setFocusable(true);
        TextView label = v.findViewById(R.id.header_label);
        label.setTextColor(Color.WHITE);
        label.setText(headerItem.getName());
    }

    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder vh) {
        // Linear blend: with alpha 0.5 and select level 0.4 the view gets 0.5 + 0.4 × 0.5 = 0.7;
        // level 1 gives 1.
        vh.view.setAlpha(alpha + vh.getSelectLevel() * (1.0f - alpha));
    }
}

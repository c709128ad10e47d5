package com.meldaro.kids.journal.catalog.description;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.meldaro.kids.journal.catalog.item.CatalogItemPresenter;
import com.meldaro.kids.journal.catalog.item.CatalogItemViewHolder;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.utils.JournalHelper;
import com.meldaro.tales.R;

/**
 * One journal in full over the list: the detailed row with its description, buttons and size.
 * The activity adds it under the tag "description_fragment".
 */
public class DescriptionFragment extends Fragment {

    private boolean closing;

    public DescriptionFragment() {
    }

    public DescriptionFragment(JournalInfo journal) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("journal", journal);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.setBackgroundColor(JournalHelper.resolveColorAttr(inflater.getContext(), android.R.attr.colorBackground));
        scroll.setClickable(true);
        View row = inflater.inflate(R.layout.catalog_item, scroll, false);
        JournalInfo journal = (JournalInfo) getArguments().getSerializable("journal");
        new CatalogItemPresenter(getActivity(), journal, new CatalogItemViewHolder(row), true).setDetailed(true).bind();
        scroll.addView(row);
        return scroll;
    }

    /** Attached and not about to close for another screen. */
    public boolean isDescriptionAttached() {
        return isAdded() && !closing;
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }
}

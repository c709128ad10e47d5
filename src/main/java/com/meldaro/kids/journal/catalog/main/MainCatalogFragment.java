package com.meldaro.kids.journal.catalog.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.catalog.item.CatalogItemPresenter;
import com.meldaro.kids.journal.catalog.item.CatalogItemViewHolder;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.tales.R;

import java.util.Collections;
import java.util.List;

/**
 * A list of catalog rows under category headers: the main catalog's categories, or with the
 * argument "category" one of "packs" and "my_lib". A row opens its description.
 */
public class MainCatalogFragment extends Fragment {

    private LinearLayout list;

    public MainCatalogFragment() {
    }

    public MainCatalogFragment(String categoryId) {
        Bundle arguments = new Bundle();
        arguments.putString("category", categoryId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        refresh();
        return scroll;
    }

    /** Binds every row anew to the journals' current state. */
    public void refresh() {
        final StructuredCatalogActivity activity = (StructuredCatalogActivity) getActivity();
        if (list == null || activity == null || activity.scheme == null) return;
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Category category : categories(activity)) {
            TextView header = new TextView(activity);
            header.setPadding(16, 24, 16, 8);
            header.setTextAppearance(activity, R.style.TextAppearance_AppCompat_Title);
            header.setText(category.title);
            list.addView(header);
            for (final JournalInfo journal : category.journalsInfo) {
                View row = inflater.inflate(R.layout.catalog_item, list, false);
                new CatalogItemPresenter(activity, journal, new CatalogItemViewHolder(row), false).bind();
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showDescription(journal);
                    }
                });
                list.addView(row);
            }
        }
    }

    private List<Category> categories(StructuredCatalogActivity activity) {
        String id = getArguments() == null ? null : getArguments().getString("category");
        if ("my_lib".equals(id)) {
            return Collections.singletonList(activity.scheme.getInstalledCategory());
        }
        if ("packs".equals(id)) {
            Category packs = new Category();
            packs.title = getString(R.string.drawer_packs);
            packs.journalsInfo = activity.scheme.subsAndPacks;
            return Collections.singletonList(packs);
        }
        return activity.categories;
    }
}

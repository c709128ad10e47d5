/*
 * Home browse screen with one row per catalog category plus a final row of menu items;
 * BackgroundController handles the backdrop and clicks. Building rows needs both the adapter,
 * created in onActivityCreated, and a scheme from setScheme. Whichever of the two arrives last
 * builds the rows, so the two calls may come in either order. The entrance transition prepared in
 * onActivityCreated starts only once the rows exist.
 */
package com.meldaro.kids.journal.tv;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.Scheme;
import com.meldaro.kids.journal.tv.model.HomeMenuItem;
import com.meldaro.kids.journal.tv.presenter.TvCardPresenter;
import com.meldaro.tales.R;

public class TvBrowseFragment extends BrowseSupportFragment {

    private BackgroundController backgroundController = new BackgroundController();
    private ArrayObjectAdapter rowsAdapter;

    private Scheme scheme;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Attached first because it needs the activity window, and the listeners set next share
        // this controller.
        backgroundController.attachFragment(this);
        setupUi();
        setupListeners();

        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(rowsAdapter);

        // setScheme may have been called before the adapter existed; those rows are built here.
        if (scheme != null) {
            buildRows();
        }

        prepareEntranceTransition();
    }

    private void buildRows() {
        // Clearing first makes a repeated setScheme replace the rows instead of appending to them.
        rowsAdapter.clear();

        for (Category category : scheme.categories) {
            HeaderItem header = new HeaderItem(category.title);
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new TvCardPresenter());
            ListRow listRow = new ListRow(header, listRowAdapter);
            rowsAdapter.add(listRow);

            // Inserting at index 0 of the empty adapter keeps the category's own order.
            listRowAdapter.addAll(0, category.journalsInfo);
        }

        HeaderItem header = new HeaderItem(getString(R.string.tv_additional_section));
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new TvCardPresenter());
        // The MY_LIB item carries the installed category as its extra, which ItemClickListener
        // casts to Category to open the grid.
        listRowAdapter.add(new HomeMenuItem(HomeMenuItem.HomeItemType.MY_LIB, R.string.catalog_lib_my, R.drawable.ic_my_lib_vector, scheme.getInstalledCategory()));
        listRowAdapter.add(new HomeMenuItem(HomeMenuItem.HomeItemType.UPDATE_CATALOG, R.string.catalog_menu_refresh, R.drawable.ic_update_vector));
        listRowAdapter.add(new HomeMenuItem(HomeMenuItem.HomeItemType.SETTINGS, R.string.drawer_settings, R.drawable.ic_settings_vector));
        ListRow listRow = new ListRow(header, listRowAdapter);
        rowsAdapter.add(listRow);

        startEntranceTransition();
    }

    @Override
    public void onDestroy() {
        backgroundController.releaseBackground();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        backgroundController.resumeBackground();
        super.onStop();
    }

    private void setupListeners() {
        setOnItemViewClickedListener(new BackgroundController.ItemClickListener(getActivity()));
        setOnItemViewSelectedListener(new BackgroundController.ItemSelectedListener(backgroundController));
    }

    private void setupUi() {
        setTitle(getString(R.string.app_name));
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(ContextCompat.getColor(getActivity(), R.color.tv_primary_color));
        // Header cards are drawn by the presenter that RowPresenterSelector returns.
        setHeaderPresenterSelector(new RowPresenterSelector(this));
    }

    /**
     * Before onActivityCreated this only stores the scheme. Afterwards the scheme must not be
     * null, because buildRows reads its categories.
     */
    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
        if (rowsAdapter != null) {
            buildRows();
        }
    }

}

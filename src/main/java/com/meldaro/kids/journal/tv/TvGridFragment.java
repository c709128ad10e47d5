package com.meldaro.kids.journal.tv;

import android.os.Bundle;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.tv.presenter.TvCardPresenter;

import java.util.List;

/**
 * Vertical grid of journal cards, filled from the "journal_infos" and "title" bundle entries.
 */
public class TvGridFragment extends VerticalGridSupportFragment {

    /**
     * One final adapter is reused, so updateFromArguments can run any number of times on the same
     * grid.
     */
    private final ArrayObjectAdapter adapter = new ArrayObjectAdapter(new TvCardPresenter());
    private final BackgroundController backgroundController = new BackgroundController();

    public TvGridFragment() {
        m(new Bundle());
    }

    private void setupGrid() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.a(5);
        a(gridPresenter);
        ua();
    }

    @Override
    public void O() {
        backgroundController.releaseBackground();
        super.O();
    }

    @Override
    public void V() {
        backgroundController.resumeBackground();
        super.V();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        backgroundController.attachFragment(this);
        a(new BackgroundController.ItemClickListener(f()));
        a(new BackgroundController.ItemSelectedListener(backgroundController));
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        a(adapter);

        if (savedInstanceState == null) {
            ta();
        }
        setupGrid();
        updateFromArguments();
    }

    private void setItems(List<JournalInfo> items) {
        // Clears first so reapplied arguments replace the items. A null list leaves the grid
        // empty.
        adapter.g();
        if(items != null) {
            adapter.addAll(0, (List)items);
        }
    }

    public void updateFromArguments() {
        setItems((List<JournalInfo>)k().getSerializable("journal_infos"));
        // A missing title becomes an empty string, and missing journal_infos give an empty grid.
        b((CharSequence)k().getString("title", ""));
    }
}

/*
 * Five-column grid of journal cards read from its arguments, with the same backdrop and click
 * handling as the browse screen. The constructor sets an empty arguments bundle so the host can
 * write "journal_infos" and "title" into it and call updateFromArguments at any time. onCreate
 * also reads the arguments; if it runs before the host writes them, the grid starts empty and the
 * title blank.
 */
package com.meldaro.kids.journal.tv;

import android.os.Bundle;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.tv.presenter.TvCardPresenter;

import java.util.List;

public class TvGridFragment extends VerticalGridSupportFragment {

    private final ArrayObjectAdapter adapter = new ArrayObjectAdapter(new TvCardPresenter());
    private final BackgroundController backgroundController = new BackgroundController();

    public TvGridFragment() {
        // Supplies a bundle so getArguments() is non-null even when no caller passes one.
        setArguments(new Bundle());
    }

    private void setupGrid() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(5);
        setGridPresenter(gridPresenter);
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binds the backdrop to the activity window; the selection listener then feeds this same
        // controller.
        backgroundController.attachFragment(this);
        setOnItemViewClickedListener(new BackgroundController.ItemClickListener(getActivity()));
        setOnItemViewSelectedListener(new BackgroundController.ItemSelectedListener(backgroundController));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAdapter(adapter);

        // Only a fresh start prepares the entrance transition; setupGrid then starts it.
        if (savedInstanceState == null) {
            prepareEntranceTransition();
        }
        setupGrid();
        updateFromArguments();
    }

    /**
     * A null list leaves the grid empty; otherwise the items appear in list order.
     */
    private void setItems(List<JournalInfo> items) {
        adapter.clear();
        if(items != null) {
            adapter.addAll(0, items);
        }
    }

    public void updateFromArguments() {
        // Unchecked cast: the stored value must be a List of JournalInfo, such as the ArrayList
        // that launchGrid passes. A missing title falls back to "".
        setItems((List<JournalInfo>)getArguments().getSerializable("journal_infos"));
        setTitle(getArguments().getString("title", ""));
    }
}

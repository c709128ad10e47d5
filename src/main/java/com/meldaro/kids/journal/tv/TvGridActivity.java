/*
 * Grid screen that copies the "journal_infos" list and the "title" from its intent into the
 * arguments of the TvGridFragment from its layout, then asks the fragment to refresh.
 */
package com.meldaro.kids.journal.tv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.meldaro.tales.R;

public class TvGridActivity extends BaseTvActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_vertical_grid);
        // The fragment comes from the layout, so it exists once setContentView returns. Its
        // constructor supplied an arguments bundle, so getArguments() is non-null here.
        TvGridFragment fragment = (TvGridFragment) getSupportFragmentManager().findFragmentById(
                R.id.tv_grid_fragment);
        fragment.getArguments().putSerializable("journal_infos", getIntent().getSerializableExtra("journal_infos"));
        fragment.getArguments().putString("title", getIntent().getStringExtra("title"));
        // Needed because the fragment's onCreate may already have read the arguments while they
        // were still empty.
        fragment.updateFromArguments();
    }

}

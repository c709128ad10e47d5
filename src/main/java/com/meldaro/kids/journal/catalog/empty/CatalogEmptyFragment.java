package com.meldaro.kids.journal.catalog.empty;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shown instead of the catalog when there is none to show, with a message saying why.
 */
public class CatalogEmptyFragment extends Fragment {

    public CatalogEmptyFragment() {
    }

    public CatalogEmptyFragment(String message) {
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(getArguments() == null ? "" : getArguments().getString("message"));
        return text;
    }
}

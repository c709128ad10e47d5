/*
 * Error screen for a damaged catalog with a refresh button handled by TvErrorRetryListener. The
 * content is set again on each onStart, and onStop removes everything posted to handler so no
 * queued work runs after the screen stops.
 */
package com.meldaro.kids.journal.tv;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.ErrorSupportFragment;

import com.meldaro.tales.R;

public class TvErrorFragment extends ErrorSupportFragment {

    private final android.os.Handler handler = new android.os.Handler();
    private void setupErrorScreen() {
        setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.lb_ic_sad_cloud));
        setMessage(getResources().getString(R.string.error_damaged_catalog));
        // Turns off the library's default background for the error screen.
        setDefaultBackground(false);

        setButtonText(getResources().getString(R.string.catalog_button_refresh));
        setButtonClickListener(new TvErrorRetryListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        setupErrorScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.app_name));
    }
}

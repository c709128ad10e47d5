package com.meldaro.kids.journal.tv;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.ErrorSupportFragment;

import com.meldaro.tales.R;

public class TvErrorFragment extends ErrorSupportFragment {

    private final android.os.Handler handler = new android.os.Handler();
    /**
     * Shows the damaged catalog message with a refresh button whose clicks go to
     * TvErrorRetryListener.
     */
    private void setupErrorScreen() {
        a(ContextCompat.getDrawable(m(), R.drawable.lb_ic_sad_cloud));
        c(w().getString(R.string.error_damaged_catalog));
        k(false);

        b(w().getString(R.string.catalog_button_refresh));
        b(new TvErrorRetryListener(this));
    }

    @Override
    public void U() {
        super.U();
        setupErrorScreen();
    }

    @Override
    public void V() {
        super.V();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        b((CharSequence)w().getString(R.string.app_name));
    }
}

/*
 * Hosts the details screen through the tv_fragment_details layout. The static block lets AppCompat
 * load vector drawables from resources.
 */
package com.meldaro.kids.journal.tv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.meldaro.tales.R;

public class TvDetailsActivity extends BaseTvActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_fragment_details);
    }

}

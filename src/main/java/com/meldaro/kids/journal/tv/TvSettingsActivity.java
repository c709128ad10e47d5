/*
 * Hosts the settings screen through the tv_settings_fragment layout. The static block enables
 * AppCompat vector drawables from resources. It extends plain Activity rather than BaseTvActivity.
 */
package com.meldaro.kids.journal.tv;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.meldaro.tales.R;

public class TvSettingsActivity extends Activity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_settings_fragment);
    }
}

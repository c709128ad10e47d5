/*
 * Applies a language choice from the TV settings screen: the new value becomes the preference
 * summary and is stored through DeviceIdProvider, a flag asks for the general screen, and the app
 * restarts.
 */
package com.meldaro.kids.journal.tv;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.preference.Preference;

import com.library.common.app.settings.DeviceIdProvider;

import com.meldaro.kids.journal.utils.AppUtils;

class TvSettingsChangeListener implements Preference.OnPreferenceChangeListener {

    private final TvSettingsFragment.LanguageSettingsFragment fragment;

    TvSettingsChangeListener(TvSettingsFragment.LanguageSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String language = (String) newValue;
        preference.setSummary(fragment.labelFor(language));

        DeviceIdProvider.set(language, fragment.getActivity());
        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        // commit() blocks until the write is done, so the flag is saved before AppUtils.restart
        // runs.
        pr.edit().putBoolean("show_general_screen", true).commit();
        AppUtils.restart(fragment.getActivity());
        // Returning true lets the preference keep the new value.
        return true;
    }
}

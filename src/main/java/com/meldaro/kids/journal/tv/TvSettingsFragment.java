/*
 * Leanback settings screen built from the tv_settings XML. Every screen, the first one and each
 * nested one, is a LanguageSettingsFragment that receives the resource id and an optional root key
 * in its arguments. The first screen is kept in rootScreen, which findPreference searches when a
 * dialog preference asks for its preference. Each screen sets a fixed version summary and shows
 * the label of the current language, and TvSettingsChangeListener handles changes to the language.
 */
package com.meldaro.kids.journal.tv;

import android.os.Bundle;

import androidx.leanback.preference.LeanbackPreferenceFragment;
import androidx.leanback.preference.LeanbackSettingsFragment;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceScreen;

import com.meldaro.tales.R;

public class TvSettingsFragment extends LeanbackSettingsFragment implements DialogPreference.TargetFragment {

    /**
     * Set in onPreferenceStartInitialScreen. findPreference relies on it, so that call must come
     * first.
     */
    private PreferenceFragment rootScreen;
    @Override
    public void onPreferenceStartInitialScreen() {
        rootScreen = createPreferenceFragment(R.xml.tv_settings, null);
        startPreferenceFragment(rootScreen);
    }

    private PreferenceFragment createPreferenceFragment(int preferenceResId, String root) {
        PreferenceFragment fragment = new LanguageSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("preferenceResource", preferenceResId);
        // A null root means the whole resource is loaded; onCreatePreferences makes that choice.
        args.putString("root", root);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment preferenceFragment, Preference preference) {
        // Returning false reports the request as unhandled; no custom fragment is started.
        return false;
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragment caller, PreferenceScreen pref) {
        // Nested screens reuse the same XML resource, with pref.getKey() as the root.
        PreferenceFragment fragment = createPreferenceFragment(R.xml.tv_settings, pref.getKey());
        startPreferenceFragment(fragment);
        return true;
    }

    @Override
    public Preference findPreference(CharSequence key) {
        // Searches the first screen, which loaded the whole XML resource.
        return rootScreen.findPreference(key);
    }

    public static class LanguageSettingsFragment extends LeanbackPreferenceFragment {

        private String[] values;
        private String[] entries;

        public LanguageSettingsFragment() {}

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {

            // With no root, addPreferencesFromResource loads the whole XML. With a key,
            // setPreferencesFromResource shows only that nested screen.
            String root = getArguments().getString("root", null);
            int prefResId = getArguments().getInt("preferenceResource");
            if (root == null) {
                addPreferencesFromResource(prefResId);
            } else {
                setPreferencesFromResource(prefResId, root);
            }
            // Read as parallel arrays, where index i of values pairs with index i of entries;
            // labelFor relies on this and needs entries to be non-empty.
            entries = getResources().getStringArray(R.array.language_entries);
            values = getResources().getStringArray(R.array.language_values);
            // Both keys must exist in the screen being shown, nested screens included, or the
            // calls below throw NullPointerException.
            Preference versionPref = findPreference(getString(R.string.key_version));
            versionPref.setSummary("2.3.1");
            ListPreference langPref = (ListPreference)findPreference(getString(R.string.key_app_language));
            langPref.setSummary(labelFor(langPref.getValue()));
            langPref.setOnPreferenceChangeListener(new TvSettingsChangeListener(this));
        }

        // Falls back to the first entry when the stored value is unknown.
        CharSequence labelFor(String value) {
            // Example: with values {"en","fr"} and entries {"English","French"}, "fr" matches
            // index 1 and returns "French", while null or "de" matches nothing and returns
            // "English".
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(value)) {
                    return entries[i];
                }
            }
            return entries[0];
        }
    }

}

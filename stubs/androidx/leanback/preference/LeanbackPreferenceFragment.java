/*
 * Small replacement for androidx.leanback:leanback-preference, which no registry here serves:
 * a preference screen shown inside a LeanbackSettingsFragment, which gets its screen callbacks.
 */
package androidx.leanback.preference;

import android.app.Fragment;

import androidx.preference.PreferenceFragment;

public abstract class LeanbackPreferenceFragment extends PreferenceFragment {

    @Override
    public Fragment getCallbackFragment() {
        return getParentFragment();
    }
}

/*
 * Small replacement for androidx.leanback:leanback-preference, which no registry here serves:
 * the settings host, a framework fragment that shows one preference screen at a time in its own
 * container, the first from onPreferenceStartInitialScreen and later ones on its back stack.
 */
package androidx.leanback.preference;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.preference.PreferenceFragment;

public abstract class LeanbackSettingsFragment extends Fragment
        implements PreferenceFragment.OnPreferenceStartFragmentCallback,
        PreferenceFragment.OnPreferenceStartScreenCallback {

    // the same id on every instance, so screens restored from saved state find their container
    private final int containerId = android.R.id.list_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        FrameLayout screens = new FrameLayout(inflater.getContext());
        screens.setId(containerId);
        view.addView(screens);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            onPreferenceStartInitialScreen();
        }
    }

    public abstract void onPreferenceStartInitialScreen();

    public void startPreferenceFragment(Fragment fragment) {
        android.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (getChildFragmentManager().findFragmentById(containerId) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}

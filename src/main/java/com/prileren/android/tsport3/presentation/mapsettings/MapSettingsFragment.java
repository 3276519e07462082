/*
 * Shows two switches, one for Google map and one for Amap, loaded from map_setting_preference, and
 * keeps them opposite over the single isGoogleMap flag in the application configuration. onCreate
 * loads the XML, caches both switches in static fields, attaches one shared change listener and
 * sets their checked state from the stored flag. A toggle writes that flag, re-reads it to set
 * both switches and finishes the host activity. The presenter is held only so it can be destroyed
 * in onDestroy.
 */
package com.prileren.android.tsport3.presentation.mapsettings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import timber.log.Timber;

public class MapSettingsFragment extends PreferenceFragment implements MapSettingsContract.View {
    private MapSettingsContract.Presenter mPresenter;
    private static SwitchPreference mGooglePreference;
    private static SwitchPreference mAmapPreference;

    public static MapSettingsFragment newInstance() {
        return new MapSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.map_setting_preference);
        // These keys must match the keys in the preference XML; a missing key returns null and
        // initPreferences would then throw a NullPointerException.
        mGooglePreference = (SwitchPreference) findPreference("google_map");
        mAmapPreference = (SwitchPreference) findPreference("amap_map");
        initPreferences();
        initActivityState();
    }

    private void initPreferences() {
        mGooglePreference.setOnPreferenceChangeListener(mOnChangeListener);
        mAmapPreference.setOnPreferenceChangeListener(mOnChangeListener);
    }

    private void initActivityState() {
        // The one stored flag drives both switches; for example true checks Google and unchecks
        // Amap.
        boolean isGoogleMap = LovewinApplication.getConfiguration().isGoogleMap(LovewinApplication.getContext());
        mGooglePreference.setChecked(isGoogleMap);
        mAmapPreference.setChecked(!isGoogleMap);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A fragment the system restored has no presenter; the activity replaces it with a new one.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(MapSettingsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }

    /**
     * The listener tells the switches apart by comparing references with the cached static fields.
     */
    Preference.OnPreferenceChangeListener mOnChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            try {
                if (preference == mGooglePreference) {
                    // The Google switch stores its new value as is.
                    LovewinApplication.getConfiguration().setGoogleMap(LovewinApplication.getContext(), (Boolean) newValue);
                } else if (preference == mAmapPreference) {
                    // Turning Amap on stores false for Google, and turning it off stores true, so
                    // switching off one map selects the other.
                    LovewinApplication.getConfiguration().setGoogleMap(LovewinApplication.getContext(), !(Boolean) newValue);
                } else {
                    Timber.e("onPreferenceChange error preference");
                    return false;
                }
            } catch (SecurityException e) {
                // Returning false rejects the change, so the switch keeps its old state and the
                // screen stays open.
                return false;
            }
            // Re-reading the stored flag flips the other switch too; turning Google off stores
            // false, unchecks Google and checks Amap.
            initActivityState();
            getActivity().finish();
            // Returning true lets the framework apply the new switch value while the host activity
            // finishes.
            return true;
        }
    };
}

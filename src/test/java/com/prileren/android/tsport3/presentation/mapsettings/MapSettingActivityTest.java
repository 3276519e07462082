/*
 * Checks the map choice screen: a click on its preference list stores the choice and closes the
 * screen, and a rebuilt screen shows the stored choice. The choice lives in the application
 * configuration. Each test sets it before the screen is built, so the switches start from a known
 * state.
 */
package com.prileren.android.tsport3.presentation.mapsettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapSettingActivityTest {

    @Test
    public void choosingAMapStoresItAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from Google map chosen, so the switch must read checked before the click.
        LovewinApplication.getConfiguration().setGoogleMap(app, true);
        MapSettingActivity screen = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
        MapSettingsFragment settings = (MapSettingsFragment) screen.getFragmentManager().findFragmentById(R.id.settings_content);
        assertTrue(((SwitchPreference) settings.findPreference("google_map")).isChecked());

        ListView list = settings.getView().findViewById(android.R.id.list);
        // Clicks row 1 of the preference list; the assertions show that this turns Google map off
        // in both the configuration and the switch.
        list.performItemClick(null, 1, 1);
        assertFalse(LovewinApplication.getConfiguration().isGoogleMap(app));
        assertFalse(((SwitchPreference) settings.findPreference("google_map")).isChecked());
        assertTrue(screen.isFinishing());
        // the screen closes itself past the activity list: leave the list as found
        ActivityUtils.getManager().finishActivity(screen);
    }

    @Test
    public void aRecreatedScreenShowsTheChoice() {
        LovewinApplication.getConfiguration().setGoogleMap(RuntimeEnvironment.getApplication(), false);
        // recreate() rebuilds the activity, so the checked switch comes from the stored choice and
        // not from the first instance.
        ActivityController<MapSettingActivity> screen = Robolectric.buildActivity(MapSettingActivity.class).setup().recreate();
        MapSettingsFragment settings = (MapSettingsFragment) screen.get().getFragmentManager().findFragmentById(R.id.settings_content);
        assertTrue(((SwitchPreference) settings.findPreference("amap_map")).isChecked());
        screen.pause().stop().destroy();
        // Also takes the screen off the activity list, as the first test does.
        ActivityUtils.getManager().finishActivity(MapSettingActivity.class);
    }
}

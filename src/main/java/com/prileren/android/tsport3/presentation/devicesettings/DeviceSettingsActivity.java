/*
 * Builds the device settings screen. It registers with the app's activity manager, sets up a
 * toolbar with a back arrow, and hosts a DeviceSettingsFragment joined to a new
 * DeviceSettingsPresenter. Back, from either the arrow or the system, goes through ActivityUtils
 * instead of the default handling.
 */
package com.prileren.android.tsport3.presentation.devicesettings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.utils.ActivityUtils;

/**
 * Phone-side alert settings (ringtone, vibration). On start the presenter pushes the stored
 * disconnect alert to the watch.
 */
public class DeviceSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getManager().addActivity(this);
        setContentView(R.layout.activity_device_settings);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_device_settings);
        ImageView leftImage = findViewById(R.id.left_image);
        leftImage.setImageResource(R.mipmap.left_arrow);
        leftImage.setOnClickListener(v -> onBackPressed());

        DeviceSettingsFragment fragment = DeviceSettingsFragment.newInstance();
        DeviceSettingsPresenter presenter = new DeviceSettingsPresenter();
        // The fragment's onDestroy calls mPresenter.destroy(), so both are joined before the commit.
        fragment.setPresenter(presenter);
        presenter.setView(fragment);
        // start() runs before the commit, so it works before the fragment's views exist.
        presenter.start();
        // replace drops any fragment already in the container, such as one restored after
        // recreation, since savedInstanceState is passed on to super.
        getFragmentManager().beginTransaction().replace(R.id.settings_content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the activity manager finishes this activity instead.
        ActivityUtils.getManager().finishActivity(this);
    }
}

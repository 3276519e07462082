/*
 * Hosts the map settings screen: it registers itself with the activity manager, inflates a layout
 * with a toolbar, sets the map setting title and a back arrow, and places a MapSettingsFragment
 * linked to a new MapSettingsPresenter into the settings_content container. The toolbar arrow and
 * the system back key both go through onBackPressed, which hands finishing to the activity
 * manager.
 */
package com.prileren.android.tsport3.presentation.mapsettings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.utils.ActivityUtils;

/**
 * 地图设置
 */
public class MapSettingActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_title)
    protected TextView mTitle;
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with finishActivity in onBackPressed, which closes the screen
        // through the same manager.
        ActivityUtils.getManager().addActivity(this);
        setContentView(R.layout.activity_device_settings);
        // Binding must follow setContentView because the bound views are looked up in the inflated
        // layout; before it mToolbar, mTitle and mLeftImage are null.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // The toolbar's own title is hidden so only the text in mTitle shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.map_setting);

        mLeftImage.setImageResource(R.mipmap.left_arrow);
        MapSettingsFragment settingActivityFragment = new MapSettingsFragment();
        MapSettingsPresenter mapSettingsPresenter = new MapSettingsPresenter();
        settingActivityFragment.setPresenter(mapSettingsPresenter);
        // The presenter and fragment are linked both ways before the commit. The fragment's
        // onDestroy calls mPresenter.destroy() when it has one.
        mapSettingsPresenter.setView(settingActivityFragment);
        // getFragmentManager is the platform manager, which MapSettingsFragment needs because it
        // extends the framework PreferenceFragment.
        getFragmentManager().beginTransaction().replace(R.id.settings_content, settingActivityFragment).commit();
    }

    /**
     * The arrow click and the back key share this method; super.onBackPressed is not called.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }
}

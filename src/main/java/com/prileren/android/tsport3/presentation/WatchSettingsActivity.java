/*
 * Shows the device settings menu. After binding its views, it hides the sleep, menu and
 * sedentary-reminder rows that the connected wearable's feature config does not support. Each row
 * click opens the matching settings screen on top of this one. The back arrow finishes this screen
 * through ActivityUtils' manager. The no-disturb and alarm-clock rows are never hidden by this
 * code.
 */
package com.prileren.android.tsport3.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.utils.ActivityUtils;

public class WatchSettingsActivity extends AcBase {
  @BindView(R.id.toolbar) protected Toolbar mToolbar;
  @BindView(R.id.toolbar_title) protected TextView mTitle;
  @BindView(R.id.left_image) public ImageView mLeftImage;

  @BindView(R.id.setting_sleep) public RelativeLayout setting_sleep;
  @BindView(R.id.setting_menu) public RelativeLayout setting_menu;
  @BindView(R.id.setting_reminder) public RelativeLayout setting_reminder;

  protected IWearable mWearableHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.watch_settings_activity);
    // Binding must follow setContentView because it searches the window's views; mToolbar, mTitle
    // and mLeftImage are null until this returns.
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    // The system title is turned off, so only the toolbar_title text view shows a title.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
    mTitle.setText(R.string.me_device);
    mLeftImage.setImageResource(R.mipmap.left_arrow);


    // A null config leaves all three rows as the layout declares them. Otherwise a flag of 1 shows
    // a row and any other value hides it with GONE, so it takes no space.
    DevicesConfigLoader.DeviceConfigInfo deviceConfigInfo = mWearableHelper.getEnableFeatures();
    if(deviceConfigInfo != null) {
      setting_sleep.setVisibility(deviceConfigInfo.getIsSupportSleep() == 1 ? View.VISIBLE : View.GONE);
      setting_menu.setVisibility(deviceConfigInfo.getIsSupportDefineMenu() == 1 ? View.VISIBLE : View.GONE);
      setting_reminder.setVisibility(deviceConfigInfo.isSupportSedentaryReminder == 1 ? View.VISIBLE : View.GONE);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Both the toolbar arrow and the system back key end here, and the screen is finished through
   * the activity manager instead of super.onBackPressed.
   */
  @OnClick(R.id.left_image) @Override public void onBackPressed() {
    ActivityUtils.getManager().finishActivity(this);
  }

  /**
   * Each row starts its screen without finishing this one, so pressing back there returns here.
   */
  @OnClick(R.id.setting_sleep) public void onClickSleepSettings() {
    startActivity(new Intent(this, AcSleepSettings.class));
  }
  @OnClick(R.id.setting_no_disturb) public void setting_no_disturb() {
    startActivity(new Intent(this, AcNoDisturbSettings.class));
  }

  @OnClick(R.id.setting_menu) public void setting_menu(){
    startActivity(new Intent(this, AcMenuEditSettings.class));
  }
  @OnClick(R.id.setting_reminder) public void setting_reminder(){
    startActivity(new Intent(this, AcSedentaryReminder.class));
  }
  @OnClick(R.id.setting_alarm_clock) public void setting_alarm_clock(){
    startActivity(new Intent(this, AcAlarmClock.class));
  }
}

/*
 * Shows and edits the wearable's sleep tracking setting: an on/off switch plus start and end
 * times. On create it registers the switch listener, then requests the current settings. The reply
 * fills sleepSettingsInfo, the labels and the start and end fields. The time pickers update both
 * those fields and sleepSettingsInfo. save_button sends only the switch state and the start and
 * end fields, then closes the screen without waiting.
 */
package com.prileren.android.tsport3.presentation;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.SleepSettingsInfo;
import com.prileren.android.tsport3.utils.ActivityUtils;

public class AcSleepSettings extends AcBase {


    protected IWearable mWearableHelper;

    /**
     * Stays null until the device replies. Until then the pickers open at 00:00 and do not write
     * into it.
     */
    SleepSettingsInfo sleepSettingsInfo;

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    protected TextView mTitle;

    @BindView(R.id.mSwitch)
    protected Switch mSwitch;

    @BindView(R.id.setting_start)
    protected RelativeLayout setting_sleep_start;
    @BindView(R.id.setting_end)
    protected RelativeLayout setting_sleep_end;
    @BindView(R.id.tv_start)
    public TextView tv_start;

    @BindView(R.id.tv_end)
    public TextView tv_end;

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    /**
     * Minutes after midnight that save_button sends. They stay 0 unless the reply or a picker sets
     * them.
     */
    int start = 0;
    int end = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sleep_settings);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle.setText(R.string.settings_sleep);


        mLeftImage.setImageResource(R.mipmap.left_arrow);

        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();


        // Set before the request, so a reply that changes the switch also shows or hides the two
        // time rows.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setting_sleep_start.setVisibility(View.VISIBLE);
                setting_sleep_end.setVisibility(View.VISIBLE);
            } else {
                setting_sleep_start.setVisibility(View.GONE);
                setting_sleep_end.setVisibility(View.GONE);

            }

        });


        mWearableHelper.getSleepSettings(new UseCase.UseCaseCallback<SleepSettingsInfo>() {
            @Override
            public void onSuccess(SleepSettingsInfo response) {
                if (response != null) {
                    sleepSettingsInfo = response;
                    // post moves the widget updates onto the UI thread.
                    mSwitch.post(() -> {
                        // the device reports 0 when sleep tracking is enabled
                        mSwitch.setChecked(sleepSettingsInfo.mSwitch == 0);
                        // For example, 480 minutes shows as 08:00 (480 / 60 = 8, 480 % 60 = 0).
                        tv_start.setText(String.format("%02d:%02d", sleepSettingsInfo.startTime / 60, sleepSettingsInfo.startTime % 60));
                        tv_end.setText(String.format("%02d:%02d", sleepSettingsInfo.endTime / 60, sleepSettingsInfo.endTime % 60));
                        // Copied so that saving without picking resends the device's own times.
                        start = sleepSettingsInfo.startTime;
                        end = sleepSettingsInfo.endTime;

                    });


                }

            }

            @Override
            public void onError() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick(R.id.left_image)
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }

    @OnClick(R.id.setting_start)
    public void setting_start() {
        int hour = 0;
        int minute = 0;
        if (sleepSettingsInfo != null) {
            hour = sleepSettingsInfo.startTime / 60;
            minute = sleepSettingsInfo.startTime % 60;
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minute1) -> {
            tv_start.setText(String.format("%02d:%02d", hourOfDay, minute1));
            // Picking 23:15 gives 23 * 60 + 15 = 1395.
            start = (hourOfDay) * 60 + minute1;
            if (sleepSettingsInfo != null) {
                sleepSettingsInfo.startTime = start;
            }
        }, hour, minute, true);
        timePickerDialog.show();

    }

    @OnClick(R.id.setting_end)
    public void setting_end() {
        int hour = 0;
        int minute = 0;
        if (sleepSettingsInfo != null) {
            hour = sleepSettingsInfo.endTime / 60;
            minute = sleepSettingsInfo.endTime % 60;
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minute1) -> {
            tv_end.setText(String.format("%02d:%02d", hourOfDay, minute1));
            // Uses the same encoding as the start picker; this value is what save_button sends as
            // the end time.
            end = (hourOfDay) * 60 + minute1;
            if (sleepSettingsInfo != null) {
                sleepSettingsInfo.endTime = end;
            }

        }, hour, minute, true);
        timePickerDialog.show();
    }



    @OnClick(R.id.save_button)
    public void save_button() {
        // Passes the switch as a boolean rather than the 0/1 value read back. finish runs at once,
        // and both callbacks are empty.
        mWearableHelper.setSleepSettings(mSwitch.isChecked(), start, end, new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError() {

            }
        });

        finish();
    }


}

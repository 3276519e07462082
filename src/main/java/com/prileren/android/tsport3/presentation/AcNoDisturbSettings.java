/*
 * Edits the wearable's do-not-disturb window. It loads the stored settings through the wearable
 * helper, shows start and end as HH:MM, lets the user choose new times in 24-hour
 * TimePickerDialogs, and sends the switch state with both times on save. Times are kept as minutes
 * since midnight in start and end. When the settings were loaded, those times are also copied into
 * noDisturbSettingsInfo. The switch only shows or hides the two time rows.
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
import com.prileren.android.tsport3.presentation.model.NoDisturbSettingsInfo;
import com.prileren.android.tsport3.utils.ActivityUtils;

public class AcNoDisturbSettings extends AcBase{

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    protected TextView mTitle;

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.tv_start)
    public TextView tv_start;

    @BindView(R.id.tv_end)
    public TextView tv_end;

    @BindView(R.id.tv_start_label)
    public TextView tv_start_label;

    @BindView(R.id.tv_end_label)
    public TextView tv_end_label;

    @BindView(R.id.setting_start)
    protected RelativeLayout setting_sleep_start;

    @BindView(R.id.setting_end)
    protected RelativeLayout setting_sleep_end;

    @BindView(R.id.mSwitch)
    protected Switch mSwitch;

    protected IWearable mWearableHelper;

    /**
     * Minutes since midnight; these stay 0 until a fetch succeeds or a time is picked.
     */
    int start = 0;
    int end = 0;

    /**
     * Null until a fetch succeeds; until then, both pickers open at 00:00.
     */
    NoDisturbSettingsInfo noDisturbSettingsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared, so the title and both labels are set below to the do-not-disturb
        // strings.
        setContentView(R.layout.ac_sleep_settings);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle.setText(R.string.settings_no_disturb);
        tv_start_label.setText(R.string.settings_no_disturb_start);
        tv_end_label.setText(R.string.settings_no_disturb_end);
        mLeftImage.setImageResource(R.mipmap.left_arrow);

        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();

        // Registered before the fetch, so a setChecked call from the callback that changes the
        // state also shows or hides the rows.
        mSwitch.setOnCheckedChangeListener((buttonView,isChecked) ->{
            if(isChecked){
                setting_sleep_start.setVisibility(View.VISIBLE);
                setting_sleep_end.setVisibility(View.VISIBLE);
            }else{
                setting_sleep_start.setVisibility(View.GONE);
                setting_sleep_end.setVisibility(View.GONE);
            }
        });

        mWearableHelper.getNoDisturbSettings(new UseCase.UseCaseCallback<NoDisturbSettingsInfo>() {
            @Override
            public void onSuccess(NoDisturbSettingsInfo response) {
                if(response != null){
                    noDisturbSettingsInfo = response;
                    // keep the stored times so saving without picking new ones does not reset them
                    start = response.startTime;
                    end = response.endTime;
                    // The view updates are posted so that they run on the UI thread's message
                    // queue.
                    mSwitch.post(()->{
                        // The switch is shown checked only when the stored mSwitch value equals 0.
                        mSwitch.setChecked(noDisturbSettingsInfo.mSwitch == 0);
                        // Splits minutes into hours and minutes with zero padding; for example,
                        // 1350 becomes 22:30.
                        tv_start.setText(String.format("%02d:%02d", noDisturbSettingsInfo.startTime /60, noDisturbSettingsInfo.startTime%60));
                        tv_end.setText(String.format("%02d:%02d", noDisturbSettingsInfo.endTime /60, noDisturbSettingsInfo.endTime%60));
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

    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }

    @OnClick(R.id.setting_start)
    public void setting_start(){
        // The picker opens at the stored start time, for example 450 minutes gives hour 7 and
        // minute 30, and otherwise at 00:00.
        int hour = 0, minute = 0;
        if(noDisturbSettingsInfo != null) {
            hour = noDisturbSettingsInfo.startTime /60;
            minute = noDisturbSettingsInfo.startTime %60;
        }
        new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) -> {
            tv_start.setText(String.format("%02d:%02d",selectedHour,selectedMinute));

            // For example, picking 23:15 stores 23*60+15 = 1395.
            start = selectedHour *60 + selectedMinute;
            if(noDisturbSettingsInfo != null)
                noDisturbSettingsInfo.startTime = start;
        },hour,minute,true).show();
    }

    @OnClick(R.id.setting_end)
    public void setting_end(){
        int hour = 0, minute = 0;
        if(noDisturbSettingsInfo != null) {
            hour = noDisturbSettingsInfo.endTime /60;
            minute = noDisturbSettingsInfo.endTime %60;
        }
        new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) -> {
            tv_end.setText(String.format("%02d:%02d",selectedHour,selectedMinute));

            // The same conversion as for start; 06:05 gives 365.
            end = selectedHour *60 + selectedMinute;
            if(noDisturbSettingsInfo != null)
                noDisturbSettingsInfo.endTime = end;
        },hour,minute,true).show();
    }

    @OnClick(R.id.save_button)
    public void save_button(){
        // Sends the current switch state and the start and end minutes; finish runs straight after
        // the request is issued, without waiting for the empty callbacks.
        mWearableHelper.setNoDisturbSettings(mSwitch.isChecked(), start, end, new UseCase.UseCaseCallback() {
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

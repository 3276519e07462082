/*
 * Shows and edits the wearable's sedentary reminder: whether it is on, the start and end times,
 * the repeat weekdays and the interval. On create it registers the switch listener and then asks
 * the wearable helper for the current settings. The reply fills reminderInfo and the labels. The
 * time pickers and the interval list write straight into reminderInfo, and the weekday dialog
 * writes into activeDays. save_button copies the switch and the weekdays into reminderInfo, sends
 * it back and closes the screen. Times are kept as minutes after midnight.
 */
package com.prileren.android.tsport3.presentation;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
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
import com.prileren.android.tsport3.presentation.model.ReminderInfo;
import com.prileren.android.tsport3.utils.ActivityUtils;

public class AcSedentaryReminder extends AcBase {


    protected IWearable mWearableHelper;


    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    protected TextView mTitle;

    @BindView(R.id.mSwitch)
    protected Switch mSwitch;

    @BindView(R.id.tv_start)
    public TextView tv_start;

    @BindView(R.id.tv_end)
    public TextView tv_end;

    /**
     * The last picked start and end, in minutes after midnight. The pickers also copy these values
     * into reminderInfo, and reminderInfo is what gets saved.
     */
    int start = 0;
    int end = 0;

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.setting_start)
    protected RelativeLayout setting_start;
    @BindView(R.id.setting_end)
    protected RelativeLayout setting_end;
    @BindView(R.id.rl_interval)
    protected RelativeLayout rl_interval;
    @BindView(R.id.rl_repeat)
    protected RelativeLayout rl_repeat;

    @BindView(R.id.tv_time_interval)
    protected TextView tv_time_interval;

    @BindView(R.id.tv_start_label)
    public TextView tv_start_label;
    @BindView(R.id.tv_repeat_time)
    public TextView tv_repeat_time;
    @BindView(R.id.tv_end_label)
    public TextView tv_end_label;

    /**
     * Default repeat days, with the first and last entries off. Indexes line up with the
     * weekLabels string array, which must have at least as many entries.
     */
    boolean[] activeDays = {false, true, true, true, true, true, false};

    String[] weekLabels;
    /**
     * Built on the first use of rl_interval. A null first entry marks the arrays as not yet
     * filled.
     */
    String[] timeIntervals = new String[10];
    int[] timeIntervalValues = new int[10];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sedentary_reminder_settings);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        weekLabels = getResources().getStringArray(R.array.week);

        mTitle.setText(R.string.settings_reminder);
        tv_start_label.setText(R.string.settings_no_disturb_start);
        tv_end_label.setText(R.string.settings_no_disturb_end);


        mLeftImage.setImageResource(R.mipmap.left_arrow);

        // Must be set before the settings request below and before any click handler uses it.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();


        // Registered before the device reply, so that setChecked in the reply, when it changes the
        // state, also shows or hides the four setting rows.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setting_start.setVisibility(View.VISIBLE);
                setting_end.setVisibility(View.VISIBLE);
                rl_repeat.setVisibility(View.VISIBLE);
                rl_interval.setVisibility(View.VISIBLE);
            } else {
                setting_start.setVisibility(View.GONE);
                setting_end.setVisibility(View.GONE);
                rl_repeat.setVisibility(View.GONE);
                rl_interval.setVisibility(View.GONE);

            }

        });


        mWearableHelper.getReminderSettings(new UseCase.UseCaseCallback<ReminderInfo>() {
            @Override
            public void onSuccess(ReminderInfo response) {
                if (response != null) {
                    reminderInfo = response;
                    // Posting runs the widget updates on the UI thread, whichever thread delivers
                    // onSuccess.
                    mSwitch.post(() -> {
                        // the device reports 0 when the reminder is enabled
                        mSwitch.setChecked(reminderInfo.toggle == 0);
                        // startTime is minutes after midnight. For example, 1350 gives 1350 / 60 =
                        // 22 and 1350 % 60 = 30, shown as 22:30.
                        tv_start.setText(String.format("%02d:%02d", reminderInfo.startTime / 60, reminderInfo.startTime % 60));
                        tv_end.setText(String.format("%02d:%02d", reminderInfo.endTime / 60, reminderInfo.endTime % 60));

                        StringBuilder stringBuilder = new StringBuilder();
                        // This now shares the device's array, so later checks in rl_repeat also
                        // change reminderInfo.activeDays. An array longer than weekLabels would
                        // throw in the loop.
                        activeDays = reminderInfo.activeDays;
                        for (int i = 0; i < activeDays.length; i++) {
                            if (activeDays[i]) {
                                stringBuilder.append(weekLabels[i]);
                                stringBuilder.append(" ");
                            }
                        }
                        tv_repeat_time.setText(stringBuilder.toString());
                        tv_time_interval.setText(String.valueOf(reminderInfo.time) + " Min");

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
        // Closes through the shared activity manager instead of the default back handling.
        // @OnClick also routes the toolbar arrow here.
        ActivityUtils.getManager().finishActivity(this);
    }

    /**
     * Defaults until the device reply replaces it, so the screen can be edited and saved even when
     * the reply is late or never comes.
     */
    ReminderInfo reminderInfo = new ReminderInfo();

    @OnClick(R.id.setting_start)
    public void setting_start() {
        int hour = 0;
        int minute = 0;
        // reminderInfo starts non-null, so the picker opens on the stored start time. The 00:00
        // fallback is used only if it has been cleared.
        if (reminderInfo != null) {
            hour = reminderInfo.startTime / 60;
            minute = reminderInfo.startTime % 60;
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minute1) -> {
            tv_start.setText(String.format("%02d:%02d", hourOfDay, minute1));
            // Picking 7:05 stores 7 * 60 + 5 = 425.
            start = (hourOfDay) * 60 + minute1;
            if (reminderInfo != null) {
                reminderInfo.startTime = start;
            }
        }, hour, minute, true);
        timePickerDialog.show();

    }

    @OnClick(R.id.setting_end)
    public void setting_end() {
        int hour = 0;
        int minute = 0;
        if (reminderInfo != null) {
            hour = reminderInfo.endTime / 60;
            minute = reminderInfo.endTime % 60;
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minute1) -> {
            tv_end.setText(String.format("%02d:%02d", hourOfDay, minute1));
            // Uses the same minutes-after-midnight encoding as the start picker, written to
            // endTime.
            end = (hourOfDay) * 60 + minute1;
            if (reminderInfo != null) {
                reminderInfo.endTime = end;
            }

        }, hour, minute, true);
        timePickerDialog.show();
    }

    @OnClick(R.id.rl_interval)
    public void rl_interval() {
        if (timeIntervals[0] == null) {
            for (int i = 0; i < timeIntervals.length; i++) {
                // Entry i becomes (i + 1) * 15 minutes, so the list runs 15, 30, ... 150.
                timeIntervals[i] = String.valueOf((i + 1) * 15) + " Min";
                timeIntervalValues[i] = (i + 1) * 15;
            }
        }
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.settings_time_interval));
        // The preselected row is always index 0 (15 Min), whatever the current interval. A tap
        // applies the choice and closes the dialog at once.
        ab.setSingleChoiceItems(timeIntervals, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        reminderInfo.time =  timeIntervalValues[which];
                        tv_time_interval.setText(String.valueOf(reminderInfo.time) + " Min");

                        dialog.dismiss();
                    }
                });
        ab.show();
    }

    @OnClick(R.id.rl_repeat)
    public void rl_repeat() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.settings_repeat));
        // Each toggle writes into activeDays immediately and rebuilds the label. The OK button
        // only dismisses, and nothing undoes earlier toggles.
        ab.setMultiChoiceItems(weekLabels, activeDays, (dialog, which, isChecked) -> {
            activeDays[which] = isChecked;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < activeDays.length; i++) {
                if (activeDays[i]) {
                    stringBuilder.append(weekLabels[i]);
                    stringBuilder.append(" ");
                }
            }
            tv_repeat_time.setText(stringBuilder.toString());
        });
        ab.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        ab.show();
    }

    @OnClick(R.id.save_button)
    public void save_button() {
        // Inverse of the read side: checked is sent as 0 and unchecked as 1.
        reminderInfo.toggle = mSwitch .isChecked() ? 0 : 1;
        reminderInfo.activeDays = activeDays;
        // The result is not awaited. finish runs right after the request is issued, and both
        // callbacks do nothing.
        mWearableHelper.setReminderSettings(reminderInfo, new UseCase.UseCaseCallback() {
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

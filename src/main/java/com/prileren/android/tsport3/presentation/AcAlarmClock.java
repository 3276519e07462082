/*
 * Lists the alarms stored on the connected wearable and lets the user add, edit, toggle and delete
 * them. Every change goes through mWearableHelper.setAlarmClockSettings with an action code, and
 * each successful write calls getAlarmClockSettings again, which replaces the whole list and
 * adapter. The add/edit dialog shares state with the rest of the activity through the alarmTime,
 * activeDays and tv_repeat_time fields. The time picker writes alarmTime, the repeat picker edits
 * the activeDays array in place and relabels tv_repeat_time, and the dialog's save button reads
 * both. Adding is refused once exactly five alarms are listed.
 */
package com.prileren.android.tsport3.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.widget.Show;
import com.prileren.android.tsport3.utils.ActivityUtils;

import java.util.List;

public class AcAlarmClock extends AcBase {

    /**
     * Day names from the week array, indexed like the day arrays: the rows and both dialogs use
     * weekLabels[i] for day i, so the array needs at least as many entries as those arrays.
     */
    String[] weekLabels;
    /**
     * Days ticked in the open add/edit dialog. It gets a fresh or copied array each time the
     * dialog opens and is handed to the saved alarm as is.
     */
    boolean[] activeDays = {false, false, false, false, false, false, false};
    /**
     * Alarm time in minutes after midnight, set by the dialog's time picker; for example, 07:30 is
     * 7*60+30 = 450.
     */
    int alarmTime = 0;

    @BindView(R.id.toolbar)
    protected
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    protected TextView mTitle;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;
    @BindView(R.id.alarm_clock_list)
    public RecyclerView mRecyclerView;

    /**
     * Repeat label of the dialog that is currently open; it is reassigned on each
     * showAddOrEditAlarmClock call and relabelled by the repeat picker.
     */
    public TextView tv_repeat_time;

    protected IWearable mWearableHelper;

    /**
     * Last list read from the device. It is null until the first read succeeds, and it is used to
     * count alarms and to find free slot indices.
     */
    public List<AlarmClockInfo> alarmClockInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_alarm_clock);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.settings_alarm_clock);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
        weekLabels = getResources().getStringArray(R.array.week);

        // Taken once here; every read and write below goes through this helper.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Fills the list asynchronously; until the callback runs, the RecyclerView has no adapter
        // and alarmClockInfos is null.
        getAlarmClockSettings();
    }

    void getAlarmClockSettings(){
        mWearableHelper.getAlarmClockSettings(new UseCase.UseCaseCallback<List<AlarmClockInfo>>() {

            @Override
            public void onSuccess(final List<AlarmClockInfo> response) {
                // Posting to the view runs the list and adapter swap on the main thread, whichever
                // thread delivers the callback.
                mRecyclerView.post(() -> {
                    alarmClockInfos = response;
                    AlarmClockAdapter alarmClockAdapter = new AlarmClockAdapter(response);
                    mRecyclerView.setAdapter(alarmClockAdapter);
                });
            }

            @Override
            public void onError() {
                // A failed read closes the screen; failed writes below are ignored, and the list
                // stays as it was.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class AlarmClockAdapter extends RecyclerView.Adapter<AlarmClockAdapter.MyViewHolder> {

        private List<AlarmClockInfo> mItemList;

        /**
         * Keeps the given list itself, the same object that is held in alarmClockInfos.
         */
        AlarmClockAdapter(@NonNull List<AlarmClockInfo> list) {
            mItemList = list;
        };

        @Override
        public AlarmClockAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(AcAlarmClock.this).inflate(R.layout.alarm_clock_list_item, parent, false));
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the row positions.
            return position;
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final AlarmClockInfo item = mItemList.get(position);
            // time is in minutes after midnight: 450 shows as 07:30, since 450/60 = 7 and 450%60 =
            // 30.
            holder.itemTime.setText(String.format("%02d:%02d", item.time / 60, item.time % 60));

            // The label starts with the alarm's 1-based number, so index 2 gives the alarm title
            // string followed by 3.
            StringBuilder stringBuilder = new StringBuilder(getString(R.string.settings_alarm_clock) + (item.index + 1) + " ");
            // repeat 1 lists the ticked days, and any other value labels the alarm as one-off. If
            // every day is ticked, the day list is discarded and rebuilt as the numbered prefix
            // plus the every-day text.
            if (item.repeat == 1) {
                boolean[] days = item.activeDays;
                boolean everyDay = true;
                for (int i = 0; i < days.length; i++) {
                    if (days[i]) {
                        stringBuilder.append(weekLabels[i]);
                        stringBuilder.append(" ");
                    } else {
                        everyDay = false;
                    }
                }
                if (everyDay) {
                    stringBuilder = new StringBuilder(getString(R.string.settings_alarm_clock) + (item.index + 1) + " ");
                    stringBuilder.append(getString(R.string.every_day));
                }
            } else {
                stringBuilder.append(getString(R.string.settings_alarm_clock_once));
            }
            holder.itemInfo.setText(stringBuilder.toString());

            // The switch shows as on when toggle is 0.
            holder.itemSwitch.setChecked(item.toggle == 0);
            holder.itemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggling sends action 2 when the switch is turned on and 3 when it is turned
                    // off, then re-reads the list on success. The listener is rebuilt on each bind
                    // because the holder is reused for other rows and must capture the current
                    // item.
                    item.action = isChecked ? (byte) 2 : (byte) 3;
                    mWearableHelper.setAlarmClockSettings(item, new UseCase.UseCaseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            getAlarmClockSettings();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the dialog in edit mode for that alarm.
                    showAddOrEditAlarmClock(false, item);
                }
            });
        }

        public void clear() {
            if (mItemList != null) {
                mItemList.clear();
                mItemList = null;
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.alarm_time)
            public TextView itemTime;
            @BindView(R.id.alarm_time_info)
            public TextView itemInfo;
            @BindView(R.id.alarm_switch)
            public Switch itemSwitch;

            public MyViewHolder(View view) {
                super(view);
                // Binds the row's views into these fields through the holder's binding class.
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    @OnClick(R.id.left_image)
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }

    @OnClick(R.id.add_button)
    public void add_button() {
        // Only a list of exactly five alarms blocks adding; before the first read succeeds, the
        // dialog opens as usual.
        if (alarmClockInfos != null && alarmClockInfos.size() == 5) {
            Show.toast(AcAlarmClock.this, R.string.add_alarm_limit);
        } else {
            showAddOrEditAlarmClock(true, null);
        }
    }

    void showAddOrEditAlarmClock(boolean isAdd, AlarmClockInfo editAlarmClockInfo) {
        AlertDialog.Builder ab = new AlertDialog.Builder(AcAlarmClock.this);
        final View view = LayoutInflater.from(AcAlarmClock.this).inflate(R.layout.add_alarm_layout, null);
        TimePicker timePicker = view.findViewById(R.id.time_picker);
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_setting_repeat);
        tv_repeat_time = view.findViewById(R.id.repeat_date);
        timePicker.setIs24HourView(true);
        // alarmTime starts from the picker's current time, so saving without touching the picker
        // still stores a value; the listener below keeps it in step after that.
        alarmTime = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute();
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                alarmTime = hourOfDay * 60 + minute;
            }
        });
        // The lambda reads the activeDays field when it is clicked, so it sees the array assigned
        // further down, not the one present now.
        relativeLayout.setOnClickListener(v -> showRepeatDateDialog(activeDays));
        ab.setView(view);

        if (isAdd) {
            ab.setTitle(getString(R.string.settings_alarm_clock_add));
            // New alarms start with no days ticked and are labelled as one-off.
            activeDays = new boolean[7];
            tv_repeat_time.setText(getString(R.string.settings_alarm_clock_once));
        } else {
            ab.setTitle(getString(R.string.settings_alarm_clock_edit));
            StringBuilder stringBuilder = new StringBuilder();
            // A copy of the alarm's days: ticking days in the repeat picker reaches the item only
            // when the dialog is saved.
            activeDays = editAlarmClockInfo.activeDays.clone();
            if (editAlarmClockInfo.repeat == 1) {
                boolean everyDay = true;
                for (int i = 0; i < activeDays.length; i++) {
                    if (activeDays[i]) {
                        stringBuilder.append(weekLabels[i]);
                        stringBuilder.append(" ");
                    } else {
                        everyDay = false;
                    }
                }
                if (everyDay) {
                    stringBuilder = new StringBuilder(getString(R.string.settings_alarm_clock) + (editAlarmClockInfo.index + 1) + " ");
                    stringBuilder.append(getString(R.string.every_day));
                }
            } else {
                stringBuilder.append(getString(R.string.settings_alarm_clock_once));
            }
            tv_repeat_time.setText(stringBuilder.toString());

            // Splits the stored minutes back into hour and minute; for example, 450 gives 7 and
            // 30.
            timePicker.setCurrentHour(editAlarmClockInfo.time / 60);
            timePicker.setCurrentMinute(editAlarmClockInfo.time % 60);
            ab.setNeutralButton(R.string.delete, (dialog, which) -> {
                // Delete sends action 1 for the edited alarm and re-reads the list on success.
                editAlarmClockInfo.action = 1;
                mWearableHelper.setAlarmClockSettings(editAlarmClockInfo, new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        getAlarmClockSettings();
                    }

                    @Override
                    public void onError() {
                    }
                });
            });
        }
        ab.setPositiveButton(isAdd ? R.string.ok : R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // No ticked day means a one-off alarm (repeat 0); one or more ticked days means
                // repeat 1.
                boolean selectNone = true;
                for (int i = 0; i < activeDays.length; i++) {
                    if (activeDays[i]) {
                        selectNone = false;
                    }
                }
                if (isAdd) {
                    AlarmClockInfo alarmClockInfo = new AlarmClockInfo();
                    if (alarmClockInfos != null) {
                        // first slot index in 0..4 not used by an existing alarm, 4 if none is free
                        int index = 4;
                        // For example, existing indices 0, 1 and 3 give index 2.
                        for (int i = 0; i < 5; i++) {
                            boolean exists = false;
                            for (int n = 0; n < alarmClockInfos.size(); n++) {
                                if (i == alarmClockInfos.get(n).index) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                index = i;
                                break;
                            }
                        }
                        alarmClockInfo.index = (byte) index;
                    } else {
                        // With no list read yet, the new alarm takes slot 0.
                        alarmClockInfo.index = 0;
                    }
                    alarmClockInfo.repeat = (byte) (selectNone ? 0 : 1);
                    alarmClockInfo.mode = 0;
                    // The dialog's array itself goes into the new alarm; the next dialog assigns a
                    // new array to the field, so the two are not edited together afterwards.
                    alarmClockInfo.activeDays =  activeDays;
                    // Add and save both send action 0 with mode 0.
                    alarmClockInfo.action = 0;
                    alarmClockInfo.time = alarmTime;
                    mWearableHelper.setAlarmClockSettings(alarmClockInfo, new UseCase.UseCaseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            getAlarmClockSettings();
                        }

                        @Override
                        public void onError() {
                        }
                    });
                    // Returns here so the edit branch below runs only for an existing alarm.
                    return;
                }
                // The listed object is changed in place before the write is sent.
                editAlarmClockInfo.action = 0;
                editAlarmClockInfo.time = alarmTime;
                editAlarmClockInfo.mode = 0;
                editAlarmClockInfo.repeat = (byte) (selectNone ? 0 : 1);
                editAlarmClockInfo.activeDays = activeDays;
                mWearableHelper.setAlarmClockSettings(editAlarmClockInfo, new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        getAlarmClockSettings();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
        ab.setNegativeButton(R.string.cancel, null);
        ab.show();
    }

    /**
     * Multi-choice dialog over the week labels. The array passed in is the activeDays field
     * itself, so each tick changes what the save button later reads. After each tick, the repeat
     * label becomes the one-off text when no day is ticked, the every-day text when all are
     * ticked, and otherwise the ticked day names in order.
     */
    void showRepeatDateDialog(boolean[] activeDays) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.settings_repeat));
        ab.setMultiChoiceItems(weekLabels, activeDays, (dialog, which, isChecked) -> {
            activeDays[which] = isChecked;
            boolean everyDay = true;
            boolean selectNone = true;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < activeDays.length; i++) {
                if (activeDays[i]) {
                    selectNone = false;
                    stringBuilder.append(weekLabels[i]);
                    stringBuilder.append(" ");
                } else {
                    everyDay = false;
                }
            }
            if (selectNone) {
                tv_repeat_time.setText(getString(R.string.settings_alarm_clock_once));
            } else {
                if (everyDay) {
                    tv_repeat_time.setText(getString(R.string.every_day));
                } else {
                    tv_repeat_time.setText(stringBuilder.toString());
                }
            }

        });
        // OK only closes the dialog; there is no cancel button, and each tick already took effect
        // when it was made.
        ab.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        ab.show();
    }

}

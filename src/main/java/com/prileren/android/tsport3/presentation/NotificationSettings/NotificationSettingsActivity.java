/*
 * Builds the notification settings screen. onCreate wires the toolbar, finds two switches and a
 * list, and loads the apps on a background thread through the wearable helper from
 * LwBluetoothManager. The helper's callback returns two app lists, which are joined behind
 * AppAdapter, and the stored call and SMS states, which set the two switches before their
 * listeners are attached. View updates from the callback go through View.post. Each row's switch
 * saves its app's choice through saveAppList, while call and SMS choices go to the application
 * configuration.
 */
package com.prileren.android.tsport3.presentation.NotificationSettings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.WatchS11WearableHelper;
import com.prileren.android.tsport3.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chooses what the phone forwards to the watch: incoming calls, text messages, and the
 * notifications of each installed app (personal apps first, then system apps).
 */
public class NotificationSettingsActivity extends AcBase {

    /**
     * Set in onCreate; used by the loader thread and by every row's switch.
     */
    protected IWearable mWearableHelper;

    private Switch mCallSwitch;
    private Switch mSmsSwitch;
    private ListView mAppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The custom toolbar_title shows the title, so the action bar's own title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_notification_settings);
        ImageView leftImage = findViewById(R.id.left_image);
        leftImage.setImageResource(R.mipmap.left_arrow);
        // The back arrow goes through the overridden onBackPressed below.
        leftImage.setOnClickListener(v -> onBackPressed());
        mCallSwitch = findViewById(R.id.notification_call_switch);
        mSmsSwitch = findViewById(R.id.notification_sms_switch);
        mAppList = findViewById(R.id.notification_app_list);

        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        // loadAppPackage answers on the calling thread after loading every app's icon
        new Thread(() -> mWearableHelper.loadAppPackage(new IWearable.LoadAppCallback() {
            @Override
            public void onPackageLoaded(ArrayList<Map<String, Object>> personalApps, ArrayList<Map<String, Object>> systemApps) {
                // Personal apps first, then system apps, in a new list, so the helper's lists are
                // not modified by addAll.
                List<Map<String, Object>> apps = new ArrayList<>(personalApps);
                apps.addAll(systemApps);
                // The callback runs on the loader thread, so setAdapter is posted to the list's UI
                // thread.
                mAppList.post(() -> mAppList.setAdapter(new AppAdapter(apps)));
            }

            @Override
            public void onCallSmsServiceStatus(boolean enabledCall, boolean enableSms) {
                // Posted for the same reason; both switches are set in one runnable.
                mCallSwitch.post(() -> {
                    mCallSwitch.setChecked(enabledCall);
                    mSmsSwitch.setChecked(enableSms);
                    // listened to only now, so showing the stored state writes nothing back
                    mCallSwitch.setOnCheckedChangeListener((button, on) ->
                            LovewinApplication.getConfiguration().setCallServiceStatus(LovewinApplication.getContext(), on));
                    mSmsSwitch.setOnCheckedChangeListener((button, on) ->
                            LovewinApplication.getConfiguration().setSmsServiceStatus(LovewinApplication.getContext(), on));
                });
            }
        })).start();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called; finishing goes only through ActivityUtils' manager.
        ActivityUtils.getManager().finishActivity(this);
    }

    /**
     * One row per app: icon, label and a switch that stores the app's choice at once.
     */
    private class AppAdapter extends BaseAdapter {

        /**
         * Maps keyed by the helper's VIEW_ITEM_* constants. The checkbox entry is updated in place
         * when a row's switch changes, so a rebound row shows the latest choice.
         */
        private final List<Map<String, Object>> mApps;

        AppAdapter(List<Map<String, Object>> apps) {
            mApps = apps;
        }

        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; this adapter never adds to or removes from the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_app, parent, false);
            Map<String, Object> app = getItem(position);
            ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable((Drawable) app.get(WatchS11WearableHelper.VIEW_ITEM_ICON));
            ((TextView) row.findViewById(R.id.app_label)).setText((String) app.get(WatchS11WearableHelper.VIEW_ITEM_TEXT));
            Switch appSwitch = row.findViewById(R.id.app_switch);
            // a recycled row must not report its new item's state as a change of the old one
            appSwitch.setOnCheckedChangeListener(null);
            // Shows the app's current choice, read from the map that the listener below keeps up
            // to date.
            appSwitch.setChecked((Boolean) app.get(WatchS11WearableHelper.VIEW_ITEM_CHECKBOX));
            appSwitch.setOnCheckedChangeListener((button, checked) -> {
                // Written back to the map first, so the choice survives the row being recycled and
                // bound again.
                app.put(WatchS11WearableHelper.VIEW_ITEM_CHECKBOX, checked);
                // The app is identified to the helper by its VIEW_ITEM_NAME entry.
                mWearableHelper.saveAppList(checked, (String) app.get(WatchS11WearableHelper.VIEW_ITEM_NAME));
            });
            return row;
        }
    }
}

/*
 * Shows the "me" tab: the paired device's name and last sync time, the app version, and rows that
 * open device, finding, profile, notification, version, privacy, map and watch screens.
 * onCreateView binds the views, hides the find-device and map rows when the wearable helper
 * reports no support, and asks the presenter to start; the presenter answers through
 * showDeviceInfo or showNoData. The mNoData flag those callbacks set decides what tapping the
 * device row does. onResume, onPause and onDestroy are passed on to the presenter when one is set.
 */
package com.prileren.android.tsport3.presentation.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.NotificationSettings.NotificationSettingsActivity;
import com.prileren.android.tsport3.presentation.PrivatePolicy.PrivatePolicyActivity;
import com.prileren.android.tsport3.presentation.WatchSettingsActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.devicesettings.DeviceSettingsActivity;
import com.prileren.android.tsport3.presentation.finding.FindingDeviceActivity;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.mapsettings.MapSettingActivity;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.unpair.UnpairActivity;
import com.prileren.android.tsport3.presentation.version.VersionActivity;

/**
 * 配置界面
 */
public class MeFragment extends Fragment implements HomeItemFragment, MeContract.View {
    /**
     * Set through setPresenter; the lifecycle methods check it for null, while reload uses it
     * directly, so setPresenter has to come first.
     */
    private MeContract.Presenter mPresenter;
    @BindView(R.id.me_device_state)
    protected RelativeLayout mDeviceState;
    @BindView(R.id.me_device_name)
    protected TextView mDeviceName;
    @BindView(R.id.me_sync_date)
    protected TextView mSyncDate;
    @BindView(R.id.me_device_setting)
    protected RelativeLayout mDeviceSetting;
    @BindView(R.id.me_device_finding)
    protected RelativeLayout mDeviceFinding;
    @BindView(R.id.me_user_info)
    protected RelativeLayout mUserInfo;
    @BindView(R.id.me_notification_setting)
    protected RelativeLayout mNotification;
    @BindView(R.id.me_version_info)
    protected RelativeLayout mVersionInfo;
    @BindView(R.id.me_version_value)
    protected TextView mVersionValue;
    @BindView(R.id.me_private_policy)
    protected RelativeLayout mPrivatePolicy;
    @BindView(R.id.me_map_setting)
    protected RelativeLayout mMapSettings;
    @BindView(R.id.me_watch_setting)
    protected RelativeLayout mWatchSettings;

    /**
     * True after showNoData and false after showDeviceInfo; it starts false, so a tap on the
     * device row before the presenter answers opens UnpairActivity.
     */
    private boolean mNoData;
    /**
     * Fetched again on each onCreateView and reused by showDeviceInfo.
     */
    IWearable mWearableHelper;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken before binding because the visibility checks below read it.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        View root = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, root);
        // The find-device row is VISIBLE only when the helper supports finding, otherwise GONE.
        mDeviceFinding.setVisibility(mWearableHelper.isSupportFindDvice() ? View.VISIBLE : View.GONE);
        // The map row follows GPS support: no GPS gives GONE, so the map settings screen cannot be
        // opened.
        mMapSettings.setVisibility(!mWearableHelper.isSupportGps() ? View.GONE : View.VISIBLE);
        mVersionValue.setText(LovewinApplication.getVersion());
        // start runs after binding, so the presenter's callbacks find mDeviceName and mSyncDate
        // set.
        if (mPresenter != null) {
            mPresenter.start();
        }

        return root;
    }

    @Override
    public void setPresenter(MeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {
        mNoData = true;
        // Shows the no_device text in place of a name; this also makes a tap on the device row
        // start pairing over.
        mDeviceName.setText(getString(R.string.no_device));
    }

    @Override
    public int getTitle() {
        return R.string.menu_me;
    }

    @Override
    public void reload() {
        // Called when the presenter sees a device data change; it repeats the same fetch as start.
        mPresenter.start();
    }

    /*
     *显示设备信息
     */
    @Override
    public void showDeviceInfo(String name, String syncTime) {
        mNoData = false;
        // Guards against a callback arriving while the views are not bound, such as after the
        // binding is cleared.
        if (mDeviceName == null) {
            Log.e("showDeviceInfo", "showDeviceInfo" + "  mDeviceName is null");
        } else {
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            mDeviceName.setText("" + name);
            // sync_date is a format string that takes syncTime as its argument.
            mSyncDate.setText(getString(R.string.sync_date, syncTime));
            mWearableHelper.isConnected();
            if (name != null && name.contains("W09")){

            }
        }
    }

    @OnClick(R.id.me_device_state)
    public void onClickDeviceState() {
        // With no device, the helper is unpaired, ScanActivity opens and the host activity
        // finishes so pairing starts over; with a device, UnpairActivity opens instead.
        if (mNoData) {
            IWearable wearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
            wearableHelper.unpair();
            startActivity(new Intent(getActivity(), ScanActivity.class));
            getActivity().finish();
        } else {
            startActivity(new Intent(getActivity(), UnpairActivity.class));
        }
    }

    @OnClick(R.id.me_device_setting)
    public void onClickSetting() {
        startActivity(new Intent(getActivity(), DeviceSettingsActivity.class));
    }

    @OnClick(R.id.me_device_finding)
    public void onClickFinding() {
        startActivity(new Intent(getActivity(), FindingDeviceActivity.class));
    }

    @OnClick(R.id.me_user_info)
    public void onClickUserInfo() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.putExtra("fromSettings", true);
        // Started from the host activity rather than the fragment, so the result with request code
        // 1 is delivered to the activity's onActivityResult; the fromSettings extra is passed as
        // true.
        getActivity().startActivityForResult(intent, 1);
    }

    @OnClick(R.id.me_notification_setting)
    public void onClickNotification() {
        startActivity(new Intent(getActivity(), NotificationSettingsActivity.class));
    }

    @OnClick(R.id.me_version_info)
    public void onClickVersion() {
        Intent intent = new Intent(getActivity(), VersionActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.me_private_policy)
    public void onClickPrivatePolicy() {
        startActivity(new Intent(getActivity(), PrivatePolicyActivity.class));
    }

    @OnClick(R.id.me_map_setting)
    public void onClickMapSettings() {
        startActivity(new Intent(getActivity(), MapSettingActivity.class));
    }

    @OnClick(R.id.me_watch_setting)
    public void onClickWatchSettings() {
        startActivity(new Intent(getActivity(), WatchSettingsActivity.class));
    }
}

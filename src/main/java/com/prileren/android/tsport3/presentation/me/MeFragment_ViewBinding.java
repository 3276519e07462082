/*
 * Binds MeFragment's views with ButterKnife: the constructor looks up each view id in the inflated
 * root, stores it in the matching MeFragment field, and for the nine clickable rows attaches a
 * listener that calls the fragment's click method. Each clickable view is also kept in a private
 * field so unbind can remove its listener. unbind nulls all twelve fragment fields and the nine
 * kept views, and may run only once.
 */
package com.prileren.android.tsport3.presentation.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class MeFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here means the bindings are gone.
     */
    private MeFragment target;

    /**
     * The nine clickable views are kept only so unbind can remove their listeners.
     */
    private View meDeviceStateView;
    private View meDeviceSettingView;
    private View meDeviceFindingView;
    private View meUserInfoView;
    private View meNotificationSettingView;
    private View meVersionInfoView;
    private View mePrivatePolicyView;
    private View meMapSettingView;
    private View meWatchSettingView;

    @UiThread
    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the layout; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.me_device_state, "field 'mDeviceState' and method 'onClickDeviceState'");
        // castView checks that the found view is a RelativeLayout and fails with the same
        // description otherwise.
        target.mDeviceState = Utils.castView(view, R.id.me_device_state, "field 'mDeviceState'", RelativeLayout.class);
        meDeviceStateView = view;
        // DebouncingOnClickListener ignores further clicks on bound views until its reset runs on
        // the main thread, so a quick double tap does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDeviceState();
            }
        });
        // Text views have no click method, so findRequiredViewAsType finds and casts in one call.
        target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.me_device_name, "field 'mDeviceName'", TextView.class);
        target.mSyncDate = Utils.findRequiredViewAsType(source, R.id.me_sync_date, "field 'mSyncDate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.me_device_setting, "field 'mDeviceSetting' and method 'onClickSetting'");
        target.mDeviceSetting = Utils.castView(view, R.id.me_device_setting, "field 'mDeviceSetting'", RelativeLayout.class);
        meDeviceSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetting();
            }
        });
        // The finding row is bound even when onCreateView later hides it.
        view = Utils.findRequiredView(source, R.id.me_device_finding, "field 'mDeviceFinding' and method 'onClickFinding'");
        target.mDeviceFinding = Utils.castView(view, R.id.me_device_finding, "field 'mDeviceFinding'", RelativeLayout.class);
        meDeviceFindingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFinding();
            }
        });
        view = Utils.findRequiredView(source, R.id.me_user_info, "field 'mUserInfo' and method 'onClickUserInfo'");
        target.mUserInfo = Utils.castView(view, R.id.me_user_info, "field 'mUserInfo'", RelativeLayout.class);
        meUserInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUserInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.me_notification_setting, "field 'mNotification' and method 'onClickNotification'");
        target.mNotification = Utils.castView(view, R.id.me_notification_setting, "field 'mNotification'", RelativeLayout.class);
        meNotificationSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNotification();
            }
        });
        view = Utils.findRequiredView(source, R.id.me_version_info, "field 'mVersionInfo' and method 'onClickVersion'");
        target.mVersionInfo = Utils.castView(view, R.id.me_version_info, "field 'mVersionInfo'", RelativeLayout.class);
        meVersionInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVersion();
            }
        });
        // The version value is display only and gets no listener.
        target.mVersionValue = Utils.findRequiredViewAsType(source, R.id.me_version_value, "field 'mVersionValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.me_private_policy, "field 'mPrivatePolicy' and method 'onClickPrivatePolicy'");
        target.mPrivatePolicy = Utils.castView(view, R.id.me_private_policy, "field 'mPrivatePolicy'", RelativeLayout.class);
        mePrivatePolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPrivatePolicy();
            }
        });
        // The map row is bound here, while MeFragment decides its visibility from GPS support.
        view = Utils.findRequiredView(source, R.id.me_map_setting, "field 'mMapSettings' and method 'onClickMapSettings'");
        target.mMapSettings = Utils.castView(view, R.id.me_map_setting, "field 'mMapSettings'", RelativeLayout.class);
        meMapSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMapSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.me_watch_setting, "field 'mWatchSettings' and method 'onClickWatchSettings'");
        target.mWatchSettings = Utils.castView(view, R.id.me_watch_setting, "field 'mWatchSettings'", RelativeLayout.class);
        meWatchSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWatchSettings();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeFragment target = this.target;
        // A second unbind throws IllegalStateException instead of nulling again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest makes any later call fail on the check above.
        this.target = null;

        // After this the fragment's view fields are null; showDeviceInfo checks mDeviceName for
        // this case.
        target.mDeviceState = null;
        target.mDeviceName = null;
        target.mSyncDate = null;
        target.mDeviceSetting = null;
        target.mDeviceFinding = null;
        target.mUserInfo = null;
        target.mNotification = null;
        target.mVersionInfo = null;
        target.mVersionValue = null;
        target.mPrivatePolicy = null;
        target.mMapSettings = null;
        target.mWatchSettings = null;

        // Each listener is removed before its view is dropped, since the listener refers to the
        // fragment through target.
        meDeviceStateView.setOnClickListener(null);
        meDeviceStateView = null;
        meDeviceSettingView.setOnClickListener(null);
        meDeviceSettingView = null;
        meDeviceFindingView.setOnClickListener(null);
        meDeviceFindingView = null;
        meUserInfoView.setOnClickListener(null);
        meUserInfoView = null;
        meNotificationSettingView.setOnClickListener(null);
        meNotificationSettingView = null;
        meVersionInfoView.setOnClickListener(null);
        meVersionInfoView = null;
        mePrivatePolicyView.setOnClickListener(null);
        mePrivatePolicyView = null;
        meMapSettingView.setOnClickListener(null);
        meMapSettingView = null;
        meWatchSettingView.setOnClickListener(null);
        meWatchSettingView = null;
    }
}

/*
 * Contract for one wearable device. It covers service start, device and user info, find,
 * incoming-call alerts, sleep, do-not-disturb, menu, alarm and reminder settings, OTA, sync,
 * location and weather pushes, the app notification list, and connection. Settings getters and
 * setters report through UseCase callbacks instead of return values. Feature support is given as a
 * DevicesConfigLoader.DeviceConfigInfo through enableFeatures and read back through
 * getEnableFeatures and the isSupport methods.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.tsport3.presentation.model.LocationInfo;
import com.prileren.android.tsport3.presentation.model.NoDisturbSettingsInfo;
import com.prileren.android.tsport3.presentation.model.ReminderInfo;
import com.prileren.android.tsport3.presentation.model.SleepSettingsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 穿戴设备逻辑顶层约束接口
 */
public interface IWearable {

    // init
    void init(Context context);
    /**
     * Takes a Context just as init does, so it can be called without other state.
     */
    void restartService(Context context);

    // for settings
    void getDeviceInfo();
    void getDeviceUserInfo();

    // find device
    void find();
    boolean isFinding();

    // incoming call
    void inCommingCall(String number, byte alertType);
    void stopAlert();
    void setMute(int noDisturbMode);

    // set settings
    void getSleepSettings(UseCase.UseCaseCallback<SleepSettingsInfo> callback);
    /**
     * Setters here take an on/off flag plus start and end values, and report the outcome on the
     * raw callback.
     */
    void setSleepSettings(boolean open, int startMin, int endMin, UseCase.UseCaseCallback callback);
    void getNoDisturbSettings(UseCase.UseCaseCallback<NoDisturbSettingsInfo> callback);
    void setNoDisturbSettings(boolean open, int startMin, int endMin, UseCase.UseCaseCallback callback);
    /**
     * The menu is read and written as a whole list of Column items.
     */
    void getMenuSettings(UseCase.UseCaseCallback<List<Column>> callback);
    void setMenuSettings(List<Column> list, UseCase.UseCaseCallback callback);
    void getAlarmClockSettings(UseCase.UseCaseCallback<List<AlarmClockInfo>> callback);
    void setAlarmClockSettings(AlarmClockInfo alarmClockInfo, UseCase.UseCaseCallback callback);
    void getReminderSettings(UseCase.UseCaseCallback<ReminderInfo> callback);
    void setReminderSettings(ReminderInfo reminderInfo, UseCase.UseCaseCallback callback);

    /**
     * OTA升级
     */
    boolean sendOTAVersion(String filePath, String version);

    /**
     * Pairs with sendOTAVersion, whose boolean result tells whether the send was accepted.
     */
    void stopOTA();

    // user info
    void setUserInfo(int goal, int height, int weight);

    // sync
    boolean sync();
    void syncTime();
    void checkFirmwareVersion();

    // ubx
    void sendUbx(LocationInfo locationInfo);

    // weather
    void sendWeather(String city, ArrayList<Weather> week);

    void loadAppPackage(@NonNull LoadAppCallback callback);
    /**
     * Implementations answer through these two methods: one with the personal and system app
     * lists, the other with the call and SMS status flags.
     */
    public interface LoadAppCallback {
        void onPackageLoaded(ArrayList<Map<String, Object>> personalApps, ArrayList<Map<String, Object>> systemApps);
        void onCallSmsServiceStatus(boolean enabledCall, boolean enableSms);
    }
    /**
     * appList is a single string, not a list, so its format is up to the implementation.
     */
    void saveAppList(boolean on_off, String appList);

    // connect
    void connect(BluetoothDevice device);
    boolean isConnected();
    void unpair();

    // tell app
    void setPairedAddress(String pairedAddress);

    /**
     * Takes the same entry type the config loader builds, so a looked-up device config can be
     * passed straight in.
     */
    void enableFeatures(DevicesConfigLoader.DeviceConfigInfo enable_features);
    DevicesConfigLoader.DeviceConfigInfo getEnableFeatures();
    boolean isSupportSleep();
    boolean isSupportFindDvice();
    boolean isSupportHeartrate();
    boolean isSupportGps();
    boolean isSupportWeather();
    void unregister();

    /**
     * Returns the latest connection state as a ConnectEvent from the bluetooth library.
     */
    ConnectEvent getConnectState();

    void toggleLinkLossAlert(boolean on);

    void gotoBackground();

    ArrayList<BluetoothDevice> getConnectedDevices();
}

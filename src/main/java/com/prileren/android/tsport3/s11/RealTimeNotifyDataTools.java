/*
 * Recognises real-time text notifications from the watch by a leading text tag and turns step
 * notifications into a DeviceStepsInfo. Callers test a payload with the isRealTime methods before
 * parsing it, because handleStepsCallback assumes the step tag is present.
 */
package com.prileren.android.tsport3.s11;

import android.bluetooth.BluetoothGattCharacteristic;

import com.google.gson.Gson;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.utils.DateTimeUtils;

public class RealTimeNotifyDataTools {
    private static String STEPSINFO = "STEPINFO";
    private static String HEARTRATE = "HEARTRATE";
    private static String VO2MAX = "VO2MAX";

    private static boolean isRealTimeNotification(BluetoothGattCharacteristic characteristic) {
        return (characteristic == null) ? false : characteristic.getUuid().equals(
                WatchS11BleManager.PUSH_CHARACTERISTIC_UUID);
    }

    public static boolean isRealTimeSteps(byte[] bytes) {
        // Requires more than the 8 tag bytes, so a bare tag with no body is rejected.
        return bytes != null && bytes.length > 8 && STEPSINFO.equals(new String(bytes, 0, 8));
    }

    public static DeviceStepsInfo handleStepsCallback(byte[] bytes) {
        // Skips the tag plus one separator byte and drops the final byte: a 40-byte payload yields
        // bytes 9 to 38, 30 bytes, parsed as JSON.
        byte[] temp = new byte[bytes.length - STEPSINFO.length() - 2];
        System.arraycopy(bytes, STEPSINFO.length() + 1, temp, 0, temp.length);
        String jsons = new String(temp);
        S11StepInfo s11StepInfo = new Gson().fromJson(jsons, S11StepInfo.class);
        DeviceStepsInfo deviceStepsInfo = new DeviceStepsInfo();
        // Calories are scaled by 10 and distance by 10000, then truncated: "12.34" becomes 123 and
        // "1.5" becomes 15000; the date is the phone's current date, not one from the payload.
        deviceStepsInfo.calorie = (int) (Float.valueOf(s11StepInfo.getCalorie()) * 10.0);
        deviceStepsInfo.distance = (int) (Float.valueOf(s11StepInfo.getDistance()) * 10000);
        deviceStepsInfo.steps = Integer.valueOf(s11StepInfo.getStep());
        deviceStepsInfo.date = DateTimeUtils.getCurrentDate();
        return deviceStepsInfo;
    }

    public static boolean isRealTimeHeartRate(byte[] bytes) {
        return bytes != null && bytes.length > 9 && HEARTRATE.equals(
                new String(bytes, 0, 9));
    }

    public static boolean isRealTimeVO2Max(byte[] bytes) {
        return bytes != null && bytes.length > 6 && VO2MAX.equals(
                new String(bytes, 0, 6));
    }
}

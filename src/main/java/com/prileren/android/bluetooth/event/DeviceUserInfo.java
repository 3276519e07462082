/*
 * Parses a user reply into goal, height and weight from one pipe-separated field.
 */
package com.prileren.android.bluetooth.event;

import timber.log.Timber;

public class DeviceUserInfo {

    public int goal;
    public int height;
    public int weight;

    public static DeviceUserInfo fromBleContent(String content) {
        Timber.e("【DeviceUserInfo】content === " + content);
        DeviceUserInfo info = new DeviceUserInfo();
        String[] list = content.split(",");
        String splitTime = "\\|";
        // The third comma field must hold "goal|height|weight" as integers, or parsing throws.
        // There is no "0" or length check as in the other parsers.
        String[] data = list[2].split(splitTime);
        info.goal = Integer.valueOf(data[0]);
        info.height = Integer.valueOf(data[1]);
        info.weight = Integer.valueOf(data[2]);
        return info;
    }

    @Override
    public String toString() {
        return new String("- goal   = " + goal + "\n- height = " + height + "\n- " +
                "weight = "
                + weight + "\n");
    }
}

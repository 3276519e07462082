/*
 * Turns a comma-separated sleep reply into a list of records, each with a date, a time, a duration
 * and a quality.
 */
package com.prileren.android.bluetooth.event;

import java.util.ArrayList;

import timber.log.Timber;

public class DeviceSleepInfo {

    public String date;
    public String time;
    public int duration;
    public int quality;

    public static ArrayList<DeviceSleepInfo> fromBleContent(final String content) {
        ArrayList<DeviceSleepInfo> mSleeps = new ArrayList<>();
        Timber.e("[sleepFromBleContent] content === " + content);
        String[] list = content.split(",");
        // Records start at the third comma field. "0" there means no records, and a later "0"
        // field stops the loop.
        if (list.length > 2 && !list[2].equals("0")) {
            for (int i = 2; i < list.length; ++i) {
                if (list[i].equals("0")) {
                    break;
                }
                DeviceSleepInfo iterElem = new DeviceSleepInfo();
                String splitTime = "\\|";
                String[] data = list[i].split(splitTime);
                // data[1] is the duration; entries with a duration of 0 are skipped
                if (Integer.valueOf(data[1]) != 0) {
                    // Each record reads "date time|duration|quality". For example, "D T|30|2"
                    // gives date "D", time "T", duration 30 and quality 2. A record with fewer
                    // than three pipe parts throws ArrayIndexOutOfBoundsException.
                    String[] dataList = data[0].split(" ");
                    iterElem.date = dataList[0];
                    iterElem.time = dataList[1];
                    iterElem.duration = Integer.valueOf(data[1]);
                    iterElem.quality = Integer.valueOf(data[2]);
                    mSleeps.add(iterElem);
                }
            }
        }
        return mSleeps;
    }
}

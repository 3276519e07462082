/*
 * Parses step replies in two shapes: a single total record, or a list of per-period records, each
 * holding steps, distance and calories. The defaults below are what the total parser returns when
 * the reply has no data.
 */
package com.prileren.android.bluetooth.event;

import java.util.ArrayList;

import timber.log.Timber;

public class DeviceStepsInfo {

    /**
     * date "" and time "0" survive when totalFromBleContent finds no record. Neither parser here
     * sets step, so it stays 0.
     */
    public String date = "";
    public String time = "0";
    public int steps;
    public int distance;
    public int calorie;
    public int step;

    public static DeviceStepsInfo totalFromBleContent(final String content) {
        DeviceStepsInfo stepsInfo = new DeviceStepsInfo();
        Timber.e("[totalFromBleContent] content === " + content);
        String[] list = content.split(",");
        // Only the third comma field is read. "0" there, or fewer than three fields, returns the
        // defaults.
        if (list.length > 2 && !list[2].equals("0")) {
            String splitTime = "\\|";
            //actually only one line !
            String[] data = list[2].split(splitTime);
            // In the total record the pipe order is time, date, steps, distance, calories. Time
            // comes first, unlike the detail records.
            stepsInfo.time = data[0];
            stepsInfo.date = data[1];

            stepsInfo.steps = Integer.valueOf(data[2]);
            stepsInfo.distance = Integer.valueOf(data[3]);
            stepsInfo.calorie = Integer.valueOf(data[4]);

        }
        return stepsInfo;
    }

    @Override
    public String toString() {
        return "DeviceStepsInfo{" +
                "date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", steps=" + steps +
                ", distance=" + distance +
                ", calorie=" + calorie +
                ", step=" + step +
                '}';
    }


    /**
     * Every comma field from the third onward up to the first "0" becomes one record. Unlike the
     * sleep and heart-rate parsers, records with zero steps are kept.
     */
    public static ArrayList<DeviceStepsInfo> detailFromBleContent(final String content) {
        ArrayList<DeviceStepsInfo> cycleStepsList = new ArrayList<>();
        Timber.e("[detailFromBleContent] content === " + content);
        String[] list = content.split(",");
        if (list.length > 2 && !list[2].equals("0")) {
            for (int i = 2; i < list.length; ++i) {
                if (list[i].equals("0")) {
                    break;
                }
                //get cycle steps, distance and calorie
                DeviceStepsInfo elem = new DeviceStepsInfo();
                String splitTime = "\\|";
                String[] data = list[i].split(splitTime);
                // The first pipe part holds "date time" separated by a space. For example, "D
                // T|120|80|5" gives steps 120, distance 80 and calories 5.
                String[] dataList = data[0].split(" ");
                elem.date = dataList[0];
                elem.time = dataList[1];
                elem.steps = Integer.valueOf(data[1]);
                elem.distance = Integer.valueOf(data[2]);
                elem.calorie = Integer.valueOf(data[3]);
                cycleStepsList.add(elem);
            }
        }
        return cycleStepsList;
    }
}

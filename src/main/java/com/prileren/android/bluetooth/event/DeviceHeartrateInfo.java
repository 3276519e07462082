/*
 * Turns a comma-separated heart-rate reply into a list of dated readings, skipping zero readings
 * and converting 12-hour times to 24-hour times.
 */
package com.prileren.android.bluetooth.event;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class DeviceHeartrateInfo {
    public String date;
    public String time;
    public int number;   // heart rate

    public static ArrayList<DeviceHeartrateInfo> fromBleContent(final String content) {
        ArrayList<DeviceHeartrateInfo> listHeartrate = new ArrayList<>();
        Timber.e("[fromBleContent] content === " + content);
        String[] list = content.split(",");
        // Records start at the third comma field. A "0" in that spot means no records, and a "0"
        // later ends the list, so fields after it are ignored.
        if (list.length > 2 && !list[2].equals("0")) {
            for (int i = 2; i < list.length; ++i) {
                if (list[i].equals("0")) {
                    break;
                }
                DeviceHeartrateInfo itermElem = new DeviceHeartrateInfo();
                //04/08/2017 8:12:07 AM|67,
                String splitTime = "\\|";
                String[] data = list[i].split(splitTime);
                // A non-numeric rate throws NumberFormatException. A rate of 0 drops the entry
                // without ending the loop.
                if (Integer.valueOf(data[1]) != 0) {
                    // For an entry like the one above, the time is "08:12:07" and the rate is 67:
                    // a time with an AM/PM word after it is turned into the 24-hour clock.
                    String[] sub = data[0].split(" ");
                    itermElem.date = sub[0];
                    // If the stamp has only a date and a time, the time is kept as given.
                    // Locale.US lets the AM/PM word parse whatever the device locale is.
                    itermElem.time = sub.length > 2 ? LocalTime.parse(sub[1] + " " + sub[2],
                            DateTimeFormat.forPattern("h:mm:ss a").withLocale(Locale.US)).toString("HH:mm:ss") : sub[1];
                    itermElem.number = Integer.valueOf(data[1]);
                    listHeartrate.add(itermElem);
                }
            }
        }
        return listHeartrate;
    }

    @Override
    public String toString() {
        return "DeviceHeartrateInfo{" +
                "date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", number=" + number +
                '}';
    }
}

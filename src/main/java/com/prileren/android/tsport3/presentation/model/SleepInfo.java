package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;
import com.prileren.android.tsport3.data.entities.Sleep;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * View model of one night: the sleep records that start between noon of the day before and noon
 * of the day. Quality 0 (or less) is awake ("bad"), 1 shallow, 2 and more deep sleep.
 */
public class SleepInfo {

    private static final long NOON = 12 * 3600 * 1000L;

    private int mTotalDuration; // 浅睡与深睡合计, 秒
    private String mTotalTime;
    private String mShallowTime;
    private String mDeepTime;
    private String mBadTime;
    private String mStartTime;
    private String mEndTime;
    private ArrayList<String> mXVals = new ArrayList<>(); // 每段的开始时间
    private ArrayList<BarEntry> mDataList = new ArrayList<>(); // 每段一条, 高度 1 清醒, 2 浅睡, 3 深睡

    /**
     * date and yesterday are local midnights in milliseconds.
     */
    public static SleepInfo fromEntity(Context context, long date, long yesterday, List<Sleep> sleepList) {
        SleepInfo info = new SleepInfo();
        int[] seconds = new int[3]; // bad, shallow, deep
        long start = 0;
        long end = 0;
        for (Sleep sleep : sleepList) {
            if (sleep.getStart_time() < yesterday + NOON || sleep.getStart_time() >= date + NOON) {
                continue;
            }
            int level = Math.max(0, Math.min(2, sleep.getQuality()));
            seconds[level] += sleep.getDuration() * 60;
            if (start == 0) {
                start = sleep.getStart_time();
            }
            end = Math.max(end, sleep.getStart_time() + sleep.getDuration() * 60 * 1000L);
            info.mXVals.add(new DateTime(sleep.getStart_time()).toString("HH:mm"));
            info.mDataList.add(new BarEntry(level + 1, info.mDataList.size()));
        }
        info.mTotalDuration = seconds[1] + seconds[2];
        info.mTotalTime = hoursMinutes(info.mTotalDuration);
        info.mBadTime = hoursMinutes(seconds[0]);
        info.mShallowTime = hoursMinutes(seconds[1]);
        info.mDeepTime = hoursMinutes(seconds[2]);
        info.mStartTime = start == 0 ? "--:--" : new DateTime(start).toString("HH:mm");
        info.mEndTime = end == 0 ? "--:--" : new DateTime(end).toString("HH:mm");
        return info;
    }

    private static String hoursMinutes(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 3600, seconds / 60 % 60);
    }

    /**
     * The watch's records ("yyyy-MM-dd", "HH:mm:ss" local, duration in minutes) as entities.
     */
    public static ArrayList<Sleep> toEntityList(ArrayList<DeviceSleepInfo> infoList) {
        ArrayList<Sleep> list = new ArrayList<>();
        for (DeviceSleepInfo info : infoList) {
            LocalDate date = LocalDate.parse(info.date);
            LocalDateTime start = date.toLocalDateTime(LocalTime.parse(info.time));
            list.add(new Sleep(null, date.toDate().getTime(), start.toDate().getTime(), info.duration, info.quality));
        }
        return list;
    }

    public int getTotalDuration() {
        return mTotalDuration;
    }

    public String getTotalTime() {
        return mTotalTime;
    }

    public String getShallowTime() {
        return mShallowTime;
    }

    public String getDeepTime() {
        return mDeepTime;
    }

    public String getBadTime() {
        return mBadTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }

    public ArrayList<BarEntry> getDataList() {
        return mDataList;
    }
}

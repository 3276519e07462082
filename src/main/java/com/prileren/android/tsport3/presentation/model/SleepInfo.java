package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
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
            // the stage's place in the stack picks its colour: bad, shallow, deep
            float[] stack = new float[3];
            stack[level] = level + 1;
            info.mDataList.add(new BarEntry(stack, info.mDataList.size()));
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

    /**
     * The nights of the last 7 days, oldest first: a bar is the hours slept (shallow and deep) in
     * the night ending on that day. The times are averages over the nights that have records.
     */
    public static SleepInfo fromEntityTo7Days(Context context, List<Sleep> sleepList) {
        return fromEntityToRange(context, sleepList, 7, false);
    }

    public static SleepInfo fromEntityTo4Weeks(Context context, List<Sleep> sleepList) {
        return fromEntityToRange(context, sleepList, 28, false);
    }

    /**
     * The twelve months ending with this one: a bar is the month's average hours a night.
     */
    public static SleepInfo fromEntityTo1Year(Context context, List<Sleep> sleepList) {
        return fromEntityToRange(context, sleepList, 12, true);
    }

    private static SleepInfo fromEntityToRange(Context context, List<Sleep> sleepList, int slots, boolean byMonth) {
        SleepInfo info = new SleepInfo();
        LocalDate today = LocalDate.now();
        for (int i = slots - 1; i >= 0; i--) {
            info.mXVals.add(byMonth ? DateTimeUtils.getDisplayMonth(context, today.minusMonths(i))
                    : DateTimeUtils.getDisplayDate(context, today.minusDays(i)));
        }
        int[][] seconds = new int[slots][3]; // bad, shallow, deep
        int[] nights = new int[slots];
        HashSet<LocalDate> seen = new HashSet<>();
        for (Sleep sleep : sleepList) {
            // As in fromEntity, a night runs from noon to noon and is dated by the day it ends on.
            LocalDate night = new LocalDateTime(sleep.getStart_time()).plusHours(12).toLocalDate();
            int back = byMonth ? (today.getYear() - night.getYear()) * 12 + today.getMonthOfYear() - night.getMonthOfYear()
                    : Days.daysBetween(night, today).getDays();
            int index = slots - 1 - back;
            if (index < 0 || index >= slots) {
                continue;
            }
            seconds[index][Math.max(0, Math.min(2, sleep.getQuality()))] += sleep.getDuration() * 60;
            if (seen.add(night)) {
                nights[index]++;
            }
        }
        int[] total = new int[3];
        for (int i = 0; i < slots; i++) {
            float hours = nights[i] == 0 ? 0 : (seconds[i][1] + seconds[i][2]) / 3600f / nights[i];
            info.mDataList.add(new BarEntry(hours, i));
            for (int k = 0; k < 3; k++) {
                total[k] += seconds[i][k];
            }
        }
        int count = Math.max(1, seen.size());
        info.mTotalDuration = (total[1] + total[2]) / count;
        info.mTotalTime = hoursMinutes(info.mTotalDuration);
        info.mBadTime = hoursMinutes(total[0] / count);
        info.mShallowTime = hoursMinutes(total[1] / count);
        info.mDeepTime = hoursMinutes(total[2] / count);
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

/*
 * Turns heart rate records into data for lists and charts. fromEntity keeps at most the last 100
 * stored readings as display items and averages them; toEntity and toEntityList turn device
 * readings into stored records; fromEntityToOneDay turns display items into chart points and axis
 * labels; the 7-day, 30-day and 12-month builders each fill an array of per-period min and max,
 * oldest period first. Each builder fills only its own fields, so getters for the rest return null
 * on that instance.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.github.mikephil.charting.data.Entry;
import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

/**
 * Description ：心率信息
 */
public class HeartrateInfo {
    /**
     * Display items, built by fromEntity or taken over directly by fromEntityToOneDay.
     */
    private ArrayList<HeartrateInfo.HeartrateItem> mItemList;
    /**
     * Integer mean of the kept items, set only by fromEntity; zero on instances from the other
     * builders.
     */
    private int mAvgValue;

    /**
     * Set only by the 7-day, 30-day and year builders; null on every other instance.
     */
    public HeartRateChartInfo[] heartRateChartInfos;

    /**
     * Axis labels and chart points, set only by fromEntityToOneDay; the label and point at the
     * same index describe the same reading.
     */
    private ArrayList<String> mXVals;
    private ArrayList<Entry> mHeartList;

    public static HeartrateInfo fromEntity(Context context, ArrayList<Heartrate> heartrateList) {
        HeartrateInfo heartrateInfo = new HeartrateInfo();
        heartrateInfo.mItemList = new ArrayList<>();
        int avgSum = 0;

        int count = 100;//100个点
        int startNum = 0;
        // Only the tail of the list is used: with 250 readings startNum is 150, so indices 150 to
        // 249 are kept; with 80 readings all are kept from index 0.
        if (count < heartrateList.size()) {
            startNum = heartrateList.size() - count;
        } else {
            startNum = 0;
        }
        for (int num = startNum; num < heartrateList.size(); num++) {
            Heartrate heartrate = heartrateList.get(num);
            HeartrateItem heartrateItem = new HeartrateItem();
            heartrateItem.mValue = heartrate.getValue();
            avgSum = avgSum + heartrateItem.mValue;
            // Date and start time are stored as separate millisecond values; the date becomes the
            // "today" string or a localized date, and the start time becomes a localized time of
            // day.
            LocalDate localDate = LocalDate.fromDateFields(new Date(heartrate.getDate()));
            if (DateUtils.isToday(localDate)) {
                heartrateItem.mDate = context.getString(R.string.today);
            } else {
                heartrateItem.mDate = DateUtils.formatDateTime(context, localDate, DateUtils.FORMAT_SHOW_DATE);
            }
            LocalTime localTime = LocalTime.fromDateFields(new Date(heartrate.getStart_time()));
            heartrateItem.mTime = DateUtils.formatDateTime(context, localTime, DateUtils.FORMAT_SHOW_TIME);
            heartrateItem.timeSecond = (int) heartrate.getStart_time()/1000;
            heartrateInfo.mItemList.add(heartrateItem);
        }
        // Integer division truncates, so readings 70, 71 and 73 average to 71; an empty list gives
        // 0 instead of dividing by zero.
        heartrateInfo.mAvgValue = heartrateInfo.mItemList.size() == 0 ? 0 : avgSum / heartrateInfo.mItemList.size();
        return heartrateInfo;
    }

    public static Heartrate toEntity(DeviceHeartrateInfo deviceHeartrateInfo) {
        Heartrate heartrate = new Heartrate();
        // The device date is parsed as an ISO local date and stored as local midnight in
        // milliseconds; the time is parsed from HH:mm:ss with no date part, so only the time of
        // day it encodes carries meaning.
        heartrate.setDate(LocalDate.parse(deviceHeartrateInfo.date).toDate().getTime());
        heartrate.setStart_time(DateTime.parse(deviceHeartrateInfo.time, DateTimeFormat.forPattern("HH:mm:ss")).getMillis());
        heartrate.setValue(deviceHeartrateInfo.number);
        return heartrate;
    }

    public static ArrayList<Heartrate> toEntityList(ArrayList<DeviceHeartrateInfo> deviceHeartrateInfoList) {
        ArrayList<Heartrate> heartrateList = new ArrayList<>();
        for (int i = 0; i < deviceHeartrateInfoList.size(); i++) {
            heartrateList.add(toEntity(deviceHeartrateInfoList.get(i)));
        }
        return heartrateList;
    }

    public int getAvgValue() {
        return mAvgValue;
    }

    //last value
    public int getLastValue() {
        // Returns the value of the last kept item, or 0 when there are none or the instance came
        // from a builder that leaves the list null.
        if (mItemList == null || mItemList.size() == 0) {
            return 0;
        } else {
            return mItemList.get(mItemList.size() - 1).mValue;
        }
    }

    public ArrayList<HeartrateInfo.HeartrateItem> getItemList() {
        return mItemList;
    }

    public ArrayList<Entry> getmHeartList() {
        return mHeartList;
    }

    public ArrayList<String> getmXVals() {
        return mXVals;
    }

    /**
     * One list row: formatted date and time strings, the reading, and its start time in seconds.
     */
    public static class HeartrateItem {
        public String mDate;
        public String mTime;
        public int mValue;
        /***
         * 数据小时和分钟
         */
        public int timeSecond = 0;
    }

    /**
     * 单天
     */
    public static HeartrateInfo fromEntityToOneDay(List<HeartrateItem> heartrateItems) {
        HeartrateInfo heartrateInfo = new HeartrateInfo();
        // The argument is cast, not copied, so it must really be an ArrayList, and later changes
        // to it show up in this instance.
        heartrateInfo.mItemList = (ArrayList<HeartrateItem>) heartrateItems;
        heartrateInfo.mHeartList = new ArrayList<>();
        heartrateInfo.mXVals = new ArrayList<>();
        for (int i = 0; i < heartrateItems.size(); i++) {
            HeartrateItem heartrateItem = heartrateItems.get(i);
            heartrateInfo.mXVals.add(heartrateItem.mDate + " " + heartrateItem.mTime);
            Timber.i("HeartrateItem :" + heartrateItem.mDate + " " + heartrateItem.mTime + " =" + heartrateItem.mValue);
            // Each Entry gets the reading as its value and the list position i as its x index, so
            // the first item is the leftmost point; mXVals holds the matching "date time" label at
            // the same index.
            heartrateInfo.mHeartList.add(new Entry(heartrateItem.mValue, i));
        }


        return heartrateInfo;
    }

    /**
     * 按7天区间
     */
    public static HeartrateInfo fromEntityTo7Days(Context context, List<Heartrate> heartrates) {
        HeartrateInfo heartrateInfo = new HeartrateInfo();
        HeartRateChartInfo[] heartRateChartInfos = new HeartRateChartInfo[7];
        // dayCount is 6, so i runs from 6 down to 0 and slot dayCount - i places six days ago in
        // slot 0 and today in slot 6.
        int dayCount = heartRateChartInfos.length - 1;
        for (int i = dayCount; i >= 0; i--) {
            LocalDate localDate = LocalDate.now().minusDays(i);
            String displayDate = DateTimeUtils.getDisplayDate(context, localDate);
            heartRateChartInfos[dayCount - i] = new HeartRateChartInfo();
            heartRateChartInfos[dayCount - i].label = displayDate;
            int maxInt = 0;
            int minInt = 0;
            // Every reading is scanned for each day and matched by comparing the day's display
            // text with the reading's short-date text, so only readings whose two strings are
            // equal count toward that day.
            for (int j = 0; j < heartrates.size(); j++) {
                Heartrate heartrate = heartrates.get(j);
                String readingLabel = DateTimeUtils.getDisplayShortDate(context, heartrate.getDate());
                Timber.i("getDisplayDate=" + readingLabel + "," + heartrate.getValue());
                if (displayDate.equals(readingLabel)) {
                    // A zero min means nothing has been set yet, so the first matching reading
                    // seeds it and later nonzero values can only lower it; readings 0, 65 and 80
                    // give min 65 and max 80, and a day with no match keeps 0 for both.
                    if (minInt == 0) {
                        minInt = heartrate.getValue();
                    }
                    if (maxInt < heartrate.getValue()) {
                        maxInt = heartrate.getValue();
                    }
                    if (minInt > heartrate.getValue() && heartrate.getValue() != 0) {
                        minInt = heartrate.getValue();
                    }
                }
            }
            heartRateChartInfos[dayCount - i].max = maxInt;
            heartRateChartInfos[dayCount - i].min = minInt;
            Timber.i("fromEntityTo7Days=" + heartRateChartInfos[dayCount - i].toString());
        }
        heartrateInfo.heartRateChartInfos = heartRateChartInfos;
        return heartrateInfo;
    }

    /**
     * 按4周区间
     */
    public static HeartrateInfo fromEntityTo4Weeks(Context context, List<Heartrate> heartrates) {
        HeartrateInfo heartrateInfo = new HeartrateInfo();
        // This array has 30 slots, one per day, with today last; matching and min/max work as in
        // the 7-day builder.
        HeartRateChartInfo[] heartRateChartInfos = new HeartRateChartInfo[30];
        int dayCount = heartRateChartInfos.length - 1;
        for (int i = dayCount; i >= 0; i--) {
            LocalDate localDate = LocalDate.now().minusDays(i);
            String displayDate = DateTimeUtils.getDisplayDate(context, localDate);
            heartRateChartInfos[dayCount - i] = new HeartRateChartInfo();
            heartRateChartInfos[dayCount - i].label = displayDate;
            int maxInt = 0;
            int minInt = 0;
            for (int j = 0; j < heartrates.size(); j++) {
                Heartrate heartrate = heartrates.get(j);
                String readingLabel = DateTimeUtils.getDisplayShortDate(context, heartrate.getDate());
                Timber.i("getDisplayDate=" + readingLabel + "," + heartrate.getValue());
                if (displayDate.equals(readingLabel)) {
                    if (minInt == 0) {
                        minInt = heartrate.getValue();
                    }
                    if (maxInt < heartrate.getValue()) {
                        maxInt = heartrate.getValue();
                    }
                    if (minInt > heartrate.getValue() && heartrate.getValue() != 0) {
                        minInt = heartrate.getValue();
                    }
                }
            }
            heartRateChartInfos[dayCount - i].max = maxInt;
            heartRateChartInfos[dayCount - i].min = minInt;
            Timber.i("fromEntityTo4Weeks=" + heartRateChartInfos[dayCount - i].toString());
        }
        heartrateInfo.heartRateChartInfos = heartRateChartInfos;
        return heartrateInfo;
    }

    /**
     * 按一年区间
     */
    public static HeartrateInfo fromEntityYear(Context context, List<Heartrate> heartrates) {
        HeartrateInfo heartrateInfo = new HeartrateInfo();
        HeartRateChartInfo[] heartRateChartInfos = new HeartRateChartInfo[12];
        int dayCount = heartRateChartInfos.length - 1;
        for (int i = dayCount; i >= 0; i--) {
            // Twelve monthly slots run from eleven months ago in slot 0 to the current month in
            // slot 11, matched by month text instead of day text.
            LocalDate localDate = LocalDate.now().minusMonths(i);
            String displayDate = DateTimeUtils.getDisplayMonth(context, localDate);
            heartRateChartInfos[dayCount - i] = new HeartRateChartInfo();
            heartRateChartInfos[dayCount - i].label = displayDate;
            int maxInt = 0;
            int minInt = 0;
            for (int j = 0; j < heartrates.size(); j++) {
                Heartrate heartrate = heartrates.get(j);
                String readingLabel = DateTimeUtils.getDisplayShortMonth(context, heartrate.getDate());
                Timber.i("getDisplayMonth=" + readingLabel + "," + heartrate.getValue());
                if (displayDate.equals(readingLabel)) {
                    if (minInt == 0) {
                        minInt = heartrate.getValue();
                    }
                    if (maxInt < heartrate.getValue()) {
                        maxInt = heartrate.getValue();
                    }
                    if (minInt > heartrate.getValue()  && heartrate.getValue() != 0) {
                        minInt = heartrate.getValue();
                    }
                }
            }
            heartRateChartInfos[dayCount - i].max = maxInt;
            heartRateChartInfos[dayCount - i].min = minInt;
            Timber.i("fromEntityYear=" + heartRateChartInfos[dayCount - i].toString());
        }
        heartrateInfo.heartRateChartInfos = heartRateChartInfos;
        return heartrateInfo;
    }


}

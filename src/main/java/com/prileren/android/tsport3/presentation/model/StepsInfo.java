/*
 * Turns stored step records into chart-ready data, and turns watch replies into stored records.
 * fromEntity builds 24 hourly bars plus one day's totals. The 7-day, 4-week and 1-year builders
 * lay out one label per day or month ending today, fill the bars by matching each record's display
 * label, and add every matched record into the totals. toEntity and toEntityList go the other way,
 * from DeviceStepsInfo to Steps, and the start time they store is what fromEntity later splits
 * into a day total (0) and hourly records. Which fields end up set depends on the builder used.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.utils.DateTimeUtils;
import com.prileren.android.tsport3.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.danlew.android.joda.DateUtils;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

public class StepsInfo {
    private int mTotalSteps; // 本日总计步数
    private String mTotalDistance; // 本日总计距离
    private String mTotalCalorie; // 本日总计热量
    private String mDate; // 计步数据的日期，默认显示为今天
    /**
     * One BarEntry per bar: fromEntity makes 24 indexed by hour, while the range builders index
     * them the same as mXVals.
     */
    private ArrayList<BarEntry> mDataList; // 需显示在图表中的数据列表
    /**
     * Set only by the range builders, and it is the caller's list object itself, because it is
     * cast rather than copied.
     */
    private ArrayList<Steps> mStepsList; // 需显示在列表中的原始数据
    /**
     * Left null by fromEntity, which charts hours and has no labels.
     */
    private ArrayList<String> mXVals; // 图表中横坐标的内容列表

    /**
     * Builds a 24-hour chart for one day. A record with start time 0 is the day total. The other
     * records are treated as running counts, so an hour's bar is that hour's last count minus the
     * last count already charted. Example: 08:10=100, 08:50=300, 09:20=450, 10:05=500 gives bar 8
     * = 300, bar 9 = 150 and bar 10 = 50.
     */
    public static StepsInfo fromEntity(Context context, List<Steps> stepsList) {
        StepsInfo stepsInfo = new StepsInfo();

        // Every hour starts at 0, so hours without records still show, and every set(hour, ...)
        // below has a slot to overwrite.
        stepsInfo.mDataList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            stepsInfo.mDataList.add(i, new BarEntry(0, i));
        }

        // stepsTemp is the previous hourly record and hourTemp its hour; lastRecordSteps is the
        // record the latest bar was measured to, and it is the base for the next difference.
        Steps stepsTemp = null; //循环用，临时变量
        int hourTemp = 0;
        Steps lastRecordSteps = null;//上一次记录的Steps;
        Steps totalSteps = null; // 开始时间为0的记录，即当天汇总
        // Only the last record's date survives the loop, and it alone decides the title below.
        LocalDate date = null;
        // The list comes sorted by start_time, where a time stored on Joda's default 1970 date may
        // sort below the day total's 0, so the last hourly record need not be last in the list.
        int last = stepsList.size() - 1;
        if (last >= 0 && stepsList.get(last).getStart_time() == 0) last--;

        for (int i = 0; i < stepsList.size(); i++) {
            Steps steps = stepsList.get(i);
            date = LocalDate.fromDateFields(new Date(steps.getDate()));
            if (steps.getStart_time() == 0) {
                totalSteps = steps;
            } else {
                String temp = LocalTime.fromDateFields(new Date(steps.getStart_time())).toString();
                // LocalTime.toString gives ISO text such as 08:10:00.000, so the part before the
                // first colon is the hour, here 8.
                int hour = Integer.valueOf(temp.split(":")[0]);
                int stepsValue = steps.getSteps();
                Timber.i("stepsInfo.mDataList " + hour + ":" + stepsValue);
                if (stepsTemp != null) {
                    // Within one hour only the newest record matters, so nothing is written until
                    // the hour changes, except when this is the final hourly record.
                    if (hour == hourTemp) {
                        if (i == last) {
                            int interval;
                            if (lastRecordSteps == null) {
                                interval = stepsValue;
                            } else {
                                interval = stepsValue - lastRecordSteps.getSteps();
                                if (interval <= 0) {
                                    interval = 0;
                                }
                            }
                            stepsInfo.mDataList.set(hour, new BarEntry(interval, hour));
                        }
                    } else {
                        // The hour just finished (hourTemp) gets its bar from stepsTemp, its last
                        // record; the first bar of the day takes the full count because there is
                        // nothing earlier to subtract.
                        if (lastRecordSteps == null) {
                            lastRecordSteps = stepsTemp;
                            stepsInfo.mDataList.set(hourTemp, new BarEntry(Math.abs(stepsTemp.getSteps()), hourTemp));
                        } else {
                            int intervalPrev = stepsTemp.getSteps() - lastRecordSteps.getSteps();
                            // A count that did not grow leaves that bar at 0 and keeps the old
                            // base. Example: base 300, then 250 in hour 9, then 450 in hour 10
                            // gives bar 9 = 0 and bar 10 = 150.
                            if (intervalPrev > 0) {
                                stepsInfo.mDataList.set(hourTemp, new BarEntry(Math.abs(intervalPrev), hourTemp));
                                lastRecordSteps = stepsTemp;
                            }
                        }
                        // The last record's own hour has no later record to write it.
                        if (i == last) {
                            int interval = stepsValue - lastRecordSteps.getSteps();
                            stepsInfo.mDataList.set(hour, new BarEntry(interval <= 0 ? 0 : interval, hour));
                        }
                    }
                    // Whichever branch ran, this record becomes the previous one for the next
                    // iteration.
                    stepsTemp = steps;
                    hourTemp = hour;
                } else {
                    // First hourly record: there is nothing to compare it with yet.
                    stepsTemp = steps;
                    hourTemp = hour;

                    // A first hourly record that is also the last never changes hour, so it is
                    // written here.
                    if (i == last) {
                        stepsInfo.mDataList.set(hourTemp, new BarEntry(Math.abs(stepsValue), hourTemp));
                    }
                }
            }
        }

        // The title is the "today" string, or the formatted date followed by the day unit.
        if (DateUtils.isToday(date)) {
            stepsInfo.mDate = context.getString(R.string.today);
        } else {
            stepsInfo.mDate = DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE)
                    + context.getString(R.string.day_unit);
            // mTotalSteps is still 0 here, so for a past day the totals come from the last hourly
            // record whenever its count is non-zero; the day-total record is kept only if there is
            // no hourly record or its count is 0.
            if (stepsTemp != null && stepsTemp.getSteps() != stepsInfo.mTotalSteps) {
                totalSteps = stepsTemp;
            }
        }

        // If no record was picked, the step total stays 0 and the distance and calorie strings
        // stay null.
        if (totalSteps != null) {
            stepsInfo.mTotalSteps = totalSteps.getSteps();
            stepsInfo.mTotalDistance = String.valueOf(MathUtils.div(totalSteps.getDistance(), 1000, 2)) + context.getString(R.string.distance_unit);
            stepsInfo.mTotalCalorie = String.valueOf(totalSteps.getCalorie()) + context.getString(R.string.calorie_unit);
        }

        return stepsInfo;
    }

    /**
     * Seven bars, oldest first, for the six days before today and then today. A record counts only
     * if its date's display label equals one of the seven labels; a second record with the same
     * label replaces the bar, but both are added to the totals. The list must be an ArrayList,
     * because it is cast and kept as mStepsList.
     */
    public static StepsInfo fromEntityTo7Days(Context context, List<Steps> stepsList) {
        StepsInfo stepsInfo = new StepsInfo();
        stepsInfo.mStepsList = (ArrayList<Steps>) stepsList;

        stepsInfo.mDataList = new ArrayList<>();
        stepsInfo.mXVals = new ArrayList<>();
        // i counts down, so labels run from six days ago to today.
        for (int i = 6; i >= 0; i--) {
            LocalDate date = LocalDate.now().minusDays(i);
            String dateStr = DateTimeUtils.getDisplayDate(context, date);
            stepsInfo.mXVals.add(dateStr);
            stepsInfo.mDataList.add(new BarEntry(0, i));
        }

        int totalSteps = 0;
        double totalDistance = 0;
        double totalCalorie = 0;

        for (int i = 0; i < stepsList.size(); i++) {
            Steps steps = stepsList.get(i);
            LocalDate date = LocalDate.fromDateFields(new Date(steps.getDate()));
            String dateStr = DateTimeUtils.getDisplayDate(context, date);
            if (stepsInfo.mXVals.contains(dateStr)) {
                int index = stepsInfo.mXVals.indexOf(dateStr);
                // Remove followed by add at the same index replaces the placeholder and leaves the
                // other bars where they are; the new entry's x is the label position.
                stepsInfo.mDataList.remove(index);
                stepsInfo.mDataList.add(index, new BarEntry(steps.getSteps(), index));

                totalSteps += steps.getSteps();
                totalDistance += steps.getDistance();
                totalCalorie += steps.getCalorie();
            }
        }
        stepsInfo.mTotalSteps = totalSteps;
        // The summed distance goes through MathUtils.div with 1000 and 2, and the unit string is
        // appended; the calorie sum is printed as is, with its unit.
        stepsInfo.mTotalDistance = String.valueOf(MathUtils.div(totalDistance, 1000, 2)) + context.getString(R.string.distance_unit);
        stepsInfo.mTotalCalorie = String.valueOf(totalCalorie) + context.getString(R.string.calorie_unit);

        return stepsInfo;
    }

    /**
     * Works like the 7-day builder over 28 days, with today last.
     */
    public static StepsInfo fromEntityTo4Weeks(Context context, List<Steps> stepsList) {
        StepsInfo stepsInfo = new StepsInfo();
        stepsInfo.mStepsList = (ArrayList<Steps>) stepsList;

        stepsInfo.mDataList = new ArrayList<>();
        stepsInfo.mXVals = new ArrayList<>();
        for (int i = 27; i >= 0; i--) {
            LocalDate date = LocalDate.now().minusDays(i);
            String dateStr = DateTimeUtils.getDisplayDate(context, date);
            stepsInfo.mXVals.add(dateStr);
            stepsInfo.mDataList.add(new BarEntry(0, i));
        }

        int totalSteps = 0;
        double totalDistance = 0;
        double totalCalorie = 0;

        for (int i = 0; i < stepsList.size(); i++) {
            Steps steps = stepsList.get(i);
            LocalDate date = LocalDate.fromDateFields(new Date(steps.getDate()));
            String dateStr = DateTimeUtils.getDisplayDate(context, date);
            if (stepsInfo.mXVals.contains(dateStr)) {
                int index = stepsInfo.mXVals.indexOf(dateStr);
                stepsInfo.mDataList.remove(index);
                stepsInfo.mDataList.add(index, new BarEntry(steps.getSteps(), index));

                totalSteps += steps.getSteps();
                totalDistance += steps.getDistance();
                totalCalorie += steps.getCalorie();
            }
        }
        stepsInfo.mTotalSteps = totalSteps;
        stepsInfo.mTotalDistance = String.valueOf(MathUtils.div(totalDistance, 1000, 2)) + context.getString(R.string.distance_unit);
        stepsInfo.mTotalCalorie = String.valueOf(totalCalorie) + context.getString(R.string.calorie_unit);

        return stepsInfo;
    }

    /**
     * Twelve month bars, from eleven months ago to this month. Unlike the daily builders, records
     * that share a month label add up: records of 4000 and 5000 in one month give a bar of 9000.
     */
    public static StepsInfo fromEntityTo1Year(Context context, List<Steps> stepsList) {
        StepsInfo stepsInfo = new StepsInfo();
        stepsInfo.mStepsList = (ArrayList<Steps>) stepsList;

        stepsInfo.mDataList = new ArrayList<>();
        stepsInfo.mXVals = new ArrayList<>();
        for (int i = 11; i >= 0; i--) {
            LocalDate date = LocalDate.now().minusMonths(i);
            String dateStr = DateTimeUtils.getDisplayMonth(context, date);
            stepsInfo.mXVals.add(dateStr);
            stepsInfo.mDataList.add(new BarEntry(0, i));
        }

        int totalSteps = 0;
        double totalDistance = 0;
        double totalCalorie = 0;

        for (int i = 0; i < stepsList.size(); i++) {
            Steps steps = stepsList.get(i);
            LocalDate date = LocalDate.fromDateFields(new Date(steps.getDate()));
            String dateStr = DateTimeUtils.getDisplayMonth(context, date);
            if (stepsInfo.mXVals.contains(dateStr)) {
                int index = stepsInfo.mXVals.indexOf(dateStr);
                BarEntry em = stepsInfo.mDataList.get(index);
                stepsInfo.mDataList.remove(index);
                // The bar value is read back as a float, so it is cast to int before the record's
                // steps are added.
                stepsInfo.mDataList.add(index, new BarEntry((int) em.getVal() + steps.getSteps(), index));

                totalSteps += steps.getSteps();
                totalDistance += steps.getDistance();
                totalCalorie += steps.getCalorie();
            }
        }
        stepsInfo.mTotalSteps = totalSteps;
        stepsInfo.mTotalDistance = String.valueOf(MathUtils.div(totalDistance, 1000, 2)) + context.getString(R.string.distance_unit);
        stepsInfo.mTotalCalorie = String.valueOf(totalCalorie) + context.getString(R.string.calorie_unit);

        return stepsInfo;
    }

    /**
     * Builds one stored record from a watch reply. A time of "0" marks the day total and is stored
     * as start time 0; any other time is combined with the reply's date, and the end time is
     * always 0.
     */
    public static Steps toEntity(DeviceStepsInfo info) {
        Steps into = new Steps();

        // An empty watch reply has no date: its zero counts are today's.
        into.setDate((info.date.isEmpty() ? LocalDate.now() : LocalDate.parse(info.date)).toDate().getTime());
        if (info.time.equals("0")) {
            into.setStart_time(Long.valueOf(0));
        } else {
            // Joda's HH pattern takes hours 0 to 23, so 24:00:00 is read as 00:00:00 of the same
            // date; this also changes the time field on the reply object.
            if (info.time.equals("24:00:00")) info.time = "00:00:00";
            // The time is set on the record's own date, so no hourly record lands on the day
            // total's 0; fromEntity reads back just the hour.
            into.setStart_time(LocalDate.parse(info.date).toLocalDateTime(LocalTime.parse(info.time, DateTimeFormat.forPattern("HH:mm:ss"))).toDate().getTime());
        }
        into.setEnd_time(Long.valueOf(0));

        into.setSteps(info.steps);
        // Distance and calorie pass through MathUtils.div with 10 and 1 before they are stored,
        // while steps are stored as received.
        into.setDistance(MathUtils.div(info.distance, 10, 1));
        into.setCalorie(MathUtils.div(info.calorie, 10, 1));

        return into;
    }

    /**
     * Makes one Steps per reply, in the same order.
     */
    public static ArrayList<Steps> toEntityList(ArrayList<DeviceStepsInfo> infoList) {
        ArrayList<Steps> list = new ArrayList<Steps>();
        for (int i = 0; i < infoList.size(); i++) {
            list.add(toEntity(infoList.get(i)));
        }
        return list;
    }

    public String getDate() {
        return mDate;
    }

    public String getDistance() {
        return mTotalDistance;
    }

    public String getCalorie() {
        return mTotalCalorie;
    }

    public int getSteps() {
        return mTotalSteps;
    }

    public ArrayList<BarEntry> getDataList() {
        return mDataList;
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }

    /**
     * Reverses the stored list in place and returns it, so the caller's list changes as well and a
     * second call brings back the first order.
     */
    public ArrayList<Steps> getStepsList() {
        Collections.reverse(mStepsList);
        return mStepsList;
    }
}

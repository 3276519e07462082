/*
 * Turns stored sport sessions into display-ready text for the sport screens. fromEntity(Context,
 * List) maps each entity through fromEntity(Context, Sport), which converts epoch seconds to
 * milliseconds for the month and date labels. It shows metres as kilometres and rounds pace to
 * whole seconds before writing it as minutes and seconds. Every numeric format uses Locale.US, so
 * decimals always use a point whatever the device language. The getters only return the text
 * computed once at construction.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View model of one sport session: every value as the text the screens show, without units.
 */
public class SportInfo {

    /**
     * Sport.type is the ordinal of its SportType.
     */
    public enum SportType {
        NUMBER_ACTIVE_TYPE_RUNNING,
        NUMBER_ACTIVE_TYPE_RUN_INDOOR,
        NUMBER_ACTIVE_TYPE_CYCLING,
        NUMBER_ACTIVE_TYPE_MARATHON,
        NUMBER_ACTIVE_TYPE_WALKING
    }

    private long mSportId;
    private SportType mSportType;
    private String mMonth;
    private String mDate;
    private String mTotalDistance;
    private String mTotalTime;
    private String mAvgPace;
    private String mSteps;
    private String mCalore;
    private String mAvgSpeed;
    private String mStrideFreq;
    private String mStrideLen;
    private String mHeartRate;

    /**
     * Keeps the input order, one view model per entity; an empty list gives an empty list.
     */
    public static List<SportInfo> fromEntity(Context context, List<Sport> sportList) {
        List<SportInfo> list = new ArrayList<>();
        for (Sport sport : sportList) {
            list.add(fromEntity(context, sport));
        }
        return list;
    }

    /**
     * Times are epoch seconds; distance (m) is shown in km, pace (s/km) as m'ss".
     */
    public static SportInfo fromEntity(Context context, Sport sport) {
        SportInfo info = new SportInfo();
        info.mSportId = sport.getId();
        SportType[] types = SportType.values();
        // A type outside the enum's ordinals falls back to running, so with five values a stored
        // type of 7 (or -1) shows as NUMBER_ACTIVE_TYPE_RUNNING instead of throwing.
        info.mSportType = sport.getType() >= 0 && sport.getType() < types.length ? types[sport.getType()]
                : SportType.NUMBER_ACTIVE_TYPE_RUNNING;
        // Stored times are seconds, while the DateTimeUtils display helpers receive milliseconds
        // here, hence the * 1000L in long arithmetic.
        long start = sport.getStart_time() * 1000L;
        info.mMonth = DateTimeUtils.getDisplayMonth(start);
        info.mDate = DateTimeUtils.getDisplayDatetime(context, start);
        // For example, 5210 m divided by 1000 gives 5.21 and prints as "5.21".
        info.mTotalDistance = String.format(Locale.US, "%.2f", sport.getDistance() / 1000);
        // The difference of the two epoch-second times is the duration in seconds handed to
        // getDuration.
        info.mTotalTime = DateTimeUtils.getDuration(sport.getEnd_time() - sport.getStart_time());
        long pace = Math.round(sport.getAvg_pace());
        // The rounded pace splits into minutes and zero-padded seconds: 325.6 s/km rounds to 326,
        // which is 5 min 26 s and prints as 5'26".
        info.mAvgPace = String.format(Locale.US, "%d'%02d\"", pace / 60, pace % 60);
        info.mSteps = String.valueOf(sport.getSteps());
        // Calories are rounded to a whole number, so 212.5 shows as "213".
        info.mCalore = String.valueOf(Math.round(sport.getCalorie()));
        info.mAvgSpeed = String.format(Locale.US, "%.2f", sport.getAvg_speed());
        info.mStrideFreq = String.valueOf(sport.getStride_frequency());
        info.mStrideLen = String.valueOf(sport.getStride_length());
        info.mHeartRate = String.valueOf(sport.getHeartrate());
        return info;
    }

    public long getSportId() {
        return mSportId;
    }

    public SportType getSportType() {
        return mSportType;
    }

    /**
     * "yyyy-MM", the group of the sport list.
     */
    public String getMonth() {
        return mMonth;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * Kilometres with two decimals and a point, e.g. "5.21".
     */
    public String getTotalDistance() {
        return mTotalDistance;
    }

    public String getTotalTime() {
        return mTotalTime;
    }

    public String getAvgPace() {
        return mAvgPace;
    }

    public String getSteps() {
        return mSteps;
    }

    public String getCalore() {
        return mCalore;
    }

    public String getAvgSpeed() {
        return mAvgSpeed;
    }

    public String getStrideFreq() {
        return mStrideFreq;
    }

    public String getStrideLen() {
        return mStrideLen;
    }

    public String getHeartRate() {
        return mHeartRate;
    }
}

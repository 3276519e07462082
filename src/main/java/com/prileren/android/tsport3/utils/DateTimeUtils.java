/*
 * Formats dates and times for display with Joda-Time, showing the localized "today" string in
 * place of a date that falls on the current day. It also converts seconds to an hh:mm:ss duration,
 * offset second counts to date-time text, and MM-dd-yyyy text back to epoch milliseconds. All
 * methods are static and stateless, and they depend on the device's default time zone.
 */
package com.prileren.android.tsport3.utils;

import android.content.Context;

import com.prileren.android.tsport3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * Date and Time formatter utility class
 */
public final class DateTimeUtils {

    private DateTimeUtils() {

    }

    public static String getDisplayDate(Context context, long date) {

        // The millis are split into calendar fields in the default time zone before the date is
        // taken.
        LocalDate localDate = LocalDate.fromDateFields(new Date(date));
        String dateString = localDate.toString("MM-dd-yyyy");
        if (DateUtils.isToday(localDate))
            dateString = context.getString(R.string.today);
        return dateString;
    }

    public static String getDisplayDate(Context context, LocalDate date) {
        String dateString = date.toString("MM-dd");
        if (DateUtils.isToday(date))
            dateString = context.getString(R.string.today);

        return dateString;
    }

    public static String getDisplayDatetime(Context context, long datetime) {

        DateTime date = new DateTime(datetime);

        // For today the time follows the today string with no separator, e.g. the today text plus
        // "14:05:09"; other days get the full yyyy-MM-dd HH:mm:ss.
        if (DateUtils.isToday(date))
            return context.getString(R.string.today) + date.toString("HH:mm:ss");
        else
            return date.toString("yyyy-MM-dd HH:mm:ss");
    }


    public static String getDisplayShortDate(Context context, long datetime) {

        LocalDate date = LocalDate.fromDateFields(new Date(datetime));
        String dateString = date.toString("MM-dd");
        if (DateUtils.isToday(date))
            dateString = context.getString(R.string.today);

        return dateString;
    }

    public static String getDisplayMonth(Context context, LocalDate month) {

        return month.toString("MM/yy");
    }
    public static String getDisplayShortMonth(Context context, long month) {

        LocalDate date = LocalDate.fromDateFields(new Date(month));
        return date.toString("MM/yy");
    }
    public static String getDisplayMonth(long month) {

        DateTime dateTime = new DateTime(month);

        return dateTime.toString("yyyy-MM");
    }

    /**
     * diff is in seconds: 3725 gives 1 hour, the remainder 125 gives 2 minutes and 5 seconds, so
     * "01:02:05"; 100 hours or more print with more digits.
     */
    public static String getDuration(long diff) {


        long hours = diff / 3600;

        diff = diff % 3600;

        long minutes = diff / 60;

        diff = diff % 60;

        long seconds = diff;


        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }


    public static String transFitTimestamp(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Adds a fixed offset and eight hours, all in seconds, then converts to milliseconds:
        // timestamp 0 gives (631036800 + 0 + 28800) * 1000 = 631065600000. The formatter then also
        // applies the default time zone.
        long real_timestamp = (631036800 + timestamp + 8 * 3600) * 1000;
        return simpleDateFormat.format(real_timestamp);
    }

    public static String getCurrentDate() {

        return LocalDate.now().toString("yyyy-MM-dd");
    }

    public static String getCurrentTime() {
        DateTime now = new DateTime(new Date(System.currentTimeMillis()));
        return now.toString("HH:mm:ss");
    }
    public static String getLastYearDate() {

        // Joda clamps to a valid day, so run on Feb 29 this yields Feb 28 of the previous year.
        return LocalDate.now().minusYears(1).toString("yyyy-MM-dd");
    }
    /**
     * Reads the MM-dd-yyyy form that getDisplayDate(Context, long) writes. The result is midnight
     * in the default time zone, or 0 when parsing fails.
     */
    public static long stringToLong(String strTime) {
        long time = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
            Date date = format.parse(strTime);
            if (date != null) {
                time = date.getTime();
            }
        } catch (ParseException e) {
            Timber.e("Parse String time to long failed: " + e.getMessage());
        }
        return time;
    }

}

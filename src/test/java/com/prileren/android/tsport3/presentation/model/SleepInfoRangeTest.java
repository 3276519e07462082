/*
 * Checks how SleepInfo turns Sleep records into chart values and time totals for a 7-day, a 28-day
 * and a 12-month range. Each test builds records relative to today with the sleep helper, passes
 * them to a SleepInfo factory and reads back the bar values and the formatted totals. Every
 * factory gets the Robolectric application context. setUp must run JodaTimeAndroid.init before any
 * LocalDate is made.
 */
package com.prileren.android.tsport3.presentation.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prileren.android.tsport3.data.entities.Sleep;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * How the sleep history sums records into nights, days and months.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepInfoRangeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalDate today;

    @Before
    public void setUp() {
        // JodaTimeAndroid.init loads the time zone data that LocalDate.now and the helper's
        // millisecond conversions depend on.
        JodaTimeAndroid.init(context);
        today = LocalDate.now();
    }

    /**
     * The record's day field is local midnight of day and its start is day at the given time, both
     * in epoch milliseconds; for example, today with "11:30:00" starts 11.5 hours after its day
     * value.
     */
    private static Sleep sleep(LocalDate day, String time, int minutes, int quality) {
        long start = day.toLocalDateTime(LocalTime.parse(time)).toDate().getTime();
        return new Sleep(null, day.toDate().getTime(), start, minutes, quality);
    }

    @Test
    public void aNightRunsFromNoonToNoonAndCountsOnlySleep() {
        List<Sleep> records = Arrays.asList(
                sleep(today.minusDays(1), "13:00:00", 60, 5),   // after noon: tonight's, deep
                sleep(today, "11:30:00", 120, 1),               // before noon: still last night's
                sleep(today, "11:45:00", 30, -1),               // awake
                sleep(today, "12:30:00", 600, 1));              // tonight's night: not in the week
        SleepInfo week = SleepInfo.fromEntityTo7Days(context, records);

        // Index 6 is the last of the seven nights. Its 3 hours are the 60 deep minutes plus the
        // 120 shallow minutes; the 30 awake minutes count only toward the bad time.
        assertEquals(3, week.getDataList().get(6).getVal(), 0.001);
        assertEquals("3:00", week.getTotalTime());
        assertEquals("1:00", week.getDeepTime());
        assertEquals("2:00", week.getShallowTime());
        assertEquals("0:30", week.getBadTime());
    }

    @Test
    public void averagesAreOverTheNightsThatHaveRecords() {
        LocalDate firstOfMonth = today.withDayOfMonth(1);
        List<Sleep> records = Arrays.asList(
                sleep(firstOfMonth.minusMonths(1), "01:00:00", 120, 1),
                sleep(firstOfMonth.minusMonths(1).plusDays(2), "01:00:00", 240, 2),
                sleep(today.minusMonths(12), "01:00:00", 480, 2)); // before the twelve months
        SleepInfo year = SleepInfo.fromEntityTo1Year(context, records);

        assertEquals(12, year.getXVals().size());
        // Index 10 is the month before the current one. Its two nights of 2 and 4 hours average to
        // 3 rather than summing to 6. Index 11, the current month, has no records.
        assertEquals(3, year.getDataList().get(10).getVal(), 0.001);
        assertEquals(0, year.getDataList().get(11).getVal(), 0.001);
        // The total duration is that same 3 hours in seconds, so the record from twelve months
        // back adds nothing to it.
        assertEquals(3 * 3600, year.getTotalDuration());

        SleepInfo month = SleepInfo.fromEntityTo4Weeks(context, records.subList(0, 1));
        assertEquals(28, month.getDataList().size());
        // On its own, that old record falls outside the seven days and gives a zero total.
        assertEquals(0, SleepInfo.fromEntityTo7Days(context, records.subList(2, 3)).getTotalDuration());
    }
}

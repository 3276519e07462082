/*
 * Checks the sleep history screen against six synced sleep records. The sleep store is emptied and
 * the records pass through HandleData.handleSleep. The activity's three item fragments are then
 * collected and waited on until each chart has data. The week page is checked bar by bar and in
 * its averages; the four-week and year pages are checked by bar count, one bar and the total.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import static com.prileren.android.tsport3.presentation.ScreenRun.closeAll;
import static com.prileren.android.tsport3.presentation.ScreenRun.open;
import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static com.prileren.android.tsport3.presentation.ScreenRun.store;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSleep;
import com.prileren.android.tsport3.watch.HandleData;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistorySleepActivityTest {

    @After
    public void leaveTheScreens() {
        closeAll();
    }

    /**
     * Builds one synced sleep record: the date as yyyy-MM-dd text, the start time, the length in
     * minutes, and the quality, which the test comments read as 2 deep, 1 shallow and 0 awake.
     */
    static DeviceSleepInfo record(LocalDate date, String time, int minutes, int quality) {
        DeviceSleepInfo info = new DeviceSleepInfo();
        info.date = date.toString();
        info.time = time;
        info.duration = minutes;
        info.quality = quality;
        return info;
    }

    @Test
    public void showsTheNightsOfSevenDaysFourWeeksAndAYear() {
        LocalDate today = LocalDate.now();
        ArrayList<DeviceSleepInfo> synced = new ArrayList<>();
        // last night: 1 h deep, 4 h shallow, 30 min awake
        synced.add(record(today.minusDays(1), "23:00:00", 60, 2));
        synced.add(record(today, "00:00:00", 240, 1));
        synced.add(record(today, "04:00:00", 30, 0));
        // the night ending three days ago: 6 h shallow
        synced.add(record(today.minusDays(4), "22:00:00", 360, 1));
        // the night ending six days ago, the first of the week, began the day before: 6 h shallow
        synced.add(record(today.minusDays(7), "22:00:00", 360, 1));
        // two months back: 8 h deep
        synced.add(record(today.minusMonths(2), "01:00:00", 480, 2));
        // Clears stored sleep first, so nights from other tests do not enter the averages.
        store(new DeleteAllSleep(SleepRepository.getInstance()), new DeleteAllSleep.RequestValues());
        new HandleData().handleSleep(synced);

        HistorySleepActivity activity = open(HistorySleepActivity.class, null);
        final List<HistorySleepItemFragment> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistorySleepItemFragment) {
                pages.add((HistorySleepItemFragment) fragment);
            }
        }
        assertEquals(3, pages.size());
        settle(() -> pages.get(0).mBarChart.getData() != null && pages.get(1).mBarChart.getData() != null
                && pages.get(2).mBarChart.getData() != null);

        HistorySleepItemFragment days = pages.get(0);
        List<BarEntry> bars = days.mBarChart.getData().getDataSets().get(0).getYVals();
        // Bars run oldest first, so index 6 is last night and index 0 is the night ending six days
        // ago.
        assertEquals(7, bars.size());
        // Last night counts 60 deep plus 240 shallow minutes, 300 minutes or 5 hours; the 30 awake
        // minutes are not in the bar.
        assertEquals(5, bars.get(6).getVal(), 0.001);
        // The night that began four days ago at 22:00 ends three days ago, which is bar 3 (6 - 3).
        assertEquals(6, bars.get(3).getVal(), 0.001);
        assertEquals(6, bars.get(0).getVal(), 0.001);
        // The total is averaged over the three nights with records: (300 + 360 + 360) / 3 = 340
        // minutes, shown as 5:40.
        assertEquals("5:40", days.tv_total.getText().toString());
        // Deep 60 / 3 = 20 minutes; shallow (240 + 360 + 360) / 3 = 320 minutes, shown as 5:20;
        // awake 30 / 3 = 10 minutes.
        assertEquals("0:20", days.mDeepTime.getText().toString());
        assertEquals("5:20", days.mShallowTime.getText().toString());
        assertEquals("0:10", days.mBadTime.getText().toString());

        // The two-month-old night lies outside the four weeks, so the total matches the week page.
        assertEquals(28, pages.get(1).mBarChart.getData().getXVals().size());
        assertEquals("5:40", pages.get(1).tv_total.getText().toString());

        HistorySleepItemFragment year = pages.get(2);
        // The year chart puts the night of two months back on bar 9: 480 minutes is 8 hours.
        assertEquals(8, year.mBarChart.getData().getDataSets().get(0).getYVals().get(9).getVal(), 0.001);
        // With that fourth night the average becomes (300 + 360 + 360 + 480) / 4 = 375 minutes,
        // shown as 6:15.
        assertEquals("6:15", year.tv_total.getText().toString());
    }
}

/*
 * Checks the steps history screen against three synced day totals. Stored steps are cleared, the
 * totals go through HandleData.handleDetailSteps, and the activity's three item fragments are
 * collected and waited on until every chart has data. The week page is checked bar by bar with its
 * totals, distance and date range. The four-week and year pages are checked by bar count and
 * total, and the year page also by the sum of its bars.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import static com.prileren.android.tsport3.presentation.ScreenRun.closeAll;
import static com.prileren.android.tsport3.presentation.ScreenRun.open;
import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static com.prileren.android.tsport3.presentation.ScreenRun.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSteps;
import com.prileren.android.tsport3.watch.HandleData;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryStepsActivityTest {

    @After
    public void leaveTheScreens() {
        closeAll();
    }

    /**
     * Builds one day's total with time "0". Distance and calorie are fixed multiples of the steps,
     * 7 per step and half per step, so they follow from the step count.
     */
    private static DeviceStepsInfo dayTotal(LocalDate date, int steps) {
        DeviceStepsInfo info = new DeviceStepsInfo();
        info.date = date.toString();
        info.time = "0";
        info.steps = steps;
        info.distance = steps * 7;
        info.calorie = steps / 2;
        return info;
    }

    @Test
    public void showsTheStepsOfSevenDaysFourWeeksAndAYear() {
        LocalDate today = LocalDate.now();
        ArrayList<DeviceStepsInfo> synced = new ArrayList<>();
        synced.add(dayTotal(today, 3000));
        synced.add(dayTotal(today.minusDays(2), 5000));
        synced.add(dayTotal(today.minusDays(40), 7000));
        // Empties stored steps, so earlier tests cannot change the totals.
        store(new DeleteAllSteps(StepsRepository.getInstance()), new DeleteAllSteps.RequestValues());
        new HandleData().handleDetailSteps(synced);

        HistoryStepsActivity activity = open(HistoryStepsActivity.class, null);
        final List<HistoryStepsItemFragment> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryStepsItemFragment) {
                pages.add((HistoryStepsItemFragment) fragment);
            }
        }
        assertEquals(3, pages.size());
        settle(() -> pages.get(0).mBarChart.getData() != null && pages.get(1).mBarChart.getData() != null
                && pages.get(2).mBarChart.getData() != null);

        HistoryStepsItemFragment days = pages.get(0);
        List<BarEntry> bars = days.mBarChart.getData().getDataSets().get(0).getYVals();
        // Bars run oldest first: index 6 is today and index 4 is two days ago.
        assertEquals(7, days.mBarChart.getData().getXVals().size());
        assertEquals(3000, bars.get(6).getVal(), 0);
        assertEquals(5000, bars.get(4).getVal(), 0);
        // The week takes today's 3000 and the 5000 of two days ago; the day forty days back falls
        // outside it.
        assertEquals("8000", days.tv_total.getText().toString());
        // Distances add up to (3000 + 5000) * 7 = 56000; only the leading digits are checked, so
        // the number of decimals shown does not matter.
        assertTrue(days.tv_distance.getText().toString().startsWith("5.6"));
        assertEquals(today.minusDays(6) + "~" + today, days.tv_time.getText().toString());

        assertEquals(28, pages.get(1).mBarChart.getData().getXVals().size());
        // Forty days back is also outside the 28 days, so the total stays 8000.
        assertEquals("8000", pages.get(1).tv_total.getText().toString());

        HistoryStepsItemFragment year = pages.get(2);
        assertEquals(12, year.mBarChart.getData().getXVals().size());
        // The year takes all three days: 3000 + 5000 + 7000 = 15000.
        assertEquals("15000", year.tv_total.getText().toString());
        // The bars must sum to the same 15000, so every day landed in one of the twelve month bars
        // and none landed twice.
        float sum = 0;
        for (BarEntry bar : year.mBarChart.getData().getDataSets().get(0).getYVals()) {
            sum += bar.getVal();
        }
        assertEquals(15000, sum, 0);
    }
}

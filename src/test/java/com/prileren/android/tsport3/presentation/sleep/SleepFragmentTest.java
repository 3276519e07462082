/*
 * Checks that the sleep page shows only last night's sleep. It stores four records, one of them a
 * daytime nap the day before, then shows the page with its presenter wired both ways. Once the
 * total text appears, it checks the totals per stage, the night's start and end times, and the
 * three stacked chart bars. The nap must be left out of every figure.
 */
package com.prileren.android.tsport3.presentation.sleep;

import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.PageHost;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.SleepRepository;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SleepFragmentTest {
    @Rule
    public final PageHost pages = new PageHost();

    /**
     * Builds a sleep record whose second field is the local midnight of the day in millis and
     * whose third is that day at hour:00 in millis, followed by the length in minutes and a
     * quality value.
     */
    private static Sleep record(LocalDate day, int hour, int minutes, int quality) {
        return new Sleep(null, day.toDate().getTime(), day.toLocalDateTime(new LocalTime(hour, 0)).toDate().getTime(), minutes, quality);
    }

    @Test
    public void showsLastNightsSleep() {
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        // The repository is a process-wide singleton, so it is emptied first so that no rows from
        // another test join the night.
        SleepRepository.getInstance().deleteAll();
        SleepRepository.getInstance().saveSleep(new ArrayList<>(Arrays.asList(
                record(yesterday, 10, 60, 2),   // a nap the day before: another night
                record(yesterday, 23, 120, 2),
                record(today, 1, 60, 1),
                record(today, 2, 30, 0))));

        // The page and the presenter are each given the other before the page is shown, so the
        // presenter has a view to fill.
        SleepFragment page = new SleepFragment();
        SleepPresenter presenter = new SleepPresenter();
        page.setPresenter(presenter);
        presenter.setView(page);
        pages.show(page);
        TextView total = page.getView().findViewById(R.id.sleep_total_text);
        // Waits until the total text is non-empty, so the checks below never read the empty
        // layout.
        settle(() -> total.getText().length() > 0);

        assertEquals("3:00", total.getText().toString());
        assertEquals("2:00", page.mDeepTime.getText().toString());
        assertEquals("1:00", page.mShallowTime.getText().toString());
        assertEquals("0:30", page.mBadTime.getText().toString());
        // The start is the 23:00 record, not the 10:00 nap stored for the same day.
        assertEquals("23:00", page.mStartTime.getText().toString());
        // The end is the last record's start plus its length: 02:00 plus 30 minutes gives 02:30.
        assertEquals("02:30", page.mEndTime.getText().toString());
        List<BarEntry> bars = ((BarChart) page.getView().findViewById(R.id.sleep_bar_chart)).getData()
                .getDataSets().get(0).getYVals();
        // Three bars, as many as the records left once the nap is dropped.
        assertEquals(3, bars.size());
        // each night part sits at its stage's place in the stack, which picks the stage's colour
        assertArrayEquals(new float[] {0f, 0f, 3f}, bars.get(0).getVals(), 0f);
        assertArrayEquals(new float[] {0f, 2f, 0f}, bars.get(1).getVals(), 0f);
        assertArrayEquals(new float[] {1f, 0f, 0f}, bars.get(2).getVals(), 0f);
    }
}

/*
 * Exercises the heart rate history screen under Robolectric and checks how HChart paints a bar.
 * The screen test clears stored heart rate and stores four readings through HandleData, as a watch
 * sync would. It then opens the activity twice, once through ScreenRun and once rebuilt by
 * recreate, and each time checks the minimum, maximum and date range of the three pages. The chart
 * test builds an HChart in code, draws it into a bitmap and probes single pixels.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import static com.prileren.android.tsport3.presentation.ScreenRun.closeAll;
import static com.prileren.android.tsport3.presentation.ScreenRun.open;
import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static com.prileren.android.tsport3.presentation.ScreenRun.store;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.domain.usecase.DeleteAllHeartrate;
import com.prileren.android.tsport3.presentation.model.HeartRateChartInfo;
import com.prileren.android.tsport3.presentation.widget.HChart;
import com.prileren.android.tsport3.watch.HandleData;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryHeartRateActivityTest {

    /**
     * JUnit runs this after each test even when an assertion failed, so the closing happens for
     * failed runs too.
     */
    @After
    public void leaveTheScreens() {
        closeAll();
    }

    /**
     * Builds one synced reading: the date as LocalDate.toString gives it (yyyy-MM-dd), the time as
     * hh:mm:ss text and the rate in number.
     */
    private static DeviceHeartrateInfo reading(LocalDate date, String time, int bpm) {
        DeviceHeartrateInfo info = new DeviceHeartrateInfo();
        info.date = date.toString();
        info.time = time;
        info.number = bpm;
        return info;
    }

    @Test
    public void showsMinMaxAndTimeOfEachRange() {
        LocalDate today = LocalDate.now();
        ArrayList<DeviceHeartrateInfo> synced = new ArrayList<>();
        synced.add(reading(today, "08:00:00", 60));
        synced.add(reading(today, "09:00:00", 90));
        synced.add(reading(today.minusDays(3), "10:00:00", 70));
        synced.add(reading(today.minusDays(20), "10:00:00", 110));
        // Empties the heart rate store first, so only the four readings above decide the values
        // asserted in showsTheRanges.
        store(new DeleteAllHeartrate(HeartrateRepository.getInstance()), new DeleteAllHeartrate.RequestValues());
        new HandleData().handleHeartrate(synced);

        // First pass: the screen as ScreenRun opens it.
        showsTheRanges(today, open(HistoryHeartRateActivity.class, null));
        // and again when the screen is built anew, as after a configuration change
        ActivityController<HistoryHeartRateActivity> screen = Robolectric.buildActivity(HistoryHeartRateActivity.class).setup();
        showsTheRanges(today, screen.recreate().get());
        // This controller was built here rather than by open(), so the test takes it down itself
        // in lifecycle order.
        screen.pause().stop().destroy();
    }

    /**
     * Picks the item fragments out of the activity's fragments in manager order and waits for them
     * to fill. It then checks them as the week, 30-day and year pages, in that order.
     */
    private static void showsTheRanges(LocalDate today, HistoryHeartRateActivity activity) {
        final List<HistoryHeartrateItemFragment> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryHeartrateItemFragment) {
                pages.add((HistoryHeartrateItemFragment) fragment);
            }
        }
        // One page per range; any other count would leave the indexes below pointing at the wrong
        // pages.
        assertEquals(3, pages.size());
        // The checks read the text views directly, so they wait until every page shows a maximum.
        settle(() -> pages.get(0).tv_max.length() > 0 && pages.get(1).tv_max.length() > 0
                && pages.get(2).tv_max.length() > 0);

        // The week window today-6..today holds today's 60 and 90 and the 70 of three days ago, but
        // not the 110 of twenty days ago: min 60, max 90.
        assertEquals("60", pages.get(0).tv_min.getText().toString());
        assertEquals("90", pages.get(0).tv_max.getText().toString());
        assertEquals(today.minusDays(6) + "~" + today, pages.get(0).tv_time.getText().toString());
        assertEquals("60", pages.get(1).tv_min.getText().toString());
        assertEquals("110", pages.get(1).tv_max.getText().toString());
        // The 30-day window starts at today-29 and so takes in the 110 from twenty days ago,
        // raising the maximum while the minimum stays 60.
        assertEquals(today.minusDays(29) + "~" + today, pages.get(1).tv_time.getText().toString());
        // Only the maximum and the range are checked for the year page; its minimum is left
        // unasserted.
        assertEquals("110", pages.get(2).tv_max.getText().toString());
        assertEquals(today.minusYears(1) + "~" + today, pages.get(2).tv_time.getText().toString());
    }

    /** A chart built in code, one bar of 120..150 bpm: nothing of it is painted below 120. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBarIsPaintedFromItsMinToItsMax() {
        // NATIVE graphics mode makes Robolectric rasterise the draw calls, so the bitmap's pixels
        // show what HChart painted. The exact measure specs and the layout fix the size at 620 by
        // 220.
        HChart chart = new HChart(RuntimeEnvironment.getApplication());
        chart.setHeartRateChartInfos(new HeartRateChartInfo[]{new HeartRateChartInfo(120, 150, "1")});
        chart.measure(View.MeasureSpec.makeMeasureSpec(620, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 620, 220);
        // A new ARGB_8888 bitmap is fully transparent, so a pixel value of 0 means nothing was
        // painted there.
        Bitmap bitmap = Bitmap.createBitmap(620, 220, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // Scans row 80 (220 - 140) from the left edge for the first painted pixel, which is taken
        // as the bar's left side.
        int x = 0;
        while (bitmap.getPixel(x, 220 - 140) == 0) {
            x++;
        }
        // Two pixels into that column, row 110 (220 - 110) lies 30 pixels lower and must stay
        // transparent.
        assertEquals(0, bitmap.getPixel(x + 2, 220 - 110));
    }
}

/*
 * Checks the heart-rate page in two ways: hosted by PageHost with its presenter, it loads today's
 * stored readings through the repository and then takes live heart-rate and VO2max values from
 * EventBus; HeartrateInfo.fromEntity is also tested alone for how many readings it keeps and which
 * it averages. The page and presenter are linked both ways before the page is shown.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static org.junit.Assert.assertEquals;


import com.github.mikephil.charting.charts.LineChart;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.PageHost;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HeartrateFragmentTest {
    @Rule
    public final PageHost pages = new PageHost();

    @Test
    public void showsTheDaysReadingsThenTheLiveValues() {
        long today = LocalDate.now().toDate().getTime();
        // Empties the shared repository so readings left by other tests cannot change the count or
        // the shown value.
        HeartrateRepository.getInstance().deleteAll();
        HeartrateRepository.getInstance().saveHeartrates(new ArrayList<>(Arrays.asList(
                // a week ago: out of the page's days
                new Heartrate(null, LocalDate.now().minusDays(7).toDate().getTime(), 8 * 3600000L, 120),
                new Heartrate(null, today, 8 * 3600000L, 70),
                new Heartrate(null, today, 9 * 3600000L, 80),
                new Heartrate(null, today, 10 * 3600000L, 95))));

        HeartrateFragment page = new HeartrateFragment();
        HeartratePresenter presenter = new HeartratePresenter();
        page.setPresenter(presenter);
        presenter.setView(page);
        pages.show(page);
        // The stored readings come back through the use-case path, so the main looper is run until
        // the value text is filled.
        settle(() -> page.mAvgHeartrate.getText().length() > 0);

        assertEquals("95", page.mAvgHeartrate.getText().toString());
        // Three chart points: today's three readings, without the 120 from a week back.
        assertEquals(3, ((LineChart) page.getView().findViewById(R.id.heartrate_chart)).getData().getYValCount());

        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE_REALTIME).setRealData(88));
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_REALTIME_VO2MAX).setRealData(45));
        // settle with a condition that is already true skips its wait loop and runs the main
        // looper once, letting posted updates reach the views.
        settle(() -> true);
        assertEquals("88", page.mAvgHeartrate.getText().toString());
        assertEquals("45", page.tv_maxo2.getText().toString());
    }

    @Test
    public void theAverageIsTakenOverTheLastHundredReadingsThatAreKept() {
        ArrayList<Heartrate> readings = new ArrayList<>();
        for (int i = 0; i < 150; i++) {
            // The first 50 readings are 60 and the last 100 are 90.
            readings.add(new Heartrate(null, LocalDate.now().toDate().getTime(), i * 60000L, i < 50 ? 60 : 90));
        }
        HeartrateInfo info = HeartrateInfo.fromEntity(RuntimeEnvironment.getApplication(), readings);
        assertEquals(100, info.getItemList().size());
        // 90 means the 100 kept are the last ones; averaging all 150 would give (50*60 + 100*90) /
        // 150 = 80.
        assertEquals(90, info.getAvgValue());
    }
}

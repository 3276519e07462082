/*
 * Checks the steps page against step rows saved for today. A day-total row has time 0, and hourly
 * rows carry the running count at that time. The page shows the total against the user's goal,
 * with distance and calories, and a 24-bar chart where each bar is what its hour added to the
 * running count. StepsInfo.fromEntity is also called directly to check which bar each record's
 * increase lands in. Tests cover an empty day refreshed by a data-changed event, and synced
 * records whose time is the local time of the epoch.
 */
package com.prileren.android.tsport3.presentation.steps;

import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.PageHost;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepsFragmentTest {
    @Rule
    public final PageHost pages = new PageHost();
    private StepsFragment page;

    @Before
    public void clearSteps() {
        // Clears the shared singleton repository before every test.
        StepsRepository.getInstance().deleteAll();
    }

    /** Today as the watch reports it: the day total and the running count through the day. */
    private static void syncToday(int total, int... hourly) {
        // Takes the hourly pairs as (hour, running count); for example, 8, 1000, 9, 3000 stores
        // 1000 at 08:30 and 3000 at 09:30.
        long today = LocalDate.now().toDate().getTime();
        ArrayList<Steps> rows = new ArrayList<>();
        // The day total row has time 0. Its distance and calorie fields are 0.7 and 0.04 times the
        // total: 5000 gives 3500 and 200.
        rows.add(new Steps(null, today, 0, 0, total, total * 0.7, total * 0.04));
        for (int i = 0; i < hourly.length; i += 2) {
            rows.add(new Steps(null, today, new LocalTime(hourly[i], 30).toDateTimeToday().getMillis(), 0, hourly[i + 1], 0, 0));
        }
        StepsRepository.getInstance().saveSteps(rows);
    }

    private void open() {
        page = new StepsFragment();
        StepsPresenter presenter = new StepsPresenter();
        page.setPresenter(presenter);
        presenter.setView(page);
        pages.show(page);
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private List<BarEntry> bars() {
        return ((BarChart) page.getView().findViewById(R.id.steps_bar_chart)).getData().getDataSets().get(0).getYVals();
    }

    @Test
    public void showsTodaysStepsAgainstTheGoalWithDistanceCaloriesAndHours() {
        // The user's goal field is 8000, shown as "Goal 8000".
        UserRepository.getInstance().saveUser(new User(null, "u", "", 0, 170, 60, 8000, 190));
        syncToday(5000, 8, 1000, 9, 3000, 11, 5000);
        open();
        // Waits for both the total and the goal, since either one could be shown first.
        settle(() -> text(R.id.steps_total_text).equals("5000") && text(R.id.steps_goal_text).equals("Goal 8000"));

        assertEquals("Today", text(R.id.steps_date));
        // 3500 from the day total row, shown as 3.5 km.
        assertEquals("3.5 km", text(R.id.steps_distance_value));
        assertEquals("200.0 kcal", text(R.id.steps_calorie_value));
        // hour bars are what each hour added to the running count
        assertEquals(24, bars().size());
        // Hour 8 gets 1000; hour 9 gets 3000 - 1000 = 2000.
        assertEquals(Arrays.asList(1000f, 2000f), Arrays.asList(bars().get(8).getVal(), bars().get(9).getVal()));
    }

    @Test
    public void aDayWithoutStepsShowsNoneAndASyncBringsThem() {
        open();
        settle(() -> text(R.id.steps_total_text).equals("0"));
        // With no rows the chart holds no data at all, rather than 24 empty bars.
        assertEquals(null, ((BarChart) page.getView().findViewById(R.id.steps_bar_chart)).getData());

        syncToday(1200, 7, 600, 8, 1200);
        // The page reloads on the steps data-changed event, so the new rows show without reopening
        // it.
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_STEPS));
        settle(() -> text(R.id.steps_total_text).equals("1200"));
        // Hour 7 is the first hourly record, so its bar is its whole running count of 600.
        assertEquals(600f, bars().get(7).getVal(), 0f);
    }

    @Test
    public void theLastRecordsHourTakesWhatItAddedToTheCountChartedBefore() {
        long today = LocalDate.now().toDate().getTime();
        List<Steps> rows = new ArrayList<>();
        // Each triple is hour, minute and running count; hour 9 holds two records, 450 and then
        // 480.
        for (int[] at : new int[][]{{8, 10, 100}, {9, 20, 450}, {9, 50, 480}, {10, 5, 500}}) {
            rows.add(new Steps(null, today, new LocalTime(at[0], at[1]).toDateTimeToday().getMillis(), 0, at[2], 0, 0));
        }
        // a new hour last: 10 is 500 - 480
        List<BarEntry> bars = StepsInfo.fromEntity(RuntimeEnvironment.getApplication(), rows).getDataList();
        // Hour 8 = 100, hour 9 = 480 - 100 = 380 (its last record against hour 8), and hour 10 =
        // 500 - 480 = 20.
        assertEquals(Arrays.asList(100f, 380f, 20f), Arrays.asList(bars.get(8).getVal(), bars.get(9).getVal(), bars.get(10).getVal()));
        // the hour before last: 9 is 480 - 100
        bars = StepsInfo.fromEntity(RuntimeEnvironment.getApplication(), rows.subList(0, 3)).getDataList();
        assertEquals(380f, bars.get(9).getVal(), 0f);
        // the day total and one hourly record
        rows.set(0, new Steps(null, today, 0, 0, 500, 0, 0));
        bars = StepsInfo.fromEntity(RuntimeEnvironment.getApplication(), rows.subList(0, 2)).getDataList();
        assertEquals(450f, bars.get(9).getVal(), 0f);
        // the day total read after an hourly record, as a time on Joda's 1970 date sorts east of UTC
        rows.set(0, new Steps(null, today, new LocalTime(7, 10).toDateTimeToday().getMillis(), 0, 300, 0, 0));
        rows.set(1, new Steps(null, today, 0, 0, 500, 0, 0));
        bars = StepsInfo.fromEntity(RuntimeEnvironment.getApplication(), rows.subList(0, 2)).getDataList();
        assertEquals(300f, bars.get(7).getVal(), 0f);
    }

    @Test
    public void anHourlyRecordAtTheLocalTimeOfTheEpochKeepsItsBarAndTheDayTotal() {
        ArrayList<DeviceStepsInfo> synced = new ArrayList<>();
        // One record has time "0", the day total of 1200. The other has the epoch's local time of
        // day in the default zone, which is an hourly record of 600.
        for (String time : new String[]{"0", new LocalTime(0L).toString("HH:mm:ss")}) {
            DeviceStepsInfo info = new DeviceStepsInfo();
            info.date = LocalDate.now().toString();
            info.time = time;
            info.steps = time.equals("0") ? 1200 : 600;
            synced.add(info);
        }
        StepsRepository.getInstance().saveSteps(StepsInfo.toEntityList(synced));
        open();
        settle(() -> text(R.id.steps_total_text).equals("1200"));
        // The 600 bar lands at the hour of the epoch's local time, which depends on the default
        // time zone.
        assertEquals(600f, bars().get(new LocalTime(0L).getHourOfDay()).getVal(), 0f);
    }
}

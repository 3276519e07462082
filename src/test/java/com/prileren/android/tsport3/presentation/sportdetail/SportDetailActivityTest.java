/*
 * Drives the sport detail screen from a tap in the sport list. Before each test, one 5 km,
 * 30-minute sport and three track points are stored, and the list is hosted in a bare activity
 * until it shows a single month row. A test opens the month, taps the run, and opens the detail
 * screen from the intent the list started. It waits until the chart and detail tabs are filled,
 * then checks the tabs, re-creation, or deletion. Each detail screen is closed after the test.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static com.prileren.android.tsport3.presentation.ScreenRun.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSportDetail;
import com.prileren.android.tsport3.domain.usecase.DeleteAllSports;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.ScreenRun;
import com.prileren.android.tsport3.presentation.sport.SportFragment;
import com.prileren.android.tsport3.presentation.sport.SportPresenter;
import com.prileren.android.tsport3.watch.HandleData;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SportDetailActivityTest {

    @After
    public void leaveTheScreens() {
        // Closes the screens opened through ScreenRun so none outlives the test.
        ScreenRun.closeAll();
    }
    private AppCompatActivity host;
    private View list;

    /** A synced 30-minute run of 5 km with three track points, and the sport list showing it. */
    @Before
    public void showTheSportList() {
        // Both tables are cleared through the use cases, so the list reads only the sport saved
        // below.
        store(new DeleteAllSports(SportRepository.getInstance()), new DeleteAllSports.RequestValues());
        store(new DeleteAllSportDetail(SportDetailRepository.getInstance()), new DeleteAllSportDetail.RequestValues());
        // Sport times are seconds: today at 07:00 local time, divided by 1000.
        long start = LocalDate.now().toLocalDateTime(new LocalTime(7, 0)).toDate().getTime() / 1000;
        // saveSport returns the new row id, which links the three track points below to this
        // sport.
        long id = SportRepository.getInstance().saveSport(new Sport(null, start, start + 1800, 0, 5000, 5000, 300,
                360, 10, 170, 100, 150));
        // Track points are 15 minutes apart: start, start + 900 and start + 1800, ending at the
        // sport's end time.
        new HandleData().handleSportDetail(Arrays.asList(
                new SportDetail(null, id, start, 22.50, 114.00, 9.5, 140, 168),
                new SportDetail(null, id, start + 900, 22.51, 114.01, 11.5, 160, 172),
                new SportDetail(null, id, start + 1800, 22.52, 114.00, 10.0, 150, 170)));

        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SportFragment fragment = new SportFragment();
        SportPresenter presenter = new SportPresenter();
        fragment.setPresenter(presenter);
        presenter.setView(fragment);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView();
        // One row: the month holding the run, still closed.
        settle(() -> rows() == 1);
    }

    private int rows() {
        RecyclerView.Adapter adapter = ((RecyclerView) list.findViewById(R.id.sport_rv)).getAdapter();
        // Counts as zero when the adapter is not set or the list is hidden, so the no-data state
        // after a delete reads as no rows.
        return adapter == null || list.findViewById(R.id.sport_rv).getVisibility() != View.VISIBLE ? 0 : adapter.getItemCount();
    }

    /** Opens the month, taps the run and opens the screen that starts. */
    private SportDetailActivity openFromTheList() {
        RecyclerView rv = list.findViewById(R.id.sport_rv);
        rv.getChildAt(0).performClick();
        // The month row is followed by the run's row at index 1.
        settle(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).performClick();
        // The list starts the detail screen through an intent; the intent is taken from the host
        // and opened as a real activity.
        return open(shadowOf(host).getNextStartedActivity());
    }

    private static SportDetailActivity open(Intent intent) {
        SportDetailActivity activity = ScreenRun.open(SportDetailActivity.class, intent);
        // Waits for both the speed chart data and the distance text, because the tabs are filled
        // separately.
        settle(() -> tab(activity, SportItemChartFragment.class).mSpeedChart.getData() != null
                && tab(activity, SportItemDetailFragment.class).mDistance.length() > 0);
        return activity;
    }

    private static <T extends Fragment> T tab(SportDetailActivity activity, Class<T> type) {
        // Returns the first fragment of the given type among the activity's fragments, or null
        // when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void aSportFromTheListShowsItsDetailChartAndTrace() {
        SportDetailActivity activity = openFromTheList();
        SportItemDetailFragment detail = tab(activity, SportItemDetailFragment.class);
        assertEquals("5.00", detail.mDistance.getText().toString());
        assertEquals("00:30:00", detail.mDuration.getText().toString());
        // Pace is the duration over the distance: 1800 s / 5 km = 360 s per km, shown as 6'00".
        assertEquals("6'00\" /km", detail.mAvgPace.getText().toString());
        assertEquals("300", detail.mCalorie.getText().toString());
        assertEquals("150 bpm", detail.mHeartRate.getText().toString());

        SportItemChartFragment chart = tab(activity, SportItemChartFragment.class);
        // One chart point for each of the three track points.
        assertEquals(3, chart.mSpeedChart.getData().getDataSets().get(0).getYVals().size());
        // The largest of the speeds 9.5, 11.5 and 10.0.
        assertEquals("11.5", chart.mMaxSpeedText.getText().toString());
        // The largest of the heart rates 140, 160 and 150.
        assertEquals("160", chart.mMaxHeartrateText.getText().toString());

        // the map setting picks the trace tab: Google Maps by default, else the plain AMap trace
        SportItemGoogleTraceFragment google = tab(activity, SportItemGoogleTraceFragment.class);
        assertNotNull(google.mMapView);
        assertEquals("5.00", google.mDistanceView.getText().toString());

        // With the map setting off, opening the same intent again must give the AMap trace tab
        // instead.
        LovewinApplication.getConfiguration().setGoogleMap(LovewinApplication.getContext(), false);
        SportItemAmapTraceFragment amap = tab(open(activity.getIntent()), SportItemAmapTraceFragment.class);
        // project returns x and y for each track point, so six values mean all three points are
        // placed in a 300 by 300 area.
        settle(() -> amap.mTraceView.project(300, 300).length == 6);
        float[] xy = amap.mTraceView.project(300, 300);
        // The third point lies further north (22.52 against 22.50), so its y is smaller than the
        // first point's y.
        assertTrue("north is up", xy[5] < xy[1]);
        assertEquals("6'00\"", amap.mAvgPace.getText().toString());
    }

    @Test
    public void aRecreatedDetailShowsTheSportAgain() {
        // Built apart from ScreenRun, so this controller is paused, stopped and destroyed at the
        // end of the test itself.
        ActivityController<SportDetailActivity> screen = Robolectric.buildActivity(SportDetailActivity.class,
                openFromTheList().getIntent()).setup().recreate();
        SportItemDetailFragment detail = tab(screen.get(), SportItemDetailFragment.class);
        settle(() -> detail.mDistance.length() > 0);
        assertEquals("5.00", detail.mDistance.getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void deletingASportRemovesItFromTheList() {
        SportDetailActivity activity = openFromTheList();
        // The right image opens a popup whose delete button removes the sport.
        activity.findViewById(R.id.right_image).performClick();
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.btn_delete).performClick();

        assertTrue(activity.isFinishing());
        // Back in the list, the month disappears and the no-data view shows.
        settle(() -> rows() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.sport_nodata).getVisibility());
    }
}

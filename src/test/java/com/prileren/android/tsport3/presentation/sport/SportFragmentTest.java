/*
 * Checks the sport list page against sports saved in the repository. Each test opens the page with
 * its presenter wired both ways and waits for the list to reach a given row count before checking
 * anything. Sports are grouped into one row per month, oldest first, with the month's total
 * distance. Tapping a month row opens or closes the rows of its sports beneath it. The page must
 * also refill a view that is built again, and switch to its no-data view when there are no sports.
 */
package com.prileren.android.tsport3.presentation.sport;

import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.PageHost;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.repository.SportRepository;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportFragmentTest {
    @Rule
    public final PageHost pages = new PageHost();
    private SportFragment page;

    @Before
    public void clearSports() {
        // The repository is a shared singleton, so each test starts from an empty store.
        SportRepository.getInstance().deleteAll();
    }

    /**
     * Saves a 30-minute sport. Times are in seconds, so start + 1800 ends it half an hour later,
     * and the distance is given in metres.
     */
    private static void synced(DateTime start, int type, double metres) {
        long s = start.getMillis() / 1000;
        SportRepository.getInstance().saveSport(new Sport(null, s, s + 1800, type, 4000, metres, 300, 360, 10, 170, 100, 150));
    }

    private void open() {
        page = new SportFragment();
        SportPresenter presenter = new SportPresenter();
        page.setPresenter(presenter);
        presenter.setView(page);
        pages.show(page);
    }

    /**
     * Reads a text view inside the list's row-th visible child, which is only valid once settle
     * has seen enough children.
     */
    private String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSyncedSportsByMonthAndOpensAMonth() {
        // The first of the month at 07:00; adding 10 hours below stays on the same day, so both
        // sports fall in this month.
        DateTime thisMonth = DateTime.now().withDayOfMonth(1).withTime(7, 0, 0, 0);
        DateTime lastMonth = thisMonth.minusMonths(1);
        synced(lastMonth, 2, 10000);
        synced(thisMonth, 0, 5000);
        synced(thisMonth.plusHours(10), 4, 3000);
        open();
        RecyclerView list = page.getView().findViewById(R.id.sport_rv);
        settle(() -> list.getChildCount() == 2);

        assertEquals(lastMonth.toString("yyyy-MM"), text(list, 0, R.id.sport_date));
        // One sport of 10000 m gives "10.00 km".
        assertEquals("10.00 km", text(list, 0, R.id.sport_distance_text));
        assertEquals(thisMonth.toString("yyyy-MM"), text(list, 1, R.id.sport_date));
        // 5000 m + 3000 m = 8000 m, shown as "8.00 km".
        assertEquals("8.00 km", text(list, 1, R.id.sport_distance_text));

        list.getChildAt(1).performClick();
        // The two sports of this month open after its row, at rows 2 and 3.
        settle(() -> list.getChildCount() == 4);
        assertEquals("5.00", text(list, 2, R.id.sport_distance));
        assertEquals("3.00", text(list, 3, R.id.sport_distance));

        list.getChildAt(1).performClick();
        // A second tap on the same month row closes it again.
        settle(() -> list.getChildCount() == 2);
    }

    @Test
    public void aPageWhoseViewIsBuiltAgainShowsTheSportsAgain() {
        synced(DateTime.now().withTime(7, 0, 0, 0), 0, 5000);
        open();
        settle(() -> ((RecyclerView) page.getView().findViewById(R.id.sport_rv)).getChildCount() == 1);
        // Detaching and attaching the fragment destroys its view and builds a new one; the list is
        // looked up again afterwards because the old reference belongs to the discarded view.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.sport_rv);
        settle(() -> list.getChildCount() == 1);
    }

    @Test
    public void anEmptyListSaysSo() {
        open();
        // With no sports, the no-data view becomes visible and the list itself is hidden.
        settle(() -> page.getView().findViewById(R.id.sport_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.getView().findViewById(R.id.sport_rv).getVisibility());
    }
}

package com.prileren.android.tsport3.presentation.historyHeartrate;

import static com.prileren.android.tsport3.presentation.ScreenRun.closeAll;
import static com.prileren.android.tsport3.presentation.ScreenRun.open;
import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static com.prileren.android.tsport3.presentation.ScreenRun.store;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.domain.usecase.DeleteAllHeartrate;
import com.prileren.android.tsport3.watch.HandleData;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryHeartRateActivityTest {

    @After
    public void leaveTheScreens() {
        closeAll();
    }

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
        store(new DeleteAllHeartrate(HeartrateRepository.getInstance()), new DeleteAllHeartrate.RequestValues());
        new HandleData().handleHeartrate(synced);

        HistoryHeartRateActivity activity = open(HistoryHeartRateActivity.class, null);
        final List<HistoryHeartrateItemFragment> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryHeartrateItemFragment) {
                pages.add((HistoryHeartrateItemFragment) fragment);
            }
        }
        assertEquals(3, pages.size());
        settle(() -> pages.get(0).tv_max.length() > 0 && pages.get(1).tv_max.length() > 0
                && pages.get(2).tv_max.length() > 0);

        assertEquals("60", pages.get(0).tv_min.getText().toString());
        assertEquals("90", pages.get(0).tv_max.getText().toString());
        assertEquals(today.minusDays(6) + "~" + today, pages.get(0).tv_time.getText().toString());
        assertEquals("60", pages.get(1).tv_min.getText().toString());
        assertEquals("110", pages.get(1).tv_max.getText().toString());
        assertEquals(today.minusDays(29) + "~" + today, pages.get(1).tv_time.getText().toString());
        assertEquals("110", pages.get(2).tv_max.getText().toString());
        assertEquals(today.minusYears(1) + "~" + today, pages.get(2).tv_time.getText().toString());
    }
}

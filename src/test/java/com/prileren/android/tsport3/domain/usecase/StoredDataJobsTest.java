/*
 * Exercises each stored-data use case end to end under Robolectric, calling it through
 * UseCaseRun.run so that it goes through UseCaseHandler and the repository singletons onto the app
 * database. The repositories are shared singletons, so each test first empties the tables it uses;
 * records left by another test would change its counts. A test then saves readings shaped like the
 * watch's replies, reads them back through the query use cases, and checks the values derived for
 * the screens. A null from run marks a use case that answered with onError, which is how the tests
 * check that a query over an emptied table reports no data.
 */
package com.prileren.android.tsport3.domain.usecase;

import static com.prileren.android.tsport3.domain.usecase.UseCaseRun.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.model.SleepInfo;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stored-data jobs, each through its use cases and repository on a real database.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredDataJobsTest {

    /**
     * Builds one watch steps reply whose distance and calorie come from the step count, so a
     * stored record can be traced back: 1200 steps gives distance 1200 * 7 = 8400 and calorie 600.
     */
    private static DeviceStepsInfo watchSteps(String date, String time, int steps) {
        DeviceStepsInfo info = new DeviceStepsInfo();
        info.date = date;
        info.time = time;
        info.steps = steps;
        info.distance = steps * 7;
        info.calorie = steps / 2;
        return info;
    }

    @Test
    public void stepsOfADayAndOfADateRange() {
        // Emptied first so that only the records saved below are counted.
        run(new DeleteAllSteps(StepsRepository.getInstance()), new DeleteAllSteps.RequestValues());
        LocalDate today = LocalDate.now();
        // Four replies: two for today (time "0", the day total, and one at 08:30), one from two
        // days back, and one from nine days back, which falls outside the seven-day range queried
        // below.
        ArrayList<DeviceStepsInfo> fromWatch = new ArrayList<>(Arrays.asList(
                watchSteps(today.toString(), "0", 900), watchSteps(today.toString(), "08:30:00", 400),
                watchSteps(today.minusDays(2).toString(), "0", 5000), watchSteps(today.minusDays(9).toString(), "0", 7000)));
        run(new SaveSteps(StepsRepository.getInstance()), new SaveSteps.RequestValues(StepsInfo.toEntityList(fromWatch)));
        // the day total sent again, higher: it replaces the stored one
        run(new SaveSteps(StepsRepository.getInstance()), new SaveSteps.RequestValues(StepsInfo.toEntity(watchSteps(today.toString(), "0", 1200))));

        // Today goes first and seven days back second. The expected totals 1200 and 5000 show that
        // the nine-day-old record is left out, the 900 has been replaced, and the 08:30 record of
        // 400 is not listed beside the day total.
        GetStepsDuringDate.ResponseValue week = run(new GetStepsDuringDate(StepsRepository.getInstance()),
                new GetStepsDuringDate.RequestValues(today.toDate().getTime(), today.minusDays(7).toDate().getTime()));
        List<Integer> totals = new ArrayList<>();
        for (Steps steps : week.getData()) {
            totals.add(steps.getSteps());
        }
        // Sorted so that the check does not depend on the order the query returns.
        assertEquals(Arrays.asList(1200, 5000), sorted(totals));
        // The seven-day chart model is expected to hold two entries, matching the two records the
        // query returned.
        assertEquals(2, StepsInfo.fromEntityTo7Days(RuntimeEnvironment.getApplication(), week.getData()).getStepsList().size());

        // The day query goes straight to the repository with a callback. The list is final so the
        // anonymous callback can fill it, and the asserts right after assume the callback has run
        // before getStepsByDate returns.
        final List<Steps> day = new ArrayList<>();
        StepsRepository.getInstance().getStepsByDate(today.toDate().getTime(), new StepsDataSource.GetStepsCallback() {
            @Override
            public void onStepsLoaded(List<Steps> stepsList) {
                day.addAll(stepsList);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        // Two records for today: the replaced day total and the 08:30 one. The first is the day
        // total of 1200, and its expected distance of 840.0 is one tenth of the 1200 * 7 = 8400
        // that watchSteps set.
        assertEquals(2, day.size());
        assertEquals(1200, day.get(0).getSteps());
        assertEquals(840.0, day.get(0).getDistance(), 0.001);

        // After delete all, the range query answers with onError, which run turns into null.
        run(new DeleteAllSteps(StepsRepository.getInstance()), new DeleteAllSteps.RequestValues());
        assertNull(run(new GetStepsDuringDate(StepsRepository.getInstance()),
                new GetStepsDuringDate.RequestValues(today.toDate().getTime(), today.minusDays(7).toDate().getTime())));
    }

    /**
     * Sorts the given list in place and returns that same list, so the caller's list is changed
     * too.
     */
    private static List<Integer> sorted(List<Integer> list) {
        java.util.Collections.sort(list);
        return list;
    }

    /** An empty total-steps reply of the watch is stored as today's zero instead of crashing. */
    @Test
    public void emptyWatchReplySavesWithoutDate() {
        // The test has no assertion of its own: run only needs the use case to answer, by
        // onSuccess or onError, within its twenty-second limit.
        run(new SaveSteps(StepsRepository.getInstance()), new SaveSteps.RequestValues(StepsInfo.toEntity(new DeviceStepsInfo())));
    }

    /**
     * Builds a watch sleep reply with the duration in minutes, as the totals below show: 60
     * shallow and 120 deep minutes add up to the 3 * 3600 seconds expected.
     */
    private static DeviceSleepInfo watchSleep(LocalDate date, String time, int minutes, int quality) {
        DeviceSleepInfo info = new DeviceSleepInfo();
        info.date = date.toString();
        info.time = time;
        info.duration = minutes;
        info.quality = quality;
        return info;
    }

    @Test
    public void sleepOfANight() {
        // Emptied first so that the four records below are the only ones the query finds.
        run(new DeleteAllSleep(SleepRepository.getInstance()), new DeleteAllSleep.RequestValues());
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        // The night runs from yesterday 23:00 to today 02:15. Quality 1, 2 and 0 are expected
        // below as shallow, deep and bad time.
        ArrayList<DeviceSleepInfo> fromWatch = new ArrayList<>(Arrays.asList(
                watchSleep(yesterday, "09:00:00", 30, 2),          // the morning before: another night
                watchSleep(yesterday, "23:00:00", 60, 1),
                watchSleep(today, "00:00:00", 120, 2),
                watchSleep(today, "02:00:00", 15, 0)));
        run(new SaveSleep(SleepRepository.getInstance()), new SaveSleep.RequestValues(SleepInfo.toEntityList(fromWatch)));
        // sent again by the watch: stored once
        run(new SaveSleep(SleepRepository.getInstance()), new SaveSleep.RequestValues(SleepInfo.toEntityList(fromWatch)));

        long date = today.toDate().getTime();
        long before = yesterday.toDate().getTime();
        // The query takes the day and the day before. All four records fall on those two dates, so
        // all four come back, including the 09:00 one that the night summary leaves out.
        GetSleepByDate.ResponseValue response = run(new GetSleepByDate(SleepRepository.getInstance()),
                new GetSleepByDate.RequestValues(date, before));
        assertEquals(4, response.getData().size());
        // The summary counts the 60 shallow and 120 deep minutes in the total, 180 minutes or
        // 10800 seconds. The 15 bad minutes appear only in getBadTime, and the end time 02:15 is
        // the 02:00 record plus its 15 minutes.
        SleepInfo night = SleepInfo.fromEntity(RuntimeEnvironment.getApplication(), date, before, response.getData());
        assertEquals(3 * 3600, night.getTotalDuration());
        assertEquals("1:00", night.getShallowTime());
        assertEquals("2:00", night.getDeepTime());
        assertEquals("0:15", night.getBadTime());
        assertEquals("23:00", night.getStartTime());
        assertEquals("02:15", night.getEndTime());
        // One chart label for each record of the night, in time order across midnight; yesterday's
        // 09:00 record gets none.
        assertEquals(Arrays.asList("23:00", "00:00", "02:00"), night.getXVals());

        run(new DeleteAllSleep(SleepRepository.getInstance()), new DeleteAllSleep.RequestValues());
        // Once emptied, the query answers with onError, which run reports as null.
        assertNull(run(new GetSleepByDate(SleepRepository.getInstance()), new GetSleepByDate.RequestValues(date, before)));
    }

    @Test
    public void heartRateSavedAndReadForTheScreens() {
        // One repository instance is shared by every use case in this test.
        HeartrateRepository heartrates = HeartrateRepository.getInstance();
        run(new DeleteAllHeartrate(heartrates), new DeleteAllHeartrate.RequestValues());
        LocalDate today = LocalDate.now();
        // Four readings: eight days back, yesterday, and two today at 07:00 and 08:00. The third
        // string of each is parsed into the value.
        ArrayList<DeviceHeartrateInfo> fromWatch = new ArrayList<>();
        for (String[] reading : new String[][]{{today.minusDays(8).toString(), "10:00:00", "60"},
                {today.minusDays(1).toString(), "09:00:00", "70"}, {today.toString(), "07:00:00", "80"},
                {today.toString(), "08:00:00", "90"}}) {
            DeviceHeartrateInfo info = new DeviceHeartrateInfo();
            info.date = reading[0];
            info.time = reading[1];
            info.number = Integer.parseInt(reading[2]);
            fromWatch.add(info);
        }
        run(new SaveHeartrate(heartrates), new SaveHeartrate.RequestValues(HeartrateInfo.toEntityList(fromWatch)));
        // sent again by the watch: stored once
        run(new SaveHeartrate(heartrates), new SaveHeartrate.RequestValues(HeartrateInfo.toEntityList(fromWatch)));

        // weekAgo is six days back, so with today the range spans seven days and leaves out the
        // eight-day-old reading of 60.
        long weekAgo = today.minusDays(6).toDate().getTime();
        // Type 0 gives the list of readings: 70, 80 and 90, with last value 90 and average (70 +
        // 80 + 90) / 3 = 80.
        HeartrateInfo readings = run(new GetHeartrate(heartrates), new GetHeartrate.RequestValues().setStart(weekAgo).setType(0)).getData();
        assertEquals(3, readings.getItemList().size());
        assertEquals(90, readings.getLastValue());
        assertEquals(80, readings.getAvgValue());
        // Type 1 gives one chart slot per day counted from weekAgo. Slot 6 is today (max 90, min
        // 80 of its two readings) and slot 5 is yesterday (its single 70).
        HeartrateInfo week = run(new GetHeartrate(heartrates), new GetHeartrate.RequestValues().setStart(weekAgo).setType(1)).getData();
        assertEquals(90, week.heartRateChartInfos[6].max);
        assertEquals(80, week.heartRateChartInfos[6].min);
        assertEquals(70, week.heartRateChartInfos[5].max);

        run(new DeleteAllHeartrate(heartrates), new DeleteAllHeartrate.RequestValues());
        assertNull(run(new GetHeartrate(heartrates), new GetHeartrate.RequestValues().setStart(weekAgo).setType(0)));
    }

    @Test
    public void sportsAndTheirDetailsByIdAndDeleteAll() {
        // Sports and their details sit in separate repositories, so each is cleared and deleted
        // through its own use case.
        SportRepository sports = SportRepository.getInstance();
        SportDetailRepository details = SportDetailRepository.getInstance();
        run(new DeleteAllSports(sports), new DeleteAllSports.RequestValues());
        run(new DeleteAllSportDetail(details), new DeleteAllSportDetail.RequestValues());
        // saveSport is called directly and returns the new row id. The details below use that id
        // as their sport id, which links them to the sport.
        long first = sports.saveSport(new Sport(null, 2000, 3800, 0, 3000, 5000, 300, 360, 10, 170, 98, 150));
        long second = sports.saveSport(new Sport(null, 1000, 1600, 2, 0, 4000, 100, 150, 24, 0, 0, 120));
        run(new SaveSportDetail(details), new SaveSportDetail.RequestValues(Arrays.asList(
                new SportDetail(null, first, 2000, 59.9, 10.7, 10, 140, 170),
                new SportDetail(null, first, 2010, 59.91, 10.71, 11, 150, 172),
                new SportDetail(null, second, 1000, 0, 0, 24, 120, 0))));

        // The list is expected with the second-saved sport first.
        List<Sport> all = run(new GetAllSport(sports), new GetAllSport.RequestValues()).getData();
        assertEquals(Arrays.asList(second, first), Arrays.asList(all.get(0).getId(), all.get(1).getId()));
        // The first sport's sixth constructor value, 5000, comes back as its distance.
        assertEquals(5000, run(new GetSportById(sports), new GetSportById.RequestValues(first)).getData().getDistance(), 0);
        assertEquals(2, run(new GetSportDetailById(details), new GetSportDetailById.RequestValues(first)).getData().size());

        // Deleting by the first id leaves the second sport's single detail in place, as the last
        // check of this block shows.
        run(new DeleteSportById(sports), new DeleteSportById.RequestValues(first));
        run(new DeleteSportDetailById(details), new DeleteSportDetailById.RequestValues(first));
        // A lookup of a removed id answers with onError, so run returns null.
        assertNull(run(new GetSportById(sports), new GetSportById.RequestValues(first)));
        assertNull(run(new GetSportDetailById(details), new GetSportDetailById.RequestValues(first)));
        assertEquals(1, run(new GetSportDetailById(details), new GetSportDetailById.RequestValues(second)).getData().size());

        // Once both tables are emptied, the list query and the detail query both answer with
        // onError.
        run(new DeleteAllSports(sports), new DeleteAllSports.RequestValues());
        run(new DeleteAllSportDetail(details), new DeleteAllSportDetail.RequestValues());
        assertNull(run(new GetAllSport(sports), new GetAllSport.RequestValues()));
        assertNull(run(new GetSportDetailById(details), new GetSportDetailById.RequestValues(second)));
    }

    /** The older watches' GPS files: 16-byte points, little-endian. */
    @Test
    public void gpsFilesOfTheOlderWatchesGiveASportAndItsPoints() throws Exception {
        // A temp file in the app cache directory whose name starts with GPS_1_.
        java.io.File file = java.io.File.createTempFile("GPS_1_", "", RuntimeEnvironment.getApplication().getCacheDir());
        // Three 16-byte records (4 + 4 + 4 + 2 + 1 + 1 bytes) plus 5 trailing zero bytes, too few
        // for a record. The expected count of 3 below shows that this tail is not read as a point.
        java.nio.ByteBuffer points = java.nio.ByteBuffer.allocate(3 * 16 + 5).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 3; i++) {
            // For point i, the first int rises by 60 and the second stays 1070000. The third int
            // rises by 90, and then come a short of 1000 and the bytes 150 and 160.
            points.putInt(1700000000 + i * 60).putInt(1070000).putInt(5990000 + i * 90)
                    .putShort((short) 1000).put((byte) 150).put((byte) 160);
        }
        java.nio.file.Files.write(file.toPath(), points.array());

        // The second path does not exist, yet the use case is still expected to answer with the
        // details of the first file.
        List<SportDetail> details = run(new SaveSport(SportRepository.getInstance()),
                new SaveSport.RequestValues(new ArrayList<>(Arrays.asList(file.getPath(), "/no/such/file")))).getSportDetailList();

        assertEquals(3, details.size());
        // For the third point, 5990000 + 2 * 90 = 5990180 is expected as latitude 59.9018, and the
        // first point's short of 1000 is expected as speed 10.0.
        assertEquals(59.9018, details.get(2).getLatitude(), 1e-9);
        assertEquals(10.0, details.get(0).getSpeed(), 1e-9);
        Sport sport = run(new GetSportById(SportRepository.getInstance()),
                new GetSportById.RequestValues(details.get(0).getSport_id())).getData();
        // The first ints of the first and last points differ by 2 * 60 = 120, the expected end
        // minus start. Each latitude step of 90 is 0.0009 degrees, about 100 m, so the two steps
        // make the roughly 200.1 expected as distance.
        assertEquals(120, sport.getEnd_time() - sport.getStart_time());
        assertEquals(200.1, sport.getDistance(), 0.1);
        assertEquals(150, sport.getHeartrate());
        assertEquals(320, sport.getSteps());
    }

    @Test
    public void pairedDeviceIsReplacedAndDeletedWithNull() {
        DevicesRepository devices = DevicesRepository.getInstance();
        // A second SaveDeviceInfo replaces the first: GetDeviceInfo returns the device saved last,
        // with its address and firmware.
        run(new SaveDeviceInfo(devices), new SaveDeviceInfo.RequestValues(new SmartDevice(null, "AA", "S11", "nrf", "12", 1L)));
        run(new SaveDeviceInfo(devices), new SaveDeviceInfo.RequestValues(new SmartDevice(null, "BB", "S27", "nrf", "13", 2L)));
        SmartDevice device = run(new GetDeviceInfo(devices), new GetDeviceInfo.RequestValues()).getData();
        assertEquals("BB", device.getAddress());
        assertEquals("13", device.getFirmwareVersion());

        // DeleteDevice with null removes the stored device, after which GetDeviceInfo answers with
        // onError and run returns null.
        run(new DeleteDevice(devices), new DeleteDevice.RequestValues(null));
        assertNull(run(new GetDeviceInfo(devices), new GetDeviceInfo.RequestValues()));
    }

    @Test
    public void userProfileSavedAndRead() {
        UserRepository users = UserRepository.getInstance();
        // deleteUser(null) empties the stored user, so GetUserInfo first answers with onError.
        users.deleteUser(null);
        assertNull(run(new GetUserInfo(users), new GetUserInfo.RequestValues()));
        // Saved with a null id, the user is given an id by the store, as the next check shows.
        run(new SaveUserInfo(users), new SaveUserInfo.RequestValues(new User(null, "Kari", null, 1, 170, 65, 8000, 190)));
        User stored = run(new GetUserInfo(users), new GetUserInfo.RequestValues()).getData();
        assertNotNull(stored.getId());
        assertEquals(190, stored.getMaxHeartrate());

        // The read-back user carries its id, and the read after saving it returns the new goal.
        stored.setGoal(10000);
        run(new SaveUserInfo(users), new SaveUserInfo.RequestValues(stored));
        assertEquals(10000, run(new GetUserInfo(users), new GetUserInfo.RequestValues()).getData().getGoal());
    }
}

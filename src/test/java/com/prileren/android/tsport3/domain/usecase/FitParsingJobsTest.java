/*
 * Writes FIT files with the FIT SDK's encoder into a temporary folder, plus a raw sleep file, then
 * runs the parsing use cases on them through UseCaseRun.run. The daily file should give one Steps
 * row per sample plus a day total, and heart rates only from samples that carry one. The run file
 * should give its track points and store a Sport in SportRepository that is read back by id. The
 * sleep file, parsed twice with one request, should still give one record.
 */
package com.prileren.android.tsport3.domain.usecase;

import static com.prileren.android.tsport3.domain.usecase.UseCaseRun.run;
import static org.junit.Assert.assertEquals;

import com.garmin.fit.ActivityType;
import com.garmin.fit.DateTime;
import com.garmin.fit.File;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.Mesg;
import com.garmin.fit.MonitoringMesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SubSport;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The watch's files as the app reads them: daily and run FIT files made here with the FIT SDK's
 * encoder, and sleep files of 9-byte records.
 */
@RunWith(RobolectricTestRunner.class)
public class FitParsingJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Joins the day with the hour and minute in the default time zone and wraps the resulting Date
     * as a FIT DateTime.
     */
    private static DateTime at(LocalDate day, int hour, int minute) {
        return new DateTime(day.toLocalDateTime(new LocalTime(hour, minute)).toDate());
    }

    /**
     * Messages are written in the given order under protocol 2.0, and the encoder is closed before
     * the path is returned, so the file is complete when a parser opens it.
     */
    private String fit(String name, Mesg... mesgs) {
        java.io.File file = new java.io.File(folder.getRoot(), name);
        FileEncoder encoder = new FileEncoder(file, Fit.ProtocolVersion.V2_0);
        for (Mesg mesg : mesgs) {
            encoder.write(mesg);
        }
        encoder.close();
        return file.getPath();
    }

    private static FileIdMesg fileId(File type, DateTime created) {
        FileIdMesg id = new FileIdMesg();
        id.setType(type);
        id.setTimeCreated(created);
        return id;
    }

    private static MonitoringMesg sample(DateTime time, long steps, int heartRate) {
        MonitoringMesg mesg = new MonitoringMesg();
        mesg.setTimestamp(time);
        mesg.setActivityType(ActivityType.WALKING);
        mesg.setSteps(steps);
        // Distance is 0.7 per step and calories are steps / 25, so 2000 steps give 1400 and 80.
        mesg.setDistance(steps * 0.7f);
        mesg.setCalories((int) (steps / 25));
        // A heart rate of 0 leaves the field unset, so that sample yields no Heartrate row.
        if (heartRate > 0) {
            mesg.setHeartRate((short) heartRate);
        }
        return mesg;
    }

    @Test
    public void dailyFileGivesStepsAndHeartRate() {
        LocalDate day = new LocalDate(2026, 3, 2);
        String file = fit("1.FIT", fileId(File.MONITORING_B, at(day, 8, 0)),
                sample(at(day, 8, 0), 500, 80), sample(at(day, 9, 30), 1500, 0), sample(at(day, 10, 0), 2000, 95));

        ParseDayFitFiles.ResponseValue parsed = run(new ParseDayFitFiles(),
                new ParseDayFitFiles.RequestValues(new ArrayList<>(Collections.singletonList(file))));

        List<Steps> steps = parsed.getStepsList();
        // Three samples plus one total row; the total comes last, with start time 0 and the day's
        // midnight as its date.
        assertEquals(4, steps.size());
        Steps total = steps.get(3);
        assertEquals(0, total.getStart_time());
        assertEquals(day.toDate().getTime(), total.getDate());
        // The total equals the last sample, 2000, not the sum 4000, so the samples are read as
        // running counts.
        assertEquals(2000, total.getSteps());
        assertEquals(1400.0, total.getDistance(), 0.001);
        assertEquals(80.0, total.getCalorie(), 0.001);
        assertEquals(day.toLocalDateTime(new LocalTime(9, 30)).toDate().getTime(),
                steps.get(1).getStart_time());
        assertEquals(1500, steps.get(1).getSteps());

        List<Integer> heartRates = new ArrayList<>();
        for (Heartrate heartrate : parsed.getHeartrateList()) {
            heartRates.add(heartrate.getValue());
        }
        // The 9:30 sample has no heart rate, so only 80 and 95 remain.
        assertEquals(Arrays.asList(80, 95), heartRates);
    }

    @Test
    public void runFileStoresTheSportAndGivesItsPoints() throws Exception {
        SportRepository sports = SportRepository.getInstance();
        // Emptying the repository first leaves only this run's Sport in it.
        sports.deleteAll();
        LocalDate day = new LocalDate(2026, 3, 3);
        DateTime start = at(day, 18, 0);
        List<Mesg> mesgs = new ArrayList<>();
        mesgs.add(fileId(File.ACTIVITY, start));
        for (int i = 0; i < 3; i++) {
            RecordMesg record = new RecordMesg();
            DateTime time = new DateTime(start);
            // add counts seconds: the points fall 0, 10 and 20 seconds after the start, matching
            // the +20 expected for the third point.
            time.add(i * 10L);
            record.setTimestamp(time);
            // Degrees become semicircles as degrees × 2^31 / 180; the third point, i = 2, sits at
            // 59.9006.
            record.setPositionLat((int) ((59.9 + i * 0.0003) * 2147483648.0 / 180));
            record.setPositionLong((int) (10.7 * 2147483648.0 / 180));
            // 3.0 m/s comes back as 10.8, that is, in km/h.
            record.setSpeed(3.0f);
            record.setHeartRate((short) (140 + i));
            record.setCadence((short) 170);
            mesgs.add(record);
        }
        SessionMesg session = new SessionMesg();
        session.setStartTime(start);
        session.setSport(com.garmin.fit.Sport.RUNNING);
        // Running with the treadmill sub-sport is expected to map to
        // NUMBER_ACTIVE_TYPE_RUN_INDOOR.
        session.setSubSport(SubSport.TREADMILL);
        session.setTotalElapsedTime(1200f);
        session.setTotalDistance(3000f);
        session.setTotalCycles(3400L);
        session.setTotalCalories(210);
        session.setAvgSpeed(2.5f);
        session.setAvgHeartRate((short) 141);
        session.setAvgCadence((short) 170);
        mesgs.add(session);
        String file = fit("2.FIT", mesgs.toArray(new Mesg[0]));

        List<SportDetail> points = run(new ParseRunFitFiles(sports),
                new ParseRunFitFiles.RequestValues(new ArrayList<>(Collections.singletonList(file)))).getSportDetailList();

        assertEquals(3, points.size());
        assertEquals(59.9006, points.get(2).getLatitude(), 1e-6);
        assertEquals(10.8, points.get(0).getSpeed(), 1e-4);
        assertEquals(start.getDate().getTime() / 1000 + 20, points.get(2).getStart_time());
        Sport sport = run(new GetSportById(sports), new GetSportById.RequestValues(points.get(0).getSport_id())).getData();
        assertEquals(start.getDate().getTime() / 1000, sport.getStart_time());
        assertEquals(1200, sport.getEnd_time() - sport.getStart_time());
        assertEquals(SportInfo.SportType.NUMBER_ACTIVE_TYPE_RUN_INDOOR.ordinal(), sport.getType());
        // 1200 s over 3000 m gives a pace of 400 s per km, and the 2.5 m/s average speed gives 9.0
        // km/h.
        assertEquals(400, sport.getAvg_pace(), 1e-6);
        assertEquals(9.0, sport.getAvg_speed(), 1e-4);
        // 3000 m over 3400 cycles is about 0.882 m, stored as 88.
        assertEquals(88, sport.getStride_length());
        assertEquals(210, sport.getCalorie(), 0);
    }

    @Test
    public void sleepFileRecordsReadOnceEachRun() throws IOException {
        java.io.File file = folder.newFile("1.SLP");
        long start = new LocalDate(2026, 3, 4).toLocalDateTime(new LocalTime(23, 10)).toDate().getTime() / 1000;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // One 9-byte record: start seconds and duration as 4 big-endian bytes each, then one
            // quality byte.
            out.write(LwParserUtils.int32Tobytes(start));
            out.write(LwParserUtils.int32Tobytes(45));
            out.write(2);
        }
        ParseSleepFitFile parse = new ParseSleepFitFile();
        ParseSleepFitFile.RequestValues request = new ParseSleepFitFile.RequestValues(
                new ArrayList<>(Collections.singletonList(file.getPath())));
        // The first run's result is dropped; the second run on the same request must still find
        // one record, not two.
        run(parse, request);
        List<DeviceSleepInfo> infos = run(parse, request).getDeviceSleepInfos();

        assertEquals(1, infos.size());
        // The date and time strings come from the start seconds read in the default time zone, the
        // same zone used to build them.
        assertEquals("2026-03-04", infos.get(0).date);
        assertEquals("23:10:00", infos.get(0).time);
        assertEquals(45, infos.get(0).duration);
        assertEquals(2, infos.get(0).quality);
    }
}

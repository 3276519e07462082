/*
 * Stores sport summaries and builds them from the GPS files of the older watches. Each file is
 * decoded into points, and toSport sums the points into a summary. The summary is saved, updating
 * the row with the same start time or else inserting, and the points get its id before all are
 * handed to the callback. Reads go through answer, which turns an empty result into
 * onDataNotAvailable.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.dao.SportDao;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.utils.MathUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Sport summaries, ordered by start time. A summary with the start time of a stored one replaces
 * it (and keeps its id), so a session synced twice is stored once.
 */
public class SportLocalDataSource extends LocalDataSource<Sport, SportDao> implements SportDataSource {

    /**
     * One point of a GPS file of the older watches, little-endian: s32 time (epoch s),
     * s32 longitude x 1e5, s32 latitude x 1e5, u16 speed x 100 (km/h), u8 heart rate,
     * u8 stride frequency (steps/min).
     */
    static final int GPS_POINT_SIZE = 16;

    @Override
    public void getAllSport(@NonNull GetSportCallback callback) {
        // All summaries, oldest start first.
        answer(mDao.queryBuilder().orderAsc(SportDao.Properties.Start_time).build().list(), callback);
    }

    @Override
    public void getSport(long sportId, @NonNull GetSportCallback callback) {
        Sport sport = mDao.load(sportId);
        // load returns null for an unknown id; that becomes an empty list, so the caller gets
        // onDataNotAvailable.
        answer(sport == null ? Collections.<Sport>emptyList() : Collections.singletonList(sport), callback);
    }

    private static void answer(List<Sport> sportList, GetSportCallback callback) {
        if (sportList.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onSportLoaded(sportList);
        }
    }

    @Override
    public long saveSport(@NonNull Sport sport) {
        // unique throws if more than one row has this start time; saves through this method never
        // add a second row with the same start time.
        Sport existed = mDao.queryBuilder().where(SportDao.Properties.Start_time.eq(sport.getStart_time()))
                .build().unique();
        if (existed != null) {
            // Taking the stored id makes update overwrite that row, so a session synced twice
            // keeps its id and any points linked to it.
            sport.setId(existed.getId());
            update(sport);
            return sport.getId();
        }
        // insert returns the new row id, which becomes the points' sport id.
        return insert(sport);
    }

    @Override
    public void saveSport(@NonNull ArrayList<String> files, @NonNull SaveSportCallback callback) {
        List<SportDetail> details = new ArrayList<>();
        for (String file : files) {
            List<SportDetail> points;
            try {
                // A file that cannot be read is logged and skipped, and the remaining files still
                // go through.
                points = readGpsFile(new File(file));
            } catch (IOException e) {
                Timber.e("Read the GPS file failed: " + file);
                continue;
            }
            // A file shorter than one point yields no summary; toSport needs at least one point.
            if (points.isEmpty()) {
                continue;
            }
            long sportId = saveSport(toSport(points));
            for (SportDetail point : points) {
                point.setSport_id(sportId);
            }
            details.addAll(points);
        }
        // Called once even when no file gave points, with an empty list in that case.
        callback.onSaveSportDetailed(details);
    }

    static List<SportDetail> readGpsFile(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        List<SportDetail> points = new ArrayList<>();
        // Trailing bytes short of a full point are ignored; for example, a 40-byte file gives two
        // points and leaves 8 bytes unread.
        while (buffer.remaining() >= GPS_POINT_SIZE) {
            // The mask reads the time as unsigned 32 bits, so values past 2^31 stay positive.
            long time = buffer.getInt() & 0xFFFFFFFFL;
            // Coordinates are signed, so west and south come out negative; for example, a stored
            // 11639742 becomes 116.39742.
            double longitude = buffer.getInt() / 1e5;
            double latitude = buffer.getInt() / 1e5;
            // Speed is unsigned; for example, 1250 becomes 12.5.
            double speed = (buffer.getShort() & 0xFFFF) / 100.0;
            int heartrate = buffer.get() & 0xFF;
            int frequency = buffer.get() & 0xFF;
            // The sport id starts at 0 and is set by saveSport once the summary has an id. The
            // stride frequency goes in the slot that toSport reads back through getDriftRate.
            points.add(new SportDetail(null, 0, time, latitude, longitude, speed, heartrate, frequency));
        }
        return points;
    }

    /**
     * Summary of an outdoor run from its points: distance along the track, averages over the
     * points with a reading.
     */
    static Sport toSport(List<SportDetail> points) {
        double distance = 0;
        double speedSum = 0;
        int heartrateSum = 0, heartrateCount = 0, frequencySum = 0, frequencyCount = 0;
        for (int i = 0; i < points.size(); i++) {
            SportDetail point = points.get(i);
            // A leg adds distance only when both ends have non-zero latitude and longitude, so a
            // point without a fix adds nothing on either side.
            if (i > 0 && point.getLatitude() != 0 && point.getLongitude() != 0
                    && points.get(i - 1).getLatitude() != 0 && points.get(i - 1).getLongitude() != 0) {
                distance += MathUtils.distance(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(),
                        point.getLatitude(), point.getLongitude());
            }
            // Speed is averaged over every point, zeros included, unlike heart rate and frequency.
            speedSum += point.getSpeed();
            if (point.getHeartrate() > 0) {
                heartrateSum += point.getHeartrate();
                heartrateCount++;
            }
            // Zero readings are left out of the frequency and heart-rate averages.
            if (point.getDriftRate() > 0) {
                frequencySum += point.getDriftRate();
                frequencyCount++;
            }
        }
        // Start and end come from the first and last points, which assumes the file is in time
        // order.
        long start = points.get(0).getStart_time();
        long end = points.get(points.size() - 1).getStart_time();
        // A single point gives a duration of 0, hence 0 steps.
        long seconds = end - start;
        int frequency = frequencyCount == 0 ? 0 : frequencySum / frequencyCount;
        // Steps are average frequency times minutes; for example, 170 steps/min over 1800 s gives
        // 5100.
        int steps = (int) (frequency * seconds / 60);
        // Pace is seconds*1000/distance (1800 s over 5000 gives 360), and stride is
        // distance*100/steps (5000*100/5100 gives 98). Each falls back to 0 when its divisor is
        // zero.
        return new Sport(null, start, end, SportInfo.SportType.NUMBER_ACTIVE_TYPE_RUNNING.ordinal(), steps,
                distance, 0, distance > 0 ? seconds * 1000 / distance : 0, speedSum / points.size(),
                frequency, steps > 0 ? (int) (distance * 100 / steps) : 0,
                heartrateCount == 0 ? 0 : heartrateSum / heartrateCount);
    }

    @Override
    public void deleteSport(long sportId) {
        // Only the summary row is removed; its points in SportDetailLocalDataSource are not
        // touched here.
        mDao.deleteByKey(sportId);
    }

    @Override
    protected SportDao getDao() {
        return mDaoSession.getSportDao();
    }
}

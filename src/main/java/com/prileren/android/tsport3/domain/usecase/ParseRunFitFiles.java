/*
 * For each FIT file, collects session and record messages with listeners on a fresh
 * MesgBroadcaster and decodes it with ParseDayFitFiles.decode. It then saves the file's first
 * session as a Sport through the repository and stamps the returned id onto that file's points.
 * Points from all files are gathered into one list for the response, and only the summary is
 * written here. toSport converts the session's fields; degrees and the two value overloads turn
 * missing FIT fields into 0.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SubSport;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the watch's run FIT files: each session is stored as a Sport summary, and its records are
 * handed back as the sport's points (stamped with its id) for the caller to save. A file that
 * cannot be read, or has no session, is skipped. Always answers onSuccess.
 */
public class ParseRunFitFiles extends UseCase<ParseRunFitFiles.RequestValues, ParseRunFitFiles.ResponseValue> {

    /**
     * FIT stores positions as semicircles, 2^31 of which make 180 degrees; e.g. 536870912
     * semicircles is 45.0 degrees.
     */
    private static final double SEMICIRCLE_TO_DEGREE = 180.0 / 2147483648.0;

    private final SportRepository mRepository;

    public ParseRunFitFiles(@NonNull SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        List<SportDetail> details = new ArrayList<>();
        for (String file : requestValues.getFilesList()) {
            // Per-file lists, so a skipped file leaves nothing behind in details.
            List<SessionMesg> sessions = new ArrayList<>();
            List<SportDetail> points = new ArrayList<>();
            MesgBroadcaster broadcaster = new MesgBroadcaster();
            broadcaster.addListener((SessionMesg mesg) -> sessions.add(mesg));
            broadcaster.addListener((RecordMesg mesg) -> {
                // Records without a timestamp are dropped. Time is Unix seconds (ms / 1000), and
                // sport_id starts at 0 until the session is saved. Speed in m/s times 3.6 is km/h,
                // e.g. 2.5 m/s gives 9.0, and a missing coordinate becomes 0 degrees.
                if (mesg.getTimestamp() != null) {
                    points.add(new SportDetail(null, 0, mesg.getTimestamp().getDate().getTime() / 1000,
                            degrees(mesg.getPositionLat()), degrees(mesg.getPositionLong()),
                            mesg.getSpeed() == null ? 0 : mesg.getSpeed() * 3.6,
                            mesg.getHeartRate() == null ? 0 : mesg.getHeartRate(),
                            mesg.getCadence() == null ? 0 : mesg.getCadence()));
                }
            });
            // A file counts only if it decoded and holds a session; otherwise its points are
            // discarded with the per-file lists.
            if (!ParseDayFitFiles.decode(file, broadcaster) || sessions.isEmpty()) {
                continue;
            }
            // Only the first session of a file becomes a Sport, and any others are ignored.
            // saveSport returns the new id directly, and every point of this file then gets it.
            long sportId = mRepository.saveSport(toSport(sessions.get(0)));
            for (SportDetail point : points) {
                point.setSport_id(sportId);
            }
            details.addAll(points);
        }
        getUseCaseCallback().onSuccess(new ResponseValue(details));
    }

    private static double degrees(Integer semicircles) {
        return semicircles == null ? 0 : semicircles * SEMICIRCLE_TO_DEGREE;
    }

    private static Sport toSport(SessionMesg session) {
        long start = session.getStartTime().getDate().getTime() / 1000;
        float seconds = value(session.getTotalElapsedTime());
        float distance = value(session.getTotalDistance());
        // Total cycles stand in for the step count.
        long steps = session.getTotalCycles() == null ? 0 : session.getTotalCycles();
        // Running is the default for a missing or unmatched sport. A running session on a
        // treadmill or indoors becomes indoor running.
        SportInfo.SportType type = SportInfo.SportType.NUMBER_ACTIVE_TYPE_RUNNING;
        if (session.getSport() != null) {
            switch (session.getSport()) {
                case CYCLING:
                    type = SportInfo.SportType.NUMBER_ACTIVE_TYPE_CYCLING;
                    break;
                case WALKING:
                    type = SportInfo.SportType.NUMBER_ACTIVE_TYPE_WALKING;
                    break;
                case RUNNING:
                    if (session.getSubSport() == SubSport.TREADMILL || session.getSubSport() == SubSport.INDOOR_RUNNING) {
                        type = SportInfo.SportType.NUMBER_ACTIVE_TYPE_RUN_INDOOR;
                    }
                    break;
                default:
                    break;
            }
        }
        // The end is start plus the elapsed seconds rounded. Seconds × 1000 / distance gives
        // seconds per km, e.g. 1800 s over 5000 m gives 360. Distance × 100 / steps gives
        // centimetres per step, e.g. 5000 m over 4000 cycles gives round(125.0) = 125. Both give 0
        // when their divisor is 0, and average speed goes from m/s to km/h.
        return new Sport(null, start, start + Math.round(seconds), type.ordinal(), (int) steps, distance,
                value(session.getTotalCalories()), distance > 0 ? seconds * 1000 / distance : 0,
                value(session.getAvgSpeed()) * 3.6, value(session.getAvgCadence()),
                steps > 0 ? Math.round(distance * 100 / steps) : 0, value(session.getAvgHeartRate()));
    }

    /**
     * Float fields keep their fraction, and null gives 0.
     */
    private static float value(Float value) {
        return value == null ? 0 : value;
    }

    /**
     * Any other numeric field, such as Integer or Short, is truncated by intValue, and null gives
     * 0.
     */
    private static int value(Number value) {
        return value == null ? 0 : value.intValue();
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final ArrayList<String> mFilesList;

        public RequestValues(@NonNull ArrayList<String> filesList) {
            mFilesList = filesList;
        }

        public ArrayList<String> getFilesList() {
            return mFilesList;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final List<SportDetail> mSportDetailList;

        public ResponseValue(@NonNull List<SportDetail> sportDetailList) {
            mSportDetailList = sportDetailList;
        }

        public List<SportDetail> getSportDetailList() {
            return mSportDetailList;
        }
    }
}

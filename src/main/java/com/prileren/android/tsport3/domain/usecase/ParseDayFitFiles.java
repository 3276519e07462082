/*
 * Decodes each FIT file with the Garmin FIT SDK, collecting monitoring messages through a
 * MesgBroadcaster listener, then converts the collected infos to entities with StepsInfo and
 * HeartrateInfo. Three collections are shared by all files of one run: the per-sample steps list,
 * a per-date map of the highest count seen, and the heart-rate list. After every file is read, the
 * per-date totals are appended after the samples, so the steps result lists samples first and
 * totals last. decode is static and package-visible, and ParseRunFitFiles uses it too.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.garmin.fit.Decode;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.MonitoringMesg;
import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.utils.DateTimeUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Reads the watch's daily FIT files (monitoring messages) into steps and heart-rate records. The
 * steps of a sample are the day's count so far; the last sample of a day also gives its day-total
 * record. A file that cannot be read is skipped. Always answers onSuccess.
 */
public class ParseDayFitFiles extends UseCase<ParseDayFitFiles.RequestValues, ParseDayFitFiles.ResponseValue> {

    @Override
    protected void execute(RequestValues requestValues) {
        ArrayList<DeviceStepsInfo> stepsInfos = new ArrayList<>();
        // A LinkedHashMap keeps dates in the order they were first seen. It outlives each file's
        // pass, so a date spread over two files still gets a single total.
        Map<String, DeviceStepsInfo> dayTotals = new LinkedHashMap<>();
        ArrayList<DeviceHeartrateInfo> heartrateInfos = new ArrayList<>();
        for (String file : requestValues.getFilesList()) {
            // A new broadcaster per file keeps one listener registered; reusing one would add
            // another listener on each pass and count every later message again.
            MesgBroadcaster broadcaster = new MesgBroadcaster();
            broadcaster.addListener((MonitoringMesg mesg) -> {
                // A message without a timestamp cannot be placed on a date, so it adds neither
                // steps nor heart rate.
                if (mesg.getTimestamp() == null) {
                    return;
                }
                // "yyyy-MM-dd HH:mm:ss" in local time
                String[] dateTime = DateTimeUtils.transFitTimestamp(mesg.getTimestamp().getTimestamp()).split(" ");
                if (mesg.getSteps() != null) {
                    DeviceStepsInfo steps = new DeviceStepsInfo();
                    steps.date = dateTime[0];
                    steps.time = dateTime[1];
                    steps.steps = mesg.getSteps().intValue();
                    // decimetres and tenths of kcal, as the watch reports them over BLE
                    steps.distance = mesg.getDistance() == null ? 0 : Math.round(mesg.getDistance() * 10);
                    // A null field becomes 0, as for distance; e.g. 1234.5 m of distance gives
                    // Math.round(12345.0) = 12345, and 87 kcal gives 870.
                    steps.calorie = mesg.getCalories() == null ? 0 : mesg.getCalories() * 10;
                    stepsInfos.add(steps);
                    // Keeps, per date, the sample with the largest count. Because of <=, a later
                    // sample with an equal count replaces the earlier one and its distance and
                    // calories win; samples of 500, 1200 and 1200 leave the total at the last
                    // 1200.
                    DeviceStepsInfo total = dayTotals.get(steps.date);
                    if (total == null || total.steps <= steps.steps) {
                        // A separate object, not the sample itself, so the total's time stays
                        // unset and the sample's entry in stepsInfos is left untouched.
                        total = new DeviceStepsInfo();
                        total.date = steps.date;
                        total.steps = steps.steps;
                        total.distance = steps.distance;
                        total.calorie = steps.calorie;
                        dayTotals.put(steps.date, total);
                    }
                }
                // A zero reading is skipped like a missing one.
                if (mesg.getHeartRate() != null && mesg.getHeartRate() > 0) {
                    DeviceHeartrateInfo heartrate = new DeviceHeartrateInfo();
                    heartrate.date = dateTime[0];
                    heartrate.time = dateTime[1];
                    heartrate.number = mesg.getHeartRate();
                    heartrateInfos.add(heartrate);
                }
            });
            decode(file, broadcaster);
        }
        // Totals follow all samples in one list, in the map's insertion order of dates.
        stepsInfos.addAll(dayTotals.values());
        ArrayList<Steps> stepsList = StepsInfo.toEntityList(stepsInfos);
        ArrayList<Heartrate> heartrateList = HeartrateInfo.toEntityList(heartrateInfos);
        // Files that failed to decode contributed nothing, so the two lists can both be empty.
        getUseCaseCallback().onSuccess(new ResponseValue(stepsList, heartrateList));
    }

    /**
     * Hands every message of the FIT file to the broadcaster's listeners; false when the file
     * cannot be read.
     */
    static boolean decode(String file, MesgBroadcaster broadcaster) {
        // try-with-resources closes the stream whether decoding returns or throws.
        try (InputStream in = new FileInputStream(file)) {
            // Messages decoded before a failure have already reached the listeners.
            // ParseDayFitFiles ignores this result and keeps them, while ParseRunFitFiles drops
            // the file when it is false.
            return new Decode().read(in, broadcaster);
        } catch (IOException | FitRuntimeException e) {
            Timber.e("Read the fit file failed: " + file + " " + e.getMessage());
            return false;
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * File system paths, each opened with FileInputStream.
         */
        private final ArrayList<String> mFilesList;

        public RequestValues(@NonNull ArrayList<String> filesList) {
            mFilesList = filesList;
        }

        public ArrayList<String> getFilesList() {
            return mFilesList;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final ArrayList<Steps> mStepsList;

        private final ArrayList<Heartrate> mHeartrateList;

        public ResponseValue(@NonNull ArrayList<Steps> stepsList, @NonNull ArrayList<Heartrate> heartrateList) {
            mStepsList = stepsList;
            mHeartrateList = heartrateList;
        }

        public ArrayList<Steps> getStepsList() {
            return mStepsList;
        }

        public ArrayList<Heartrate> getHeartrateList() {
            return mHeartrateList;
        }
    }
}

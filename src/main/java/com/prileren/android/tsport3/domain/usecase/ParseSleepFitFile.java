/*
 * Reads binary sleep records from a list of files and turns each one into a DeviceSleepInfo with a
 * formatted date, time, duration and quality. execute goes through the file paths in order and
 * reads each file in 9-byte records. It appends every parsed record to one list, then hands that
 * list to the use-case callback in a single ResponseValue. The list field is replaced at the start
 * of each run, so results from an earlier call never mix into a new one.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.support.annotation.NonNull;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class ParseSleepFitFile extends UseCase<ParseSleepFitFile.RequestValues, ParseSleepFitFile.ResponseValue> {

    /**
     * Holds only the records of the current run; the ResponseValue receives this same list object,
     * and a later execute assigns a new list rather than clearing this one.
     */
    private ArrayList<DeviceSleepInfo> deviceSleepInfos = new ArrayList<>();

    @Override
    protected void execute(final RequestValues requestValues) {
        deviceSleepInfos = new ArrayList<>();
        // Files are handled in list order, so records come out grouped by file in that order; an
        // empty path list gives an empty response.
        for (int i = 0; i<requestValues.getFilesList().size(); i++) {
            String filename = requestValues.getFilesList().get(i);
            File file = new File(filename);

            // A failure to open or read one file, including a missing path, is caught and printed
            // here; records already parsed from that file stay in the list and the loop goes on to
            // the next file.
            try {
                FileInputStream fileInputStream = new FileInputStream(file);

                // Each record: 4 bytes timestamp, 4 bytes duration, 1 byte quality
                byte[] record = new byte[9];
                // read returns -1 only at end of stream, which ends the loop; every pass reuses
                // the same 9-byte buffer.
                while (fileInputStream.read(record)!=-1) {
                    DeviceSleepInfo deviceSleepInfo = new DeviceSleepInfo();
                    byte[] date = new byte[4];
                    System.arraycopy(record, 0, date, 0, date.length);
                    // Bytes 0-3 hold the timestamp in seconds since the epoch. It is split into a
                    // date and a time in the default time zone.
                    int seconds = LwParserUtils.bytesTo32int(date);
                    // The 1000L factor widens seconds to long before the multiply, so the
                    // millisecond value cannot overflow an int; for example 86400 seconds becomes
                    // 86,400,000 ms, one day after the epoch.
                    LocalDate localDate = LocalDate.fromDateFields(new Date(seconds * 1000L));
                    LocalTime localTime = LocalTime.fromDateFields(new Date(seconds * 1000L));
                    // Both patterns zero-pad their fields, and HH is the 24-hour clock, so nine
                    // minutes past midnight prints as "00:09:00".
                    deviceSleepInfo.date = localDate.toString("yyyy-MM-dd");
                    deviceSleepInfo.time = localTime.toString("HH:mm:ss");

                    byte[] duration = new byte[4];
                    // Bytes 4 to 7 are copied the same way; date.length is 4, the same as the
                    // duration buffer, so the copy fills it exactly.
                    System.arraycopy(record, 4, duration, 0, date.length);
                    deviceSleepInfo.duration = LwParserUtils.bytesTo32int(duration);
                    // record[8] is a signed Java byte, so raw values from 128 to 255 come out as
                    // negative numbers.
                    deviceSleepInfo.quality = record[8];

                    deviceSleepInfos.add(deviceSleepInfo);
                }
                fileInputStream.close();
            } catch (IOException io) {
                io.printStackTrace();
            }

        }

        // Callback
        ResponseValue responseValue = new ResponseValue(deviceSleepInfos);
        // Called once per execute after every file has been handled, even when each file failed
        // and the list is empty.
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private ArrayList<String> mFilesList;

        public RequestValues(@NonNull ArrayList<String> filesList) {
            mFilesList = filesList;
        }

        public ArrayList<String> getFilesList() {
            return mFilesList;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private ArrayList<DeviceSleepInfo> deviceSleepInfos;

        public ResponseValue(@NonNull ArrayList<DeviceSleepInfo> deviceSleepInfos) {
            this.deviceSleepInfos = deviceSleepInfos;
        }

        public ArrayList<DeviceSleepInfo> getDeviceSleepInfos() {
            return deviceSleepInfos;
        }

        public ResponseValue setDeviceSleepInfos(ArrayList<DeviceSleepInfo> deviceSleepInfos) {
            this.deviceSleepInfos = deviceSleepInfos;
            return this;
        }
    }
}

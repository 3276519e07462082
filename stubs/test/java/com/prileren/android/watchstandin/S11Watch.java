package com.prileren.android.watchstandin;

import android.bluetooth.BluetoothGattCharacteristic;

import com.garmin.fit.ActivityType;
import com.garmin.fit.BufferEncoder;
import com.garmin.fit.DateTime;
import com.garmin.fit.File;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.Manufacturer;
import com.garmin.fit.Mesg;
import com.garmin.fit.MonitoringMesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.Sport;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stands in for a watch of the S11 family (service 18C0, binary frames), for the app under
 * Robolectric. It bonds with the phone, keeps the settings the phone writes and answers reads of
 * them, and answers the sync from the data it is given: walking samples (steps and heart rate),
 * written as daily FIT monitoring files; runs, written as FIT activity files; sleep periods,
 * written as files of 9-byte records. It keeps what the phone pushes (notifications, calls, GPS
 * data), pushes frames of its own, and takes A-GPS data it asks for in checked chunks. A firmware
 * update sent to it is taken in chunk by chunk and installed when its MD5 matches.
 */
public class S11Watch extends WatchPeer {
    private static final UUID MAIN = UUID.fromString("000018c0-0000-1000-8000-00805f9b34fb");
    private static final UUID SETTINGS = UUID.fromString("00002cc0-0000-1000-8000-00805f9b34fb");
    private static final UUID GET_DATA = UUID.fromString("00002cc1-0000-1000-8000-00805f9b34fb");
    private static final UUID PUSH = UUID.fromString("00002cc2-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA = UUID.fromString("00002cc3-0000-1000-8000-00805f9b34fb");
    private static final int FILE_CHUNK = 1000;
    private static final long FIT_EPOCH = 631065600L;

    /** Settings by type as last written (sleep 4, reminder 5, menu 14, no-disturb 16, ...). */
    public final Map<Integer, byte[]> settings = new HashMap<>();
    /** Alarms by index: [index, toggle (0 on), mode, time u16, repeat, days]. */
    public final TreeMap<Integer, byte[]> alarms = new TreeMap<>();
    /** The id of the phone bonded last. */
    public byte[] bondedPhone;
    public String firmware = "12";
    /** The firmware image of the update under way, as received so far. */
    public final ByteArrayOutputStream update = new ByteArrayOutputStream();
    private String updateVersion;
    private int updateChunks;
    /** The number of an update chunk that arrives damaged once, so the watch asks for it again. */
    public int damagedChunk = -1;

    private final Map<UUID, byte[]> incoming = new HashMap<>();
    /** {unix time, steps since midnight, heart rate} */
    private final List<long[]> walks = new ArrayList<>();
    private final List<Mesg[]> runs = new ArrayList<>();
    /** {unix time, minutes, quality} */
    private final List<long[]> sleeps = new ArrayList<>();
    private final Map<String, byte[]> listed = new HashMap<>();
    /** Frames the phone pushed on 2cc2, in order. */
    public final List<byte[]> pushed = new ArrayList<>();
    /** The A-GPS data the phone uploaded, once its MD5 matched. */
    public byte[] assistNow;
    private final ByteArrayOutputStream assistChunks = new ByteArrayOutputStream();

    public S11Watch(String name, String address) {
        super(name, address, service(MAIN, characteristic(SETTINGS, 0x18), characteristic(GET_DATA, 0x18),
                characteristic(PUSH, 0x18), characteristic(OTA, 0x18)));
        // factory settings: sleep and no-disturb off 22:00-07:00, four menus, reminder off
        settings.put(4, new byte[]{1, 0x05, 0x28, 0x01, (byte) 0xA4});
        settings.put(16, new byte[]{1, 0x05, 0x28, 0x01, (byte) 0xA4});
        settings.put(14, new byte[]{4, 0, 1, 2, 3});
        settings.put(5, new byte[]{0, 60, 0x02, 0x1C, 0x04, 0x38, 0x7C});
    }

    /** A walking sample: the day's steps so far, and the heart rate then (0 if none). */
    public void walk(long unixTime, int stepsToday, int heartRate) {
        walks.add(new long[]{unixTime, stepsToday, heartRate});
    }

    public void sleep(long unixTime, int minutes, int quality) {
        sleeps.add(new long[]{unixTime, minutes, quality});
    }

    /** A run: one {latitude, longitude} fix every 10 s from start. */
    public void run(long start, int heartRate, int cadence, double[]... track) {
        List<Mesg> mesgs = new ArrayList<>();
        mesgs.add(fileId(File.ACTIVITY, start));
        float distance = 0;
        float speed = 0;
        for (int i = 0; i < track.length; i++) {
            if (i > 0) {
                float leg = metres(track[i - 1], track[i]);
                distance += leg;
                speed = leg / 10;
            }
            RecordMesg record = new RecordMesg();
            record.setTimestamp(time(start + i * 10L));
            record.setPositionLat((int) (track[i][0] * 2147483648.0 / 180));
            record.setPositionLong((int) (track[i][1] * 2147483648.0 / 180));
            record.setHeartRate((short) heartRate);
            record.setCadence((short) cadence);
            record.setDistance(distance);
            record.setSpeed(speed);
            mesgs.add(record);
        }
        float seconds = (track.length - 1) * 10f;
        SessionMesg session = new SessionMesg();
        session.setTimestamp(time(start + (long) seconds));
        session.setStartTime(time(start));
        session.setSport(Sport.RUNNING);
        session.setTotalElapsedTime(seconds);
        session.setTotalTimerTime(seconds);
        session.setTotalDistance(distance);
        session.setTotalCycles((long) (cadence * seconds / 60));
        session.setTotalCalories((int) (distance * 0.06f));
        session.setAvgSpeed(seconds > 0 ? distance / seconds : 0);
        session.setAvgHeartRate((short) heartRate);
        session.setAvgCadence((short) cadence);
        mesgs.add(session);
        runs.add(mesgs.toArray(new Mesg[0]));
    }

    /** A frame of its own on 2cc2: find phone, music control, call answer, GPS start or stop. */
    public void push(String head, byte... tail) {
        send(ch(PUSH), concat(ascii(head), tail));
    }

    /** Asks the phone for A-GPS data (ASSISTNOWOFREQ or ASSISTNOWONREQ). */
    public void requestAssistNow(boolean online) {
        send(ch(OTA), ascii(online ? "ASSISTNOWONREQ" : "ASSISTNOWOFREQ"));
    }

    @Override
    protected void received(BluetoothGattCharacteristic characteristic, byte[] value) {
        byte[] buffer = concat(incoming.containsKey(characteristic.getUuid()) ? incoming.get(characteristic.getUuid()) : new byte[0], value);
        int length;
        while (buffer.length > 0 && (length = frameLength(buffer)) <= buffer.length) {
            handle(characteristic, Arrays.copyOf(buffer, length));
            buffer = Arrays.copyOfRange(buffer, length, buffer.length);
        }
        incoming.put(characteristic.getUuid(), buffer);
    }

    /** Length of the frame the buffer starts with; a setting's length field may span writes. */
    private static int frameLength(byte[] b) {
        if (new String(b, StandardCharsets.ISO_8859_1).startsWith("WATCHSETTING")) {
            return b.length < 15 ? Integer.MAX_VALUE : 16 + u16(b, 13);
        } else if (new String(b, StandardCharsets.ISO_8859_1).startsWith("NOTIFICATION,")) {
            return b.length < 15 ? Integer.MAX_VALUE : 15 + u16(b, 13);
        } else if (new String(b, StandardCharsets.ISO_8859_1).startsWith("ASSISTNOWO")) {
            return b.length < 16 ? Integer.MAX_VALUE : 17 + u16(b, 14);
        } else if (new String(b, StandardCharsets.ISO_8859_1).startsWith("RFFWS,")) {
            return b.length < 11 ? Integer.MAX_VALUE : 12 + u16(b, 9);
        }
        return b.length;
    }

    private void handle(BluetoothGattCharacteristic characteristic, byte[] frame) {
        String text = new String(frame, StandardCharsets.ISO_8859_1);
        BluetoothGattCharacteristic getData = ch(GET_DATA);
        BluetoothGattCharacteristic settingsChar = ch(SETTINGS);
        if (text.startsWith("BONDREQ")) {
            boolean pinValid = true;
            for (int i = 7; i < 13; i++) {
                pinValid &= frame[i] >= 1 && frame[i] <= 9;
            }
            if (pinValid) {
                bondedPhone = Arrays.copyOfRange(frame, 13, 19);
            }
            send(settingsChar, concat(ascii("BONDCNF"), new byte[]{(byte) (pinValid ? 0 : 1)}));
        } else if (text.startsWith("WATCHSETTING")) {
            int type = frame[12];
            byte[] data = Arrays.copyOfRange(frame, 15, frame.length - 1);
            boolean valid = LwParserUtils.getXor(frame, 12, frame.length - 2) == frame[frame.length - 1];
            if (valid && type == 12) {
                valid = setAlarm(data);
            } else if (valid) {
                settings.put(type, data);
            }
            send(settingsChar, concat(ascii("WATCHSETTING"), new byte[]{(byte) type, (byte) (valid ? 0 : 1)}));
        } else if (text.startsWith("GETSETTING")) {
            int type = frame[10];
            byte[] data = type == 12 ? alarmTable() : settings.containsKey(type) ? settings.get(type) : new byte[0];
            send(settingsChar, concat(ascii("GETSETTING"), new byte[]{(byte) type}, LwParserUtils.intTobytes(data.length), data));
        } else if (text.startsWith("DEVICEINFO")) {
            String json = String.format("{\"id\":\"%s\",\"oem\":\"lovewin\",\"model\":\"S11\",\"version\":\"%s\","
                    + "\"res_ver\":\"1.0\",\"hub_ver\":\"1.0\",\"app_ver\":\"1.0\",\"bt_protocol\":\"4.2\"}",
                    device.getAddress().replace(":", ""), firmware);
            send(getData, withXor(concat(ascii("DEVICEINFO"), new byte[]{(byte) json.length()}, ascii(json))));
        } else if (text.startsWith("STEPINFO")) {
            send(getData, stepInfo());
        } else if (text.startsWith("DAILYLIST") || text.startsWith("SPORTLIST") || text.startsWith("SLEEPLIST")) {
            Map<String, byte[]> files = text.startsWith("DAILYLIST") ? dailyFiles()
                    : text.startsWith("SPORTLIST") ? sportFiles() : sleepFiles();
            listed.putAll(files);
            StringBuilder json = new StringBuilder();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                json.append(json.length() == 0 ? "{" : ",").append('"').append(file.getKey()).append("\":").append(file.getValue().length);
            }
            byte[] list = ascii(json.length() == 0 ? "" : json.append('}').toString());
            send(getData, withXor(concat(ascii(text.substring(0, 9) + ","), LwParserUtils.intTobytes(list.length), list)));
        } else if (text.startsWith("GETFILE")) {
            sendFileChunk(frame);
        } else if (text.startsWith("RFFWS,")) {
            update(frame);
        } else if (text.startsWith("ASSISTNOWO")) {
            takeAssistNow(frame);
        } else if (characteristic.getUuid().equals(PUSH)) {
            pushed.add(frame);
        }
    }

    /**
     * RFFWS type 0 names the new version (answered with resume point 0: nothing of it is held),
     * type 1 brings chunk n, which must be the next one (status 1 asks again for a damaged one), type 2
     * the MD5 of the whole image (status 0: installed).
     */
    private void update(byte[] frame) {
        int type = frame[6];
        int number = LwParserUtils.bytesToint(frame[7], frame[8]);
        byte[] data = Arrays.copyOfRange(frame, 11, frame.length - 1);
        byte status = 0;
        if (type == 0) {
            updateVersion = new String(data, StandardCharsets.ISO_8859_1);
            update.reset();
            updateChunks = 0;
        } else if (type == 1 && number == damagedChunk) {
            damagedChunk = -1;
            status = 1;
        } else if (type == 1 && number == updateChunks && LwParserUtils.getXor(frame, 6, frame.length - 2) == frame[frame.length - 1]) {
            update.write(data, 0, data.length);
            updateChunks++;
        } else if (type == 2 && Arrays.equals(md5(update.toByteArray()), data)) {
            firmware = updateVersion;
        } else {
            status = 1;
        }
        send(ch(OTA), concat(ascii("RFFWS,"), new byte[]{(byte) type, 0, 0, status, 0, 0, 0, 0}));
    }

    /**
     * Type 0 (the MD5 as text) starts an upload from byte 0, type 1 adds chunk n, type 2 (the MD5)
     * ends it; each is answered with type, n, status (0 ok, 1 again) and a 24-bit breakpoint.
     */
    private void takeAssistNow(byte[] frame) {
        int type = frame[11];
        byte[] data = Arrays.copyOfRange(frame, 16, frame.length - 1);
        boolean valid = LwParserUtils.getXor(frame, 11, frame.length - 2) == frame[frame.length - 1];
        if (type == 0) {
            assistChunks.reset();
        } else if (type == 1 && valid) {
            assistChunks.write(data, 0, data.length);
        } else if (type == 2) {
            valid &= Arrays.equals(data, md5(assistChunks.toByteArray()));
            assistNow = valid ? assistChunks.toByteArray() : null;
        }
        send(ch(OTA), concat(Arrays.copyOf(frame, 14), new byte[]{(byte) (valid ? 0 : 1), 0, 0, 0}));
    }

    /** Answers GETFILE type n name index: the chunk at index, or past the end the file's MD5. */
    private void sendFileChunk(byte[] request) {
        int nameLength = request[8] & 0xFF;
        String name = new String(request, 9, nameLength, StandardCharsets.ISO_8859_1);
        int index = u16(request, 9 + nameLength);
        byte[] file = listed.get(name);
        if (file == null || LwParserUtils.getXor(request, 7, request.length - 2) != request[request.length - 1]) {
            return;
        }
        int offset = index * FILE_CHUNK;
        byte status = 0;
        byte[] data;
        if (offset < file.length) {
            data = Arrays.copyOfRange(file, offset, Math.min(file.length, offset + FILE_CHUNK));
        } else {
            status = 1;
            data = md5(file);
        }
        byte[] reply = concat(Arrays.copyOf(request, 9 + nameLength), new byte[]{status},
                LwParserUtils.intTobytes(index), LwParserUtils.intTobytes(data.length), data, new byte[1]);
        reply[reply.length - 1] = LwParserUtils.getXor(reply, 7, reply.length - 2);
        send(ch(GET_DATA), reply);
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Applies [index, action (0 write, 1 delete, 2 on, 3 off), mode, time u16, repeat, days]. */
    private boolean setAlarm(byte[] data) {
        int index = data[0];
        byte[] alarm = alarms.get(index);
        if (data[1] == 0) {
            byte toggle = alarm != null ? alarm[1] : 0;
            alarms.put(index, new byte[]{data[0], toggle, data[2], data[3], data[4], data[5], data[6]});
        } else if (alarm == null) {
            return false;
        } else if (data[1] == 1) {
            alarms.remove(index);
        } else {
            alarm[1] = (byte) (data[1] == 2 ? 0 : 1);
        }
        return true;
    }

    private byte[] alarmTable() {
        byte[] table = new byte[]{(byte) alarms.size()};
        for (byte[] alarm : alarms.values()) {
            table = concat(table, alarm);
        }
        return table;
    }

    /** Today's totals (of the latest sample dated today): distance 0.7 m and 0.04 kcal a step. */
    private byte[] stepInfo() {
        long steps = 0;
        String today = day(System.currentTimeMillis() / 1000);
        for (long[] walk : walks) {
            if (day(walk[0]).equals(today)) {
                steps = walk[1];
            }
        }
        String json = String.format(Locale.US, "{\"step\":\"%d\",\"distance\":\"%.2f\",\"calorie\":\"%.1f\"}",
                steps, steps * 0.7 / 1000, steps * 0.04);
        return withXor(concat(ascii("STEPINFO"), new byte[]{(byte) json.length()}, ascii(json)));
    }

    /** One monitoring file per day, named by the FIT time of its first sample. */
    private Map<String, byte[]> dailyFiles() {
        Map<String, List<Mesg>> days = new LinkedHashMap<>();
        for (long[] walk : walks) {
            List<Mesg> day = days.get(day(walk[0]));
            if (day == null) {
                day = new ArrayList<>();
                day.add(fileId(File.MONITORING_B, walk[0]));
                days.put(day(walk[0]), day);
            }
            MonitoringMesg sample = new MonitoringMesg();
            sample.setTimestamp(time(walk[0]));
            sample.setActivityType(ActivityType.WALKING);
            sample.setSteps(walk[1]);
            sample.setDistance(walk[1] * 0.7f);
            sample.setCalories((int) (walk[1] * 0.04));
            if (walk[2] > 0) {
                sample.setHeartRate((short) walk[2]);
            }
            day.add(sample);
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (List<Mesg> day : days.values()) {
            files.put(name(day.get(0), ".FIT"), encode(day.toArray(new Mesg[0])));
        }
        return files;
    }

    private Map<String, byte[]> sportFiles() {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Mesg[] run : runs) {
            files.put(name(run[0], ".FIT"), encode(run));
        }
        return files;
    }

    /** One file per night: records of start (unix s), minutes, quality, by the day sleep began. */
    private Map<String, byte[]> sleepFiles() {
        Map<String, String> names = new HashMap<>();
        Map<String, ByteArrayOutputStream> nights = new LinkedHashMap<>();
        for (long[] sleep : sleeps) {
            String name = names.computeIfAbsent(day(sleep[0]), day -> (sleep[0] - FIT_EPOCH) + ".SLP");
            ByteArrayOutputStream night = nights.computeIfAbsent(name, n -> new ByteArrayOutputStream());
            night.write(LwParserUtils.int32Tobytes(sleep[0]), 0, 4);
            night.write(LwParserUtils.int32Tobytes(sleep[1]), 0, 4);
            night.write((int) sleep[2]);
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Map.Entry<String, ByteArrayOutputStream> night : nights.entrySet()) {
            files.put(night.getKey(), night.getValue().toByteArray());
        }
        return files;
    }

    private static FileIdMesg fileId(File type, long unixTime) {
        FileIdMesg id = new FileIdMesg();
        id.setType(type);
        id.setManufacturer(Manufacturer.DEVELOPMENT);
        id.setProduct(11);
        id.setSerialNumber(11L);
        id.setTimeCreated(time(unixTime));
        return id;
    }

    private static String name(Mesg fileId, String extension) {
        return ((FileIdMesg) fileId).getTimeCreated().getTimestamp() + extension;
    }

    private static byte[] encode(Mesg[] mesgs) {
        BufferEncoder encoder = new BufferEncoder(Fit.ProtocolVersion.V2_0);
        encoder.write(Arrays.asList(mesgs));
        return encoder.close();
    }

    private static DateTime time(long unixTime) {
        return new DateTime(new Date(unixTime * 1000));
    }

    private static String day(long unixTime) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(unixTime * 1000));
    }

    private static float metres(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return (float) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static byte[] withXor(byte[] frame) {
        byte[] out = concat(frame, new byte[1]);
        out[out.length - 1] = LwParserUtils.getXor(frame, 0, frame.length - 1);
        return out;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static int u16(byte[] b, int at) {
        return LwParserUtils.bytesToint(b[at], b[at + 1]);
    }

    static byte[] concat(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] part : parts) {
            out = LwParserUtils.byteMerge(out, part);
        }
        return out;
    }
}

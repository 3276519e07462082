package com.prileren.android.watchstandin;

import android.bluetooth.BluetoothGattCharacteristic;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stands in for a watch of the older family (DOGP service 18B0, ASCII commands), for the app under
 * Robolectric. It keeps what the phone sets (language, clock, user, weather, mute) and answers
 * the sync from the records it is given (steps, sleep, heart rate), sending only records the phone
 * has not acknowledged with RET,n. A reply is announced by indicating "ios indication" on 2BB0;
 * the phone then reads it from 2BB0 as a "rftech_data_header" packet carrying the length,
 * followed by the payload in packets of at most MAX_PACKET_SIZE bytes (reads need
 * {@link ShadowDogpGatt}).
 */
public class DogpWatch extends WatchPeer {
    private static final UUID DOGP = UUID.fromString("000018B0-0000-1000-8000-00805f9b34fb");
    private static final UUID TO_PHONE = UUID.fromString("00002BB0-0000-1000-8000-00805f9b34fb");
    private static final UUID TO_WATCH = UUID.fromString("00002BB1-0000-1000-8000-00805f9b34fb");

    public String language, weather;
    /** Set by TIMESYNC: the phone's zone offset, and its clock in seconds. */
    public int zoneMinutes;
    public long clock;
    public int goal = 8000, height = 170, weight = 65, mute;
    public boolean unpaired;
    public String chip = "MT2523", firmware = "1.0.3";

    /** Records "yyyy-MM-dd HH:mm:ss|..." of GET,2 (steps), GET,3 (sleep), GET,4 (heart rate). */
    private final List<List<String>> records = Arrays.asList(null, null, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    private final int[] acknowledged = new int[5];
    private final int[] sent = new int[5];
    private final Deque<byte[]> reads = new ArrayDeque<>();

    public DogpWatch(String name, String address) {
        super(name, address, service(DOGP, characteristic(TO_PHONE, 0x32), characteristic(TO_WATCH, 0x08)));
    }

    /** Steps walked in the period starting at dateTime: 0.7 m and 0.04 kcal a step. */
    public void walk(String dateTime, int steps) {
        records.get(2).add(dateTime + "|" + steps + "|" + steps * 7 + "|" + steps * 4 / 10);
    }

    public void sleep(String dateTime, int minutes, int quality) {
        records.get(3).add(dateTime + "|" + minutes + "|" + quality);
    }

    public void heartRate(String dateTime, int bpm) {
        records.get(4).add(dateTime + "|" + bpm);
    }

    /** The next packet the phone reads; empty once the reply is read. */
    byte[] nextRead() {
        return reads.isEmpty() ? new byte[0] : reads.poll();
    }

    @Override
    protected void received(BluetoothGattCharacteristic characteristic, byte[] value) {
        String command = new String(value, StandardCharsets.ISO_8859_1);
        if (command.startsWith("LANG,SET,")) {
            language = command.substring(9);
        } else if (command.startsWith("TIMESYNC,") && value.length == 15) {
            zoneMinutes = (short) LwParserUtils.bytesToint(value[9], value[10]);
            clock = LwParserUtils.bytesTo32int(Arrays.copyOfRange(value, 11, 15)) & 0xFFFFFFFFL;
            reply("TIMESYNC,OK");
        } else if (command.equals("PS,GET")) {
            reply("PS,GET," + goal + "|" + height + "|" + weight);
        } else if (command.startsWith("PS,SET,")) {
            String[] user = command.substring(7).split("\\|");
            goal = Integer.parseInt(user[0]);
            height = Integer.parseInt(user[1]);
            weight = Integer.parseInt(user[2]);
        } else if (command.equals("GET,0")) {
            reply("GET,0," + chip + "," + firmware + "," + device.getName());
        } else if (command.equals("GET,1")) {
            reply("GET,1," + todayTotal());
        } else if (command.matches("GET,[234]")) {
            int kind = command.charAt(4) - '0';
            List<String> unsent = records.get(kind).subList(acknowledged[kind], records.get(kind).size());
            sent[kind] = records.get(kind).size();
            reply("GET," + kind + "," + (unsent.isEmpty() ? "0" : String.join(",", unsent) + ",0"));
        } else if (command.matches("RET,[234]")) {
            acknowledged[command.charAt(4) - '0'] = sent[command.charAt(4) - '0'];
        } else if (command.equals("GET,5")) {
            reply("GET,5,100");
        } else if (command.startsWith("SET,9,")) {
            weather = command.substring(6);
        } else if (command.startsWith("SETMUTE,")) {
            mute = Integer.parseInt(command.substring(8));
        } else if (command.equals("MANUAL_DISCONNECT")) {
            unpaired = true;
        }
    }

    /** "0|date|steps|distance|calories": the total of the day the watch's clock shows. */
    private String todayTotal() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = format.format(new Date((clock + zoneMinutes * 60L) * 1000));
        int steps = 0;
        for (String record : records.get(2)) {
            if (record.startsWith(today)) {
                steps += Integer.parseInt(record.split("\\|")[1]);
            }
        }
        return "0|" + today + "|" + steps + "|" + steps * 7 + "|" + steps * 4 / 10;
    }

    private void reply(String payload) {
        byte[] data = payload.getBytes(StandardCharsets.ISO_8859_1);
        reads.add(S11Watch.concat("rftech_data_header".getBytes(StandardCharsets.ISO_8859_1), LwParserUtils.intTobytes(data.length)));
        for (int i = 0; i < data.length; i += LwBleManager.MAX_PACKET_SIZE) {
            reads.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + LwBleManager.MAX_PACKET_SIZE)));
        }
        send(ch(TO_PHONE), "ios indication".getBytes(StandardCharsets.ISO_8859_1));
    }
}

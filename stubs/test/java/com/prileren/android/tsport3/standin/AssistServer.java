/*
 * Logs the path and decoded query of each request into requests, then builds its answer from that
 * query and the current UTC date. Nothing else is kept between requests.
 */
package com.prileren.android.tsport3.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the u-blox AssistNow servers (GetOfflineData.ashx, GetOnlineData.ashx) and the
 * Google geocode service (maps/api/geocode/json) on a loopback port. The UBX file is built from
 * the request (GNSS, period, resolution, data types, position) as UBX-MGA frames; the geocode
 * answer is the nearest town of its own table within 50 km of the coordinates asked for.
 * Point the app at it with the system properties tsport3.ublox and tsport3.geocode (base URL).
 */
public class AssistServer implements AutoCloseable {

    /** name, country, latitude, longitude */
    private static final Object[][] TOWNS = {
            {"Oslo", "Norway", 59.9139, 10.7522}, {"Garwolin", "Poland", 51.8970, 21.6150},
            {"Lyon", "France", 45.7640, 4.8357}, {"Porto", "Portugal", 41.1579, -8.6291},
            {"Shenzhen", "China", 22.5431, 114.0579}, {"Denver", "United States", 39.7392, -104.9903}};

    private final HttpServer server;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AssistServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8");
        requests.add(path + "?" + query);
        byte[] body;
        if (path.endsWith("/GetOfflineData.ashx")) {
            body = offline(params(query, ";"));
        } else if (path.endsWith("/GetOnlineData.ashx")) {
            body = online(params(query, ";"));
        } else if (path.endsWith("/geocode/json")) {
            body = geocode(params(query, "&").get("latlng")).getBytes(StandardCharsets.UTF_8);
        } else {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String query, String separator) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1).trim());
        }
        return map;
    }

    /** One MGA-ANO frame per GPS satellite and day, for period weeks every resolution days. */
    private static byte[] offline(Map<String, String> p) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int days = 7 * Integer.parseInt(p.getOrDefault("period", "1"));
        int step = Integer.parseInt(p.getOrDefault("resolution", "1"));
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        for (int d = 0; d < days; d += step) {
            // Only GPS satellites 1 to 32 are covered, whatever gnss the request names, while the
            // offline service covers each system asked for.
            for (int sv = 1; sv <= 32; sv++) {
                // Past the header bytes, each payload is pseudo-random filler seeded by satellite
                // and day, not the orbit data the AssistNow service sends.
                byte[] payload = data(76, sv * 1000 + d);
                payload[0] = 0; payload[1] = 0; payload[2] = (byte) sv; payload[3] = 0;
                payload[4] = (byte) (day.get(Calendar.YEAR) - 2000);
                payload[5] = (byte) (day.get(Calendar.MONTH) + 1);
                payload[6] = (byte) day.get(Calendar.DAY_OF_MONTH);
                frame(out, 0x20, payload);
            }
            day.add(Calendar.DAY_OF_MONTH, step);
        }
        return out.toByteArray();
    }

    /** MGA-INI position and time, then ephemeris and almanac frames per satellite asked for. */
    private static byte[] online(Map<String, String> p) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] pos = new byte[20];
        pos[0] = 0x01;
        le(pos, 4, Math.round(Double.parseDouble(p.get("lat")) * 1e7));
        le(pos, 8, Math.round(Double.parseDouble(p.get("lon")) * 1e7));
        le(pos, 12, Math.round(Double.parseDouble(p.get("alt")) * 100));
        le(pos, 16, Math.round(Double.parseDouble(p.get("pacc")) * 100));
        frame(out, 0x40, pos);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        byte[] time = new byte[24];
        time[0] = 0x10;
        time[4] = (byte) (now.get(Calendar.YEAR) & 0xff);
        time[5] = (byte) (now.get(Calendar.YEAR) >> 8);
        time[6] = (byte) (now.get(Calendar.MONTH) + 1);
        time[7] = (byte) now.get(Calendar.DAY_OF_MONTH);
        time[8] = (byte) now.get(Calendar.HOUR_OF_DAY);
        time[9] = (byte) now.get(Calendar.MINUTE);
        time[10] = (byte) now.get(Calendar.SECOND);
        frame(out, 0x40, time);
        String types = p.getOrDefault("datatype", "eph");
        for (String gnss : p.getOrDefault("gnss", "gps").split(",")) {
            boolean gps = gnss.equals("gps");
            // Every name other than gps, glo included, gets id 0x03 frames for 37 satellites,
            // while the service sends each system its own data.
            int id = gps ? 0x00 : 0x03, svs = gps ? 32 : 37;
            for (int sv = 1; sv <= svs; sv++) {
                if (types.contains("eph")) frame(out, id, sv(data(gps ? 68 : 88, id * 100 + sv), 1, sv));
                if (types.contains("alm")) frame(out, id, sv(data(gps ? 36 : 40, id * 300 + sv), 2, sv));
            }
        }
        return out.toByteArray();
    }

    private static byte[] sv(byte[] payload, int type, int sv) {
        payload[0] = (byte) type;
        payload[2] = (byte) sv;
        return payload;
    }

    private static byte[] data(int length, int seed) {
        byte[] b = new byte[length];
        int x = seed * 40503 + 1;
        for (int i = 4; i < length; i++) {
            x = x * 1103515245 + 12345;
            b[i] = (byte) (x >>> 16);
        }
        return b;
    }

    private static void le(byte[] b, int at, long v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    /** UBX frame of class MGA (0x13): sync, class, id, length, payload, Fletcher checksum. */
    private static void frame(ByteArrayOutputStream out, int id, byte[] payload) {
        byte[] f = new byte[payload.length + 8];
        f[0] = (byte) 0xB5; f[1] = 0x62; f[2] = 0x13; f[3] = (byte) id;
        f[4] = (byte) payload.length; f[5] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, f, 6, payload.length);
        int a = 0, b = 0;
        for (int i = 2; i < f.length - 2; i++) {
            a = (a + (f[i] & 0xff)) & 0xff;
            b = (b + a) & 0xff;
        }
        f[f.length - 2] = (byte) a;
        f[f.length - 1] = (byte) b;
        out.write(f, 0, f.length);
    }

    private static String geocode(String latlng) {
        String[] ll = latlng.split(",");
        double lat = Double.parseDouble(ll[0].trim()), lon = Double.parseDouble(ll[1].trim());
        Object[] best = null;
        double bestKm = 50;
        // Only these six towns can be found, and none beyond 50 km, while the real geocoding
        // service resolves addresses anywhere.
        for (Object[] town : TOWNS) {
            double km = km(lat, lon, (Double) town[2], (Double) town[3]);
            if (km < bestKm) {
                bestKm = km;
                best = town;
            }
        }
        if (best == null) return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        return "{\"results\":[{\"address_components\":["
                + "{\"long_name\":\"" + best[0] + "\",\"short_name\":\"" + best[0] + "\",\"types\":[\"locality\",\"political\"]},"
                + "{\"long_name\":\"" + best[1] + "\",\"short_name\":\"" + best[1] + "\",\"types\":[\"country\",\"political\"]}],"
                + "\"formatted_address\":\"" + best[0] + ", " + best[1] + "\"}],\"status\":\"OK\"}";
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}

package com.prileren.android.tsport3.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stands in for the daily forecast service the app asks with q=city (DevicesRemoteDataSource's
 * weather URL), on a loopback port. It holds the climate of a few towns (yearly mean and swing
 * of the temperature, pressure, humidity) and computes seven days from today out of it, in the
 * shape of a daily forecast list: dt, temp {day, min, max}, pressure, humidity, weather [{id,
 * main, description}]. An unknown town gets 404.
 */
public class WeatherServer implements AutoCloseable {

    /** town, mean °C, half the yearly swing °C, pressure hPa, humidity % */
    private static final Object[][] CLIMATES = {
            {"Oslo", 6.0, 10.5, 1012, 75}, {"Garwolin", 8.0, 10.0, 1015, 78},
            {"Lyon", 12.5, 9.0, 1016, 70}, {"Porto", 15.5, 5.0, 1017, 76},
            {"Shenzhen", 23.0, 6.0, 1010, 80}, {"Denver", 10.5, 12.0, 1013, 50}};
    /** condition id, main, description, from dry to wet */
    private static final Object[][] CONDITIONS = {
            {800, "Clear", "clear sky"}, {802, "Clouds", "scattered clouds"},
            {804, "Clouds", "overcast clouds"}, {500, "Rain", "light rain"}, {501, "Rain", "moderate rain"}};

    private final HttpServer server;

    public WeatherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/weather", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/weather";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String city = query != null && query.startsWith("q=") ? URLDecoder.decode(query.substring(2), "UTF-8") : "";
        Object[] climate = null;
        for (Object[] c : CLIMATES) {
            if (((String) c[0]).equalsIgnoreCase(city)) climate = c;
        }
        byte[] body = (climate == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : forecast(climate))
                .getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(climate == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String forecast(Object[] climate) {
        StringBuilder list = new StringBuilder();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        for (int i = 0; i < 7; i++) {
            int doy = day.get(Calendar.DAY_OF_YEAR);
            // warmest in late July; days wobble around the season by town and date
            double wobble = Math.sin(doy * 1.7 + climate[0].hashCode() % 7);
            double temp = (Double) climate[1] + (Double) climate[2] * Math.cos(2 * Math.PI * (doy - 200) / 365.0) + 2 * wobble;
            int humidity = Math.max(20, Math.min(100, (Integer) climate[4] + (int) (12 * wobble)));
            Object[] cond = CONDITIONS[Math.min(CONDITIONS.length - 1, Math.max(0, (humidity - 55) / 8))];
            if (i > 0) list.append(',');
            list.append(String.format(Locale.US, "{\"dt\":%d,\"temp\":{\"day\":%.1f,\"min\":%.1f,\"max\":%.1f},"
                            + "\"pressure\":%d,\"humidity\":%d,\"weather\":[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\"}]}",
                    day.getTimeInMillis() / 1000, temp, temp - 4 - wobble, temp + 4 + wobble,
                    (Integer) climate[3] - (int) (6 * wobble), humidity, cond[0], cond[1], cond[2]));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return "{\"city\":{\"name\":\"" + climate[0] + "\"},\"cnt\":7,\"list\":[" + list + "]}";
    }
}

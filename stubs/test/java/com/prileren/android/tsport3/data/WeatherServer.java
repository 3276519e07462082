package com.prileren.android.tsport3.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the daily weather forecast service the app asks for its watch (the weather URL
 * setting of DevicesRemoteDataSource). It listens on a loopback port of its own and answers from
 * the forecasts it is given:
 * GET /weather?q={city}[&amp;cnt=N]: the city's days from today on (at most N), as
 * {"city":{"name":..},"list":[{"dt":epoch s of local noon,"temp":{"day","min","max"},"pressure",
 * "humidity","weather":[{"id","main","description"}]}]}; 404 for a city it has no forecast for.
 */
public class WeatherServer implements Closeable {

    private final HttpServer mServer;
    /** city (lower case) -> date -> {temp, min, max, pressure, humidity, id, main, description} */
    private final Map<String, TreeMap<LocalDate, Object[]>> mForecasts = new ConcurrentHashMap<>();

    public WeatherServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/weather", this::handle);
        mServer.start();
    }

    public void addDay(String city, LocalDate date, double temp, double min, double max, int pressure,
                       int humidity, int id, String main, String description) {
        mForecasts.computeIfAbsent(city.toLowerCase(Locale.ROOT), c -> new TreeMap<>())
                .put(date, new Object[]{temp, min, max, pressure, humidity, id, main, description});
    }

    /** The value the app's weather URL setting takes. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/weather";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new TreeMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String city = query.getOrDefault("q", "");
        TreeMap<LocalDate, Object[]> days = mForecasts.get(city.toLowerCase(Locale.ROOT));
        if (days == null) {
            reply(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        int count = query.containsKey("cnt") ? Integer.parseInt(query.get("cnt")) : Integer.MAX_VALUE;
        StringBuilder list = new StringBuilder();
        for (Map.Entry<LocalDate, Object[]> day : days.tailMap(LocalDate.now()).entrySet()) {
            if (count-- <= 0) {
                break;
            }
            Object[] v = day.getValue();
            long dt = day.getKey().atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
            list.append(list.length() == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"dt\":%d,\"temp\":{\"day\":%.2f,\"min\":%.2f,\"max\":%.2f},\"pressure\":%d,\"humidity\":%d,"
                            + "\"weather\":[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\"}]}",
                    dt, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
        }
        reply(exchange, 200, "{\"city\":{\"name\":\"" + city + "\"},\"list\":[" + list + "]}");
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}

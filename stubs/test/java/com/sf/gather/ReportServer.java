/*
 * Runs an in-process loopback HTTP server for upload tests. handle counts each request and reads
 * the body, then picks parseJson or parseProto by path. Both parsers check the batch key and then
 * every event's key before anything is added to events, so one bad key rejects the whole batch
 * with nothing kept. Apps must be registered through app before their uploads pass. The events
 * list and the request counter can be read from the test while the server's cached thread pool
 * serves requests.
 */
package com.sf.gather;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sf.gather.model.prob.MessageOuterClass;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;
import okio.Okio;

/**
 * Stands in for the analytics report server that com.sf.gather uploads to (the url passed to
 * SfGather.init). A path holding "json_data" takes JSON batches, any other path protobuf
 * Messages. Every batch and event must carry app_key = md5hex(device_id + md5hex(secret) + time)
 * for an app it knows: 401 otherwise, 400 for a body it cannot parse, 503 while {@link #down},
 * else the events are kept and it answers 200.
 */
public class ReportServer implements Closeable {

    /** One received event, in either format. */
    public static class Event {
        public String format, eventId, type, errorLog;
        public final Map<String, String> properties = new HashMap<>();
    }

    public final List<Event> events = new CopyOnWriteArrayList<>();
    public final AtomicInteger requests = new AtomicInteger();
    public volatile boolean down;
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ReportServer() {
        server = listen(this::handle);
    }

    /** A loopback HTTP server on a free port, answering every path with the handler. */
    public static HttpServer listen(HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ReportServer app(String appId, String secret) {
        secrets.put(appId, secret);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public List<Event> events(String eventId) {
        List<Event> found = new ArrayList<>();
        for (Event e : events) {
            if (eventId.equals(e.eventId)) found.add(e);
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        byte[] body = Okio.buffer(Okio.source(exchange.getRequestBody())).readByteArray();
        int code = 200;
        String answer;
        if (down) {
            code = 503;
            answer = "{\"success\":false,\"errorMsg\":\"unavailable\"}";
        } else {
            try {
                List<Event> batch = exchange.getRequestURI().getPath().contains("json_data") ? parseJson(body) : parseProto(body);
                events.addAll(batch);
                answer = "{\"success\":true,\"received\":" + batch.size() + "}";
            } catch (SecurityException e) {
                code = 401;
                answer = "{\"success\":false,\"errorMsg\":\"bad app_key\"}";
            } catch (Exception e) {
                code = 400;
                answer = "{\"success\":false,\"errorMsg\":\"bad body\"}";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private List<Event> parseJson(byte[] body) {
        JSONObject batch = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        String appId = batch.getString("app_id"), deviceId = batch.getString("device_id");
        check(appId, deviceId, batch.getString("app_key"), batch.getLongValue("time"));
        List<JSONObject> items = new ArrayList<>();
        if ("batch".equals(batch.getString("type"))) {
            for (int i = 0; i < batch.getJSONArray("properties").size(); i++) {
                items.add(batch.getJSONArray("properties").getJSONObject(i));
            }
        } else {
            items.add(batch);
        }
        List<Event> events = new ArrayList<>();
        for (JSONObject item : items) {
            check(appId, deviceId, item.getString("app_key"), item.getLongValue("time"));
            Event e = new Event();
            e.format = "json";
            e.eventId = item.getString("event_id");
            e.type = item.getString("type");
            e.errorLog = item.getString("error_log");
            JSONObject props = item.getJSONObject("properties");
            if (props != null) {
                for (String key : props.keySet()) e.properties.put(key, props.getString(key));
            }
            events.add(e);
        }
        return events;
    }

    private List<Event> parseProto(byte[] body) throws IOException {
        MessageOuterClass.Messages batch = MessageOuterClass.Messages.parseFrom(body);
        check(batch.getAppId(), batch.getDeviceId(), batch.getAppKey(), batch.getTime());
        List<Event> events = new ArrayList<>();
        for (MessageOuterClass.Message item : batch.getPropertiesList()) {
            check(batch.getAppId(), batch.getDeviceId(), item.getAppKey(), item.getTime());
            Event e = new Event();
            e.format = "proto";
            e.eventId = item.getEventId();
            e.type = item.getType();
            e.errorLog = item.getErrorLog();
            e.properties.putAll(item.getPropertiesMap());
            events.add(e);
        }
        return events;
    }

    private static String md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }

    private void check(String appId, String deviceId, String appKey, long time) {
        String secret = appId == null ? null : secrets.get(appId);
        if (secret == null || !md5(deviceId + md5(secret) + time).equals(appKey)) {
            throw new SecurityException("app_key");
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

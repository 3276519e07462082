package com.prileren.android.tsport3.presentation.ota;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the firmware update server named by each model's ota_url in
 * res/xml/lovewin_smart_devices.xml. It listens on a loopback port of its own and answers from
 * the firmware images it is given:
 * <ul>
 * <li>GET /ota/{model}[?version=N]: the model's newest firmware as
 * {"version":V,"url":"http://127.0.0.1:port/ota/{model}/V.bin","md5":"32 hex digits"}, or 204
 * when the model has none newer than N (any version when N is left out), 404 for an unknown
 * model;</li>
 * <li>GET /ota/{model}/{V}.bin: the image itself, or 404.</li>
 * </ul>
 */
public class OtaServer implements Closeable {

    private final HttpServer mServer;
    private final Map<String, TreeMap<Integer, byte[]>> mFirmware = new ConcurrentHashMap<>();

    public OtaServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/ota/", this::handle);
        mServer.start();
    }

    /**
     * Offers an image as the given firmware version of a model.
     */
    public void addFirmware(String model, int version, byte[] image) {
        mFirmware.computeIfAbsent(model, m -> new TreeMap<>()).put(version, image);
    }

    /**
     * The check address of a model, the value its ota_url setting takes.
     */
    public String otaUrl(String model) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ota/" + model;
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/ota/".length()).split("/");
        TreeMap<Integer, byte[]> images = mFirmware.get(path[0]);
        if (images == null || images.isEmpty()) {
            reply(exchange, 404, "text/plain", new byte[0]);
        } else if (path.length == 1) {
            int newest = images.lastKey();
            String query = exchange.getRequestURI().getQuery();
            if (query != null && query.startsWith("version=") && Integer.parseInt(query.substring(8)) >= newest) {
                reply(exchange, 204, "application/json", new byte[0]);
            } else {
                String json = "{\"version\":" + newest + ",\"url\":\"" + otaUrl(path[0]) + "/" + newest + ".bin\",\"md5\":\""
                        + md5(images.get(newest)) + "\"}";
                reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            byte[] image = path[1].endsWith(".bin") ? images.get(Integer.valueOf(path[1].replace(".bin", ""))) : null;
            reply(exchange, image == null ? 404 : 200, "application/octet-stream", image == null ? new byte[0] : image);
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}

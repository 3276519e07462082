/*
 * Runs a loopback gateway and one loopback listener per added host, all handled by api; the
 * gateway also maps /nearest and /hosts to its host table. api counts each request in hits by path
 * before the status override and the path routing, so tests can check which paths each listener
 * served. removeHost takes a host out of the table and stops its listener, so later /nearest and
 * /hosts answers leave it out. Request bodies are gunzipped when their Content-Encoding names
 * gzip.
 */
package com.sf.network.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sf.gather.ReportServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.GzipSink;
import okio.Okio;

/**
 * Stands in for the servers behind com.sf.network.http: the domain-fallback endpoints (nearest
 * access point and host list, answered from its own table of hosts with coordinates) and the API
 * hosts in that table, each a loopback listener. Every listener, the gateway included, answers
 * /echo (method, query and the decoded body's length and md5), /multipart (each part's name, file
 * name, size and md5), /file/N (N bytes of a fixed pattern) and /status/C (code C); answers are
 * gzipped when the client accepts gzip. While {@link #status} is set every API path answers it.
 */
public class GatewayServer implements Closeable {

    public static class Host {
        final double lng, lat;
        final HttpServer server;

        Host(double lng, double lat, HttpServer server) {
            this.lng = lng;
            this.lat = lat;
            this.server = server;
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
    }

    public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    public volatile int status;
    private final List<Host> hosts = new CopyOnWriteArrayList<>();
    private final HttpServer gateway;

    public GatewayServer() {
        gateway = listen();
        gateway.createContext("/nearest", this::nearest);
        gateway.createContext("/hosts", this::hostList);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + gateway.getAddress().getPort() + "/" + path;
    }

    public Host addHost(double lng, double lat) {
        Host host = new Host(lng, lat, listen());
        hosts.add(host);
        return host;
    }

    public void removeHost(Host host) {
        hosts.remove(host);
        host.server.stop(0);
    }

    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    private HttpServer listen() {
        return ReportServer.listen(this::api);
    }

    private void nearest(HttpExchange ex) throws IOException {
        JSONObject where = JSON.parseObject(new String(body(ex), StandardCharsets.UTF_8));
        double lng = where.getDoubleValue("lng"), lat = where.getDoubleValue("lat");
        Host best = null;
        for (Host h : hosts) {
            // Hosts are ranked by squared differences in degrees, a flat measure with no
            // great-circle scaling and no wrap at 180 degrees of longitude. On a tie, the host
            // added first wins.
            double d = (h.lng - lng) * (h.lng - lng) + (h.lat - lat) * (h.lat - lat);
            if (best == null || d < (best.lng - lng) * (best.lng - lng) + (best.lat - lat) * (best.lat - lat)) best = h;
        }
        answer(ex, 200, best == null ? "{\"success\":false,\"errorMsg\":\"no host\",\"errorCode\":\"404\"}"
                : "{\"success\":true,\"obj\":{\"http_host\":\"" + best.url() + "\"}}");
    }

    private void hostList(HttpExchange ex) throws IOException {
        StringBuilder list = new StringBuilder();
        for (Host h : hosts) list.append(list.length() == 0 ? "" : ",").append(h.url());
        answer(ex, 200, "{\"success\":true,\"obj\":\"" + list + "\"}");
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        byte[] body = body(ex);
        if (status != 0) {
            answer(ex, status, "status " + status);
        } else if (path.startsWith("/status/")) {
            int code = Integer.parseInt(path.substring(8));
            answer(ex, code, "status " + code);
        } else if (path.startsWith("/file/")) {
            StringBuilder data = new StringBuilder();
            for (int i = 0; data.length() < Integer.parseInt(path.substring(6)); i++) data.append((char) ('a' + i % 26));
            answer(ex, 200, data.toString());
        } else if (path.equals("/multipart")) {
            answer(ex, 200, parts(ex.getRequestHeaders().getFirst("Content-Type"), body));
        } else {
            String query = ex.getRequestURI().getRawQuery();
            answer(ex, 200, ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + " len=" + body.length + " md5=" + ByteString.of(body).md5().hex());
        }
    }

    /** "name file size md5" per part, sorted by name, one a line. */
    private static String parts(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new TreeMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            String file = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : "-";
            parts.put(name, name + " " + file + " " + data.length + " " + ByteString.of(data).md5().hex());
        }
        return String.join("\n", parts.values());
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        return Okio.buffer(Okio.source(encoding != null && encoding.contains("gzip")
                ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody())).readByteArray();
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip") && code != 204) {
            Buffer zipped = new Buffer();
            try (BufferedSink sink = Okio.buffer(new GzipSink(zipped))) {
                sink.write(out);
            }
            out = zipped.readByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(code, code == 204 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (code != 204) os.write(out);
        }
    }

    @Override
    public void close() {
        for (Host h : hosts) h.server.stop(0);
        gateway.stop(0);
    }
}

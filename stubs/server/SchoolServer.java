// Stand-in for the school platform's server (it can't be had: every URL of the app points at *.example hosts).
// A small working replacement on loopback: state seeded from seed.json, sessions by cookie, uploads stored and
// served back. Each area registers its endpoints in a class of its own (see StartEndpoints).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SchoolServer {
    public interface Endpoint {
        /** Returns the JSON answer (a JSONObject/JSONArray), or a {@link Reply} for another status. */
        Object handle(Call call) throws Exception;
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }
    }

    /** One stored upload. */
    public static class Upload {
        public final String name;
        public final byte[] bytes;
        public final String url;

        Upload(String name, byte[] bytes, String url) {
            this.name = name;
            this.bytes = bytes;
            this.url = url;
        }
    }

    /** One request: query, form and multipart fields, stored files, the session's account. */
    public class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final List<Upload> files = new ArrayList<>();
        public JSONObject account;
        String setSession;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** Starts a session for the account; its cookie goes back with the answer. */
        public void login(JSONObject account) {
            String id = UUID.randomUUID().toString();
            sessions.put(id, account);
            this.account = account;
            setSession = id;
        }
    }

    public static final String COOKIE = "sessionid";
    public final JSONObject data;
    final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final AtomicInteger busy = new AtomicInteger();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpServer http;

    public SchoolServer() {
        try (InputStream in = SchoolServer.class.getResourceAsStream("seed.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StartEndpoints.register(this);
        LeaveEndpoints.register(this);
        NoticeEndpoints.register(this);
        HomeEndpoints.register(this);
        TaskEndpoints.register(this);
        RepairEndpoints.register(this);
        ScheduleEndpoints.register(this);
        ClassEndpoints.register(this);
        AttendanceEndpoints.register(this);
        SalaryEndpoints.register(this);
        PointsEndpoints.register(this);
        TeachEndpoints.register(this);
        OnlineEndpoints.register(this);
    }

    /** An endpoint that needs a session answers 403 without one, as the platform does for an expired cookie. */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void registerOpen(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.put(path, true);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    public JSONArray list(String key) {
        JSONArray array = data.getJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            data.put(key, array);
        }
        return array;
    }

    public JSONObject find(String key, String field, Object value) {
        for (Object o : list(key)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** True while a request is being answered. */
    public boolean isBusy() {
        return busy.get() > 0;
    }

    public synchronized SchoolServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("status", "success");
        return o;
    }

    public static JSONObject failed(String error) {
        JSONObject o = new JSONObject();
        o.put("status", "failed");
        o.put("error", error);
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            Reply reply;
            try {
                reply = answer(exchange);
            } catch (Exception e) {
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            busy.decrementAndGet();
        }
    }

    private Reply answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Upload upload = uploads.get(path);
        if (upload != null) {
            return new Reply(200, "application/octet-stream", upload.bytes);
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            return Reply.status(404);
        }
        Call call = new Call(exchange.getRequestMethod(), path);
        parse(call, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(call, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            parse(call, new String(body, StandardCharsets.UTF_8));
        }
        call.account = sessions.get(cookie(exchange));
        if (call.account == null && !open.containsKey(path)) {
            return Reply.status(403);
        }
        Object result = endpoint.handle(call);
        Reply reply = result instanceof Reply ? (Reply) result
                : new Reply(200, "application/json;charset=utf-8", JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
        if (call.setSession != null) {
            reply.headers.put("Set-Cookie", COOKIE + "=" + call.setSession + "; Path=/");
        }
        return reply;
    }

    private static String cookie(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static void parse(Call call, String encoded) throws IOException {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            call.params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    /** The app sends some values raw in the query (Chinese text, spaces): decode what decodes, keep the rest. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void multipart(Call call, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(delimiter)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                String url = "/uploads/" + nextId() + "/" + fileName;
                Upload upload = new Upload(fileName, bytes, url);
                uploads.put(url, upload);
                call.files.add(upload);
            } else if (name != null) {
                call.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int start = headers.indexOf(marker);
        if (start < 0) {
            marker = ";" + key + "=\"";
            start = headers.indexOf(marker);
        }
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return new String(headers.substring(start, headers.indexOf('"', start)).getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

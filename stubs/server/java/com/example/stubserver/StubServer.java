/*
 * A stand-in for the app's REST server (https://mall.example/app_api/v2/ and the image hosts), which
 * can't be had. The tests start one per test class on a free loopback port, and the README's start
 * runs main(). Each instance keeps its own in-memory state, loaded from seed.json, and computes its
 * answers from it (see Routes); every GET outside the API answers an image: a file uploaded with an
 * order, or a plain placeholder PNG.
 *
 * HTTP/1.1 is served from a plain ServerSocket rather than com.sun.net.httpserver: the app puts
 * search words into its URLs unencoded, the JDK's HttpURLConnection (Volley's under Robolectric)
 * then sends raw UTF-8 in the request line, and HttpServer turns such requests away with 400.
 */
package com.example.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves HTTP/1.1 with keep-alive: a daemon thread accepts connections, and each connection gets
 * its own pooled thread, which reads requests until the client closes or asks to close. Under the
 * API prefix, query parameters and then body parameters are merged into a Req for Routes. The
 * result is wrapped as status true with data, or status false with error_message, and only
 * NotFound gives 404. Each multipart body is recorded in volatile fields that tests read after the
 * request completes. stop() closes the listener and every open socket, which ends the loops.
 */
public final class StubServer {
    /** Where the app's API paths start ("home/home_data" arrives as /app_api/v2/home/home_data). */
    public static final String API_PREFIX = "/app_api/v2/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private final ServerSocket listener;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final Routes routes;
    private volatile Map<String, String> lastFields = Collections.emptyMap();
    private volatile byte[] lastFile;
    private volatile String lastFileName;

    private StubServer(int port, String seed) throws IOException {
        routes = new Routes(Store.load(new StringReader(seed)));
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    /** Starts a server with fresh state from the seed.json on the class path; port 0 takes a free port. */
    public static StubServer start(int port) {
        return start(port, null);
    }

    /** As start(port), with the seed read from seedFile when it is not null. */
    public static StubServer start(int port, Path seedFile) {
        try {
            return new StubServer(port, readSeed(seedFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String readSeed(Path seedFile) throws IOException {
        if (seedFile != null) return Files.readString(seedFile, UTF_8);
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), UTF_8);
        }
        Path local = Path.of("stubs", "server", "seed.json");
        if (Files.exists(local)) return Files.readString(local, UTF_8);
        throw new IOException("seed.json is neither on the class path nor at " + local.toAbsolutePath());
    }

    public int port() { return listener.getLocalPort(); }

    /** http://127.0.0.1:PORT : what the app's image hosts and API host stand for. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** http://127.0.0.1:PORT/app_api/v2/ */
    public String apiUrl() { return baseUrl() + API_PREFIX; }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket s : connections) closeQuietly(s);
        pool.shutdownNow();
    }

    /** String fields of the last multipart/form-data request (the order submit). */
    public Map<String, String> lastMultipartFields() { return lastFields; }

    /** Bytes of the file part of the last multipart request, or null when it had none. */
    public byte[] lastMultipartFile() { return lastFile; }

    /** File name of that file part, or null. */
    public String lastMultipartFileName() { return lastFileName; }

    /** Runs a server: args[0] the port (default 8080), args[1] an optional seed file. Prints the base URL. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, args.length > 1 ? Path.of(args[1]) : null);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                connections.add(s);
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!listener.isClosed()) e.printStackTrace();
            }
        }
    }

    /** Answers the requests of one connection until the client closes it or asks to. */
    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = line(in);
                if (requestLine == null) return;
                if (requestLine.isEmpty()) continue;
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
                byte[] body = body(in, headers);
                int sp1 = requestLine.indexOf(' '), sp2 = requestLine.lastIndexOf(' ');
                String method = requestLine.substring(0, Math.max(0, sp1)).toUpperCase(Locale.ROOT);
                String target = sp2 > sp1 ? requestLine.substring(sp1 + 1, sp2) : requestLine.substring(sp1 + 1);
                boolean close = "close".equalsIgnoreCase(headers.get("connection")) || requestLine.endsWith("HTTP/1.0");
                Answer a;
                try {
                    a = answer(method, target, headers, body);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    a = new Answer(500, JSON, GSON.toJson(fail("服务器错误: " + e)).getBytes(UTF_8));
                }
                String head = "HTTP/1.1 " + a.code + (a.code == 200 ? " OK" : a.code == 404 ? " Not Found" : " Error")
                    + "\r\nContent-Type: " + a.type + "\r\nContent-Length: " + a.body.length
                    + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
                out.write(head.getBytes(ISO_8859_1));
                if (!method.equals("HEAD")) out.write(a.body);
                out.flush();
                if (close) return;
            }
        } catch (SocketException ignored) {
            // closed by the client or by stop()
        } catch (IOException e) {
            if (!listener.isClosed()) e.printStackTrace();
        } finally {
            connections.remove(socket);
        }
    }

    /** One header or request line, bytes as ISO-8859-1 characters; null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); ; c = in.read()) {
            if (c == -1) return b.size() == 0 ? null : b.toString(ISO_8859_1);
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        return b.toString(ISO_8859_1);
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (String size = line(in); size != null; size = line(in)) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) { String trailer = line(in); if (trailer == null || trailer.isEmpty()) break; }
                    break;
                }
                b.write(in.readNBytes(n));
                line(in);
            }
            return b.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    private record Answer(int code, String type, byte[] body) { }

    private Answer answer(String method, String target, Map<String, String> headers, byte[] body) throws IOException {
        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        if (rawPath.startsWith("http://") || rawPath.startsWith("https://")) rawPath = rawPath.replaceFirst("^https?://[^/]*", "");
        String path = decode(rawPath, false);
        if (path.startsWith(API_PREFIX) || path.equals(API_PREFIX.substring(0, API_PREFIX.length() - 1))) {
            String apiPath = path.length() < API_PREFIX.length() ? "" : path.substring(API_PREFIX.length());
            while (apiPath.endsWith("/")) apiPath = apiPath.substring(0, apiPath.length() - 1);
            String host = headers.get("host"), auth = headers.get("authorization");
            Req req = new Req(method, apiPath, host == null ? baseUrl() : "http://" + host,
                auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : headers.get("access_token"));
            parseForm(q < 0 ? null : target.substring(q + 1), req);
            readBody(headers.get("content-type"), body, req);
            try {
                return new Answer(200, JSON, GSON.toJson(ok(routes.handle(req))).getBytes(UTF_8));
            } catch (Routes.Fail e) {
                return new Answer(200, JSON, GSON.toJson(fail(e.getMessage())).getBytes(UTF_8));
            } catch (Routes.NotFound e) {
                return new Answer(404, JSON, GSON.toJson(fail(e.getMessage())).getBytes(UTF_8));
            }
        }
        if (!method.equals("GET") && !method.equals("HEAD")) return new Answer(404, JSON, GSON.toJson(fail("没有这个地址: " + path)).getBytes(UTF_8));
        byte[] uploaded = routes.upload(path);
        if (uploaded == null) return new Answer(200, "image/png", placeholder(path));
        String lower = path.toLowerCase(Locale.ROOT);
        return new Answer(200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg", uploaded);
    }

    private static Map<String, Object> ok(Object data) { return Routes.m("status", true, "data", data); }
    private static Map<String, Object> fail(String message) { return Routes.m("status", false, "error_message", message); }

    // ---- parameters ---------------------------------------------------------------------------

    /** One API request: method, path without the prefix, and every parameter merged in arrival order. */
    static final class Req {
        final String method, path, base, headerToken;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        String uploadName;
        byte[] uploadBytes;

        Req(String method, String path, String base, String headerToken) {
            this.method = method;
            this.path = path;
            this.base = base;
            this.headerToken = headerToken;
        }
        void add(String key, String value) { params.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }
        boolean has(String key) { return params.containsKey(key); }
        /** The last value given for key (the body's over the query's), or null. */
        String get(String key) { List<String> v = params.get(key); return v == null ? null : v.get(v.size() - 1); }
        String str(String key, String fallback) { String v = get(key); return v == null ? fallback : v; }
        List<String> all(String key) { return params.getOrDefault(key, List.of()); }
        int integer(String key, int fallback) {
            String v = get(key);
            if (v == null || v.isBlank() || v.equals("null")) return fallback;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Routes.Fail("参数错误: " + key);
            }
        }
        /** access_token, else an Authorization: Bearer header. */
        String token() {
            String t = get("access_token");
            return t != null ? t : headerToken;
        }
        /** An absolute address on this server for a path such as /uploads/p1.png. */
        String url(String path) {
            if (path == null || path.isEmpty()) return "";
            return path.startsWith("http") ? path : base + (path.startsWith("/") ? path : "/" + path);
        }
    }

    /** The body: a form, JSON (nested values kept as JSON text) or multipart/form-data. */
    private void readBody(String contentType, byte[] body, Req req) {
        if (body.length == 0) return;
        String type = String.valueOf(contentType).toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (b.find()) parseMultipart(body, b.group(1), req);
        } else if (type.contains("json") || (!type.contains("form") && body[0] == '{')) {
            JsonElement json = JsonParser.parseString(new String(body, UTF_8));
            if (json.isJsonObject()) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) req.add(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(new String(body, ISO_8859_1), req);
        }
    }

    private static void parseForm(String raw, Req req) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            req.add(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
    }

    /** Percent-decoding to UTF-8; characters up to U+00FF stand for the raw bytes they were read from. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+' && plusIsSpace) out.write(' ');
            else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c <= 0xFF) out.write(c);
            else out.writeBytes(String.valueOf(c).getBytes(UTF_8));
        }
        return out.toString(UTF_8);
    }

    private void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headersEnd = indexOf(body, blank, start);
            if (headersEnd >= 0 && headersEnd < end) {
                String partHeaders = new String(body, start, headersEnd - start, UTF_8);
                String name = attribute(partHeaders, "name"), fileName = attribute(partHeaders, "filename");
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
                if (fileName != null) {
                    req.uploadName = fileName;
                    req.uploadBytes = content;
                } else if (name != null) {
                    String value = new String(content, UTF_8);
                    req.add(name, value);
                    fields.put(name, value);
                }
            }
            at = next;
        }
        lastFields = Collections.unmodifiableMap(fields);
        lastFileName = req.uploadName;
        lastFile = req.uploadBytes;
    }
    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- images -------------------------------------------------------------------------------

    /** A small solid square whose colour follows the path, so different pictures look different. */
    static byte[] placeholder(String path) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB(Math.floorMod(path.hashCode(), 360) / 360f, 0.35f, 0.9f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}

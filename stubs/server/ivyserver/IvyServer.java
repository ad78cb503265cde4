// Stand-in for the Ivy API server, its media host and Aliyun OSS (object PUT + upload callback), on the
// JDK HttpServer. API: /api/<IvyService method>, query and form fields, login ticket in the "ticket"
// header. Every reply is the envelope {"code":0,"msg":"ok","data":...}; code 401 = not logged in,
// 1 = refused (msg says why), 404 = no such endpoint.
package ivyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one loopback HttpServer whose handle method routes requests: /api/ paths go through
 * envelope to IvyData, PUTs go to an in-memory object map, /agreement.html gets fixed HTML, and
 * other GET or HEAD requests are served from that map or from generated media. At construction
 * IvyData is seeded from JSON (a system property, a classpath resource or a fixed path) and given
 * the base URL and an OSS host built from the bound port. Multipart file parts and PUT bodies
 * share the objects map, so a later GET returns them. Media is made once per JVM with ffmpeg when
 * it is present, otherwise from small placeholder bytes.
 */
public class IvyServer {

    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微影用户协议</title>"
            + "</head><body><h2>微影用户协议</h2><p>注册或登录即表示您同意本协议。</p><p>一、请妥善保管账号和密码。</p>"
            + "<p>二、发布的作品须为本人拍摄或已获授权，不得违法或侵权。</p><p>三、我们仅为提供服务使用您的手机号和设备信息。</p></body></html>";
    private static Map<String, byte[]> media;

    private final HttpServer http;
    private final ExecutorService pool;
    private final IvyData data;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final int port;

    private IvyServer(int port) throws IOException {
        media();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = http.getAddress().getPort();
        IvyData.Seed seed;
        try (InputStream in = seedStream()) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), IvyData.Seed.class);
        }
        data = new IvyData(seed, baseUrl(), "oss.ivy.local:" + this.port);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ivyserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static IvyServer start(int port) {
        try {
            return new IvyServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return port;
    }

    /** "http://127.0.0.1:<port>/": the app's api_base_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The OSS endpoint handed out with upload tokens; it and "ivy.&lt;endpoint&gt;" must resolve to 127.0.0.1. */
    public String ossEndpoint() {
        return data.ossEndpoint;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last sent to the mobile (what the phone would show), or null. */
    public String lastSmsCode(String mobile) {
        return data.lastSmsCode(mobile);
    }

    /** The push registration id and device id kept for the mobile's user (where a push would go), or null. */
    public String[] pushIds(String mobile) {
        return data.pushIds(mobile);
    }

    /** Calls an endpoint directly, e.g. call("userHomePage", ticket, "user_id", "10001"); returns the envelope JSON. */
    public String call(String api, String ticket, String... keyValues) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) p.put(keyValues[i], keyValues[i + 1]);
        return gson.toJson(envelope(api, p, ticket));
    }

    public static void main(String[] args) throws Exception {
        IvyServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18866);
        System.out.println("[IvyServer] " + s.baseUrl() + " (OSS endpoint " + s.ossEndpoint() + ")");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if ("PUT".equals(method)) {
                ossPut(ex, path.substring(1));
            } else if ("/agreement.html".equals(path)) {
                send(ex, 200, "text/html; charset=utf-8", AGREEMENT.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                file(ex, path.substring(1));
            } else {
                send(ex, 405, "text/plain", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // client gone
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        JsonObject env = envelope(name, params, ex.getRequestHeaders().getFirst("ticket"));
        send(ex, env.get("code").getAsInt() == 404 ? 404 : 200, "application/json; charset=utf-8",
                gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject envelope(String name, Map<String, String> params, String ticket) {
        JsonObject env = new JsonObject();
        try {
            Object d = data.call(name, params, ticket);
            env.addProperty("code", 0);
            env.addProperty("msg", "ok");
            env.add("data", gson.toJsonTree(d));
        } catch (IvyData.Fail f) {
            env.addProperty("code", f.code);
            env.addProperty("msg", f.getMessage());
            env.add("data", JsonNull.INSTANCE);
        } catch (NumberFormatException e) {
            env.addProperty("code", 1);
            env.addProperty("msg", "参数错误");
            env.add("data", JsonNull.INSTANCE);
        }
        return env;
    }

    /**
     * OSS PutObject: stores the object; with an x-oss-callback header runs the callback (the body with
     * its ${...} variables filled in, sent to the callbackUrl's endpoint) and answers with its JSON.
     */
    private void ossPut(HttpExchange ex, String key) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        if (key.startsWith(IvyData.BUCKET + "/") && !host.startsWith(IvyData.BUCKET + ".")) {
            key = key.substring(IvyData.BUCKET.length() + 1); // path-style request
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the access key id, the text between "OSS " and the last colon, is checked against
        // IvyData; the signature after the colon is never verified, unlike OSS, which rejects a
        // request whose signature does not match.
        String keyId = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4
                ? auth.substring(4, auth.lastIndexOf(':')) : null;
        if (!data.stsValid(keyId)) {
            ossError(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        // The object is stored under any key with no check on the bucket named in the Host header,
        // and it lives only in this process's memory until the server stops.
        objects.put(key, body);
        String etag = md5(body);
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        String callback = ex.getRequestHeaders().getFirst("x-oss-callback");
        if (callback == null) {
            send(ex, 200, null, new byte[0]);
            return;
        }
        // The callback's callbackBodyType is ignored and the filled-in body is always parsed as a
        // form below, whereas OSS also accepts a JSON callback body.
        JsonObject cb = new JsonParser().parse(new String(Base64.getMimeDecoder().decode(callback), StandardCharsets.UTF_8)).getAsJsonObject();
        String cbBody = cb.get("callbackBody").getAsString();
        String vars = ex.getRequestHeaders().getFirst("x-oss-callback-var");
        if (vars != null) {
            JsonObject v = new JsonParser().parse(new String(Base64.getMimeDecoder().decode(vars), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : v.entrySet()) {
                cbBody = cbBody.replace("${" + e.getKey() + "}", enc(e.getValue().isJsonNull() ? "" : e.getValue().getAsString()));
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        cbBody = cbBody.replace("${bucket}", IvyData.BUCKET).replace("${object}", enc(key))
                .replace("${size}", String.valueOf(body.length)).replace("${etag}", etag)
                .replace("${mimeType}", enc(type == null ? "" : type));
        Map<String, String> params = new LinkedHashMap<>();
        form(cbBody, params);
        // No HTTP request is made for the callback: only the last path segment of callbackUrl
        // picks the IvyData method, which runs in process with no ticket, so the URL's host and
        // port have no effect, whereas OSS POSTs the body to the callbackUrl.
        String cbPath = URI.create(cb.get("callbackUrl").getAsString()).getPath();
        JsonObject env = envelope(cbPath.substring(cbPath.lastIndexOf('/') + 1), params, null);
        if (env.get("code").getAsInt() != 0) {
            System.out.println("[IvyServer] OSS callback failed: " + env.get("msg").getAsString());
            ossError(ex, 203, "CallbackFailed", "Response body is not valid json format: " + env.get("msg").getAsString());
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + Long.toHexString(System.nanoTime()) + "</RequestId>"
                + "<HostId>" + ex.getRequestHeaders().getFirst("Host") + "</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** GET/HEAD of an uploaded object or a media file, with single-range support. */
    private void file(HttpExchange ex, String key) throws IOException {
        byte[] bytes = objects.get(key);
        if (bytes == null && key.startsWith(IvyData.BUCKET + "/")) bytes = objects.get(key.substring(IvyData.BUCKET.length() + 1));
        if (bytes == null && key.startsWith("media/")) bytes = mediaFor(key);
        if (bytes == null) {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        int len = bytes.length, start = 0, end = len - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split(",")[0].trim().split("-", 2);
            if (se[0].isEmpty()) {
                start = Math.max(0, len - Integer.parseInt(se[1]));
            } else {
                start = Integer.parseInt(se[0]);
                if (se.length > 1 && !se[1].isEmpty()) end = Math.min(end, Integer.parseInt(se[1]));
            }
            if (start >= len || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, null, new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
        send(ex, status, contentType(key), Arrays.copyOfRange(bytes, start, end + 1));
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    /** Form parts go to params; a file part is stored as an object and its URL goes to params. */
    private void multipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null && fileName != null) {
                String key = "upload/img/" + System.currentTimeMillis() + "_" + fileName.replaceAll("[^0-9A-Za-z._-]", "_");
                objects.put(key, content);
                params.put(name, baseUrl() + key);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String attr(String head, String attr) {
        Matcher m = Pattern.compile("\\b" + attr + "=\"([^\"]*)\"").matcher(head);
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

    private static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String kv : text.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            params.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02X", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String key) {
        String k = key.toLowerCase();
        return k.endsWith(".mp4") ? "video/mp4" : k.endsWith(".png") ? "image/png"
                : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : k.endsWith(".mp3") ? "audio/mpeg"
                : "application/octet-stream";
    }

    private static InputStream seedStream() throws IOException {
        String file = System.getProperty("ivyserver.seed");
        if (file == null) {
            InputStream in = IvyServer.class.getResourceAsStream("seed.json");
            if (in != null) return in;
            file = "stubs/server/ivyserver/seed.json";
        }
        return new FileInputStream(file);
    }

    /** media/<name>.<ext>: the generated clip, cover, background, avatar or tone, by name and extension. */
    private static byte[] mediaFor(String key) {
        String name = key.substring(key.lastIndexOf('/') + 1).toLowerCase();
        Map<String, byte[]> m = media();
        if (name.endsWith(".mp4")) return m.get("mp4");
        if (name.endsWith(".mp3")) return m.get("mp3");
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            return m.get(name.startsWith("bg") ? "bg" : name.startsWith("avatar") ? "avatar" : "png");
        }
        return null;
    }

    /** Real media made once per JVM with ffmpeg; tiny placeholders without it. */
    private static synchronized Map<String, byte[]> media() {
        if (media != null) return media;
        File dir = null;
        try {
            dir = Files.createTempDirectory("ivyserver-media").toFile();
            dir.deleteOnExit();
        } catch (IOException e) {
            // placeholders only
        }
        Map<String, byte[]> m = new HashMap<>();
        m.put("mp4", make(dir, "movie.mp4", "-f lavfi -i testsrc=duration=2:size=320x240:rate=15 -f lavfi -i "
                + "sine=frequency=440:duration=2 -c:v libx264 -pix_fmt yuv420p -c:a aac -shortest -movflags +faststart"));
        m.put("png", make(dir, "cover.png", "-f lavfi -i testsrc=size=320x240 -frames:v 1"));
        m.put("bg", make(dir, "bg.png", "-f lavfi -i smptebars=size=640x360 -frames:v 1"));
        m.put("avatar", make(dir, "avatar.png", "-f lavfi -i rgbtestsrc=size=128x128 -frames:v 1"));
        m.put("mp3", make(dir, "music.mp3", "-f lavfi -i sine=frequency=523:duration=3 -c:a libmp3lame -b:a 64k"));
        media = m;
        return m;
    }

    private static byte[] make(File dir, String name, String args) {
        if (dir != null && new File(FFMPEG).canExecute()) {
            File out = new File(dir, name);
            out.deleteOnExit();
            List<String> cmd = new ArrayList<>(Arrays.asList(FFMPEG, "-y", "-v", "error"));
            cmd.addAll(Arrays.asList(args.split(" ")));
            cmd.add(out.getPath());
            try {
                Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0 && out.length() > 0) {
                    return Files.readAllBytes(out.toPath());
                }
                p.destroy();
            } catch (IOException | InterruptedException e) {
                // fall back to the placeholder
            }
        }
        return name.endsWith(".png") ? Base64.getDecoder().decode(PNG_1X1)
                : ("IVY placeholder " + name).getBytes(StandardCharsets.UTF_8);
    }
}

/* Stand-in for the CMS and the other servers the app names (dev.cms-service.example,
   dev.backend.example, dev.platform.example, dev.host.example, cms.example, messages.example,
   ratings.example). */
package com.norrirex.cms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS server on 127.0.0.1:443 answers every host by path and serves
 * content files from a folder: System property {@code cms.content} (a path, or the name of a set
 * under stubs/cms such as "venue"; default stubs/cms/festival), read again on every request.
 * Users, ratings and uploaded photos are kept in memory (photos in a temp dir).
 *
 * <p>The key comes from target/cms/keystore.jks (made by stubs/cms/keys.sh at build time); tests
 * reach the app's host names through the JVM settings in the pom (hosts file, trust store).
 * {@link #start()} is idempotent JVM-wide, across Robolectric sandboxes too: the flag lives in
 * System properties, not in a static field of this (per-sandbox) class.
 */
public final class CmsServer implements HttpHandler {

    private static final String STARTED = "cms.server";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String PASSWORD = "changeit";
    private static final String WIDGET_URL = "https://dev.cms-service.example/widgets/";

    /** campaign id -> lower-case e-mail -> user. */
    private final Map<String, Map<String, Map<String, Object>>> users = new ConcurrentHashMap<>();
    /** "app/key" -> rating id -> {"rating","comment"}. */
    private final Map<String, Map<String, Object>> ratings = new ConcurrentHashMap<>();
    /** asset id -> {"campaign_id","email","message","file"}. */
    private final Map<String, Map<String, String>> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private File uploadDir;

    /** Starts the server once per JVM; later calls (from any class loader) return at once. */
    public static void start() {
        java.util.Properties props = System.getProperties();
        synchronized (props) {
            if (props.get(STARTED) != null) {
                return;
            }
            try {
                final HttpsServer server = bind();
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "cms-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", new CmsServer());
                // The dispatcher thread takes its daemon flag from the thread that starts it, so a
                // daemon starter keeps the server from holding the JVM open.
                Thread starter = new Thread(server::start, "cms-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                props.put(STARTED, "127.0.0.1:443");
            } catch (Exception e) {
                throw new IllegalStateException("CMS stand-in did not start: " + e, e);
            }
        }
    }

    private static HttpsServer bind() throws Exception {
        File base = baseDir();
        File keys = new File(System.getProperty("cms.keystore", new File(base, "target/cms/keystore.jks").getPath()));
        KeyStore ks = KeyStore.getInstance("PKCS12"); // also reads JKS (keystore.type.compat)
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        // The first TLS provider: Conscrypt inside a Robolectric sandbox, SunJSSE elsewhere. SunJSSE
        // must not start its first handshake while Conscrypt is installed (its EC set-up then fails
        // for good, ExceptionInInitializerError), so a SunJSSE engine is made at once, before a
        // sandbox can install Conscrypt.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        ssl.createSSLEngine();
        // Another JVM (another test run) may hold the port for a while: wait up to ten minutes.
        for (int attempt = 0; ; attempt++) {
            try {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                return server;
            } catch (BindException e) {
                if (attempt >= 1200) {
                    throw new BindException("127.0.0.1:443 is in use (another test run or app start?)");
                }
                Thread.sleep(500);
            }
        }
    }

    static File baseDir() {
        return new File(System.getProperty("basedir", System.getProperty("user.dir")));
    }

    /** The content folder for this request. */
    static File contentDir() {
        String v = System.getProperty("cms.content");
        File base = baseDir();
        if (v == null || v.isEmpty()) {
            return new File(base, "stubs/cms/festival");
        }
        File f = new File(v);
        if (!f.isAbsolute()) {
            File set = new File(base, "stubs/cms/" + v);
            f = set.isDirectory() ? set : new File(base, v);
        }
        return f;
    }

    // ------------------------------------------------------------------------------------------
    // Requests

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] seg = path.substring(1).split("/");
            File content = contentDir();
            if (path.startsWith("/services/get_all_designs/") && seg.length == 4) {
                designs(ex, content, seg[2], seg[3]);
            } else if (path.startsWith("/services/get_data_from_date/") && seg.length == 5) {
                changes(ex, content, seg[2], seg[3], seg[4]);
            } else if (path.startsWith("/widgets/") && seg.length == 2 && seg[1].endsWith(".json")) {
                widget(ex, content, seg[1].substring(0, seg[1].length() - 5));
            } else if (path.equals("/app_services/create_user") || path.equals("/app_services/update_user")) {
                user(ex, path.endsWith("update_user"));
            } else if (path.startsWith("/services/ratings/") && seg.length == 4) {
                rating(ex, decode(seg[2], false) + "/" + decode(seg[3], false));
            } else if (path.equals("/app_messages/broadcast_messages_list_for_campaign_id.json")) {
                messages(ex, content);
            } else if (path.equals("/app_services/save_gallery")) {
                saveGallery(ex, content);
            } else if (path.equals("/app_services/delete_upload")) {
                deleteUpload(ex);
            } else if ((path.startsWith("/img/") || path.startsWith("/files/")) && !decode(path, false).contains("..")) {
                file(ex, new File(content, decode(path.substring(1), false)));
            } else {
                send(ex, 404, null, null);
            }
        } catch (Exception e) {
            System.err.println("CMS stand-in: " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET /services/get_all_designs/{cid}/android.json */
    private void designs(HttpExchange ex, File content, String cid, String platform) throws IOException {
        Map<String, Object> design = obj(readJson(new File(content, "design.json")));
        if (!cid.equals(design.get("campaign_id")) || !platform.equals("android.json")) {
            send(ex, 404, null, null);
            return;
        }
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("id", design.get("id"));
        app.put("name", design.get("name"));
        app.put("campaign_id", cid);
        // The app skips the design when this equals its stored updated_at, which the changes
        // answer sets to the newest time in the content; so both give that time.
        app.put("updated_at", newest(content, design));
        app.put("app_designs", map("platform", design.get("platform")));
        app.put("plugins", map("settings", design.get("settings")));
        sendJson(ex, 200, map("majik_app", app));
    }

    /** GET /services/get_data_from_date/{cid}/{yyyy-MM-dd}/{HH-mm-ss}.json */
    private void changes(HttpExchange ex, File content, String cid, String date, String time) throws IOException {
        Map<String, Object> design = obj(readJson(new File(content, "design.json")));
        String since = date + " " + time.replace(".json", "").replace('-', ':');
        if (!cid.equals(design.get("campaign_id"))) {
            send(ex, 404, null, null);
            return;
        }
        if (!since.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
            send(ex, 400, null, null);
            return;
        }
        List<Object> active = new ArrayList<>();
        for (Map<String, Object> w : widgets(content)) {
            if (stamp(w.get("updated_at")).compareTo(since) > 0) {
                Map<String, Object> live = new LinkedHashMap<>();
                live.put("id", w.get("id"));
                live.put("title", w.get("title"));
                Object tag = w.get("link_tag");
                live.put("link_tag", tag != null ? tag : map("href", WIDGET_URL + w.get("id") + ".json"));
                active.add(map("live_widget", live));
            }
        }
        List<Object> deleted = new ArrayList<>();
        for (Object d : deletedList(content)) {
            if (stamp(obj(d).get("deleted_at")).compareTo(since) > 0) {
                deleted.add(map("live_widget", map("id", obj(d).get("id"))));
            }
        }
        String newest = newest(content, design);
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("campaign_id", cid);
        app.put("updated_at", newest.compareTo(since) > 0 ? newest : since);
        app.put("deleted_widgets", deleted);
        app.put("active_widgets", active);
        sendJson(ex, 200, map("majik_app", app));
    }

    /** GET the link_tag href: /widgets/{id}.json */
    private void widget(HttpExchange ex, File content, String id) throws IOException {
        for (Map<String, Object> w : widgets(content)) {
            if (id.equals(String.valueOf(w.get("id")))) {
                sendJson(ex, 200, map("widget", w));
                return;
            }
        }
        send(ex, 404, null, null);
    }

    /**
     * create_user (POST from the app with a JSON body, or GET with campaign_id, email, name) finds
     * or creates the user by e-mail; update_user finds or creates it and sets the values given.
     * The app does not encode its query, so the JSON body wins over the query.
     */
    private void user(HttpExchange ex, boolean update) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery(), false);
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length > 0) {
            Object body;
            try {
                body = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), Object.class);
            } catch (RuntimeException e) {
                send(ex, 400, null, null);
                return;
            }
            if (body instanceof Map) {
                for (Map.Entry<String, Object> e : obj(body).entrySet()) {
                    q.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        }
        String email = given(q.get("email"));
        if (email == null) {
            sendJson(ex, 200, map("status", "Email is required"));
            return;
        }
        String campaign = String.valueOf(given(q.get("campaign_id")));
        Map<String, Map<String, Object>> known = users.computeIfAbsent(campaign, k -> new ConcurrentHashMap<>());
        Map<String, Object> user;
        synchronized (known) {
            user = known.get(email.toLowerCase());
            boolean created = user == null;
            if (created) {
                user = new LinkedHashMap<>();
                user.put("email", email);
                for (String k : new String[]{"name", "phone", "date_of_birth", "gender", "facebook_handle", "push_notifications"}) {
                    user.put(k, null);
                }
                known.put(email.toLowerCase(), user);
            }
            if (created || update) {
                String[][] fields = {{"name", "name"}, {"ph", "phone"}, {"dob", "date_of_birth"}, {"gen", "gender"},
                        {"fb_h", "facebook_handle"}, {"opt_p", "push_notifications"}};
                for (String[] f : fields) {
                    String v = given(q.get(f[0]));
                    if (v != null) {
                        user.put(f[1], v);
                    }
                }
            }
            user = new LinkedHashMap<>(user);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "OK");
        answer.put("user", user);
        sendJson(ex, 200, answer);
    }

    /**
     * GET /services/ratings/{app}/{key}: the ratings; with rating_id and delete=1: deletes one;
     * with rating (and comment, rating_id): creates one (no rating_id) or updates one and answers
     * it alone.
     */
    private void rating(HttpExchange ex, String key) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery(), false);
        Map<String, Object> all = ratings.computeIfAbsent(key, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        synchronized (all) {
            String id = given(q.get("rating_id"));
            if ("1".equals(q.get("delete"))) {
                if (id == null || all.remove(id) == null) {
                    send(ex, 404, null, null);
                    return;
                }
                sendJson(ex, 200, new LinkedHashMap<>(all));
            } else if (q.containsKey("rating")) {
                String value = q.get("rating");
                try {
                    Float.parseFloat(value);
                } catch (RuntimeException e) {
                    send(ex, 400, null, null);
                    return;
                }
                if (id == null) {
                    id = String.valueOf(nextId.getAndIncrement());
                } else if (!all.containsKey(id)) {
                    send(ex, 404, null, null);
                    return;
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("rating", value);
                String comment = given(q.get("comment"));
                r.put("comment", comment == null ? "" : comment);
                all.put(id, r);
                sendJson(ex, 200, map(id, r));
            } else {
                sendJson(ex, 200, new LinkedHashMap<>(all));
            }
        }
    }

    /** GET /app_messages/broadcast_messages_list_for_campaign_id.json?campaign_id= */
    private void messages(HttpExchange ex, File content) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery(), false);
        Map<String, Object> design = obj(readJson(new File(content, "design.json")));
        File f = new File(content, "messages.json");
        Object list = f.isFile() && String.valueOf(design.get("campaign_id")).equals(q.get("campaign_id"))
                ? readJson(f) : new ArrayList<>();
        sendJson(ex, 200, map("broadcast_messages", list));
    }

    /** POST /app_services/save_gallery?campaign_id&email&message, multipart part "photo". */
    private void saveGallery(HttpExchange ex, File content) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, null, null);
            return;
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery(), true);
        if (!String.valueOf(obj(readJson(new File(content, "design.json"))).get("campaign_id")).equals(q.get("campaign_id"))) {
            sendJson(ex, 404, map("status", "Unknown campaign"));
            return;
        }
        byte[] photo = part(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()), "photo");
        if (photo == null) {
            send(ex, 400, null, null);
            return;
        }
        synchronized (this) {
            if (uploadDir == null) {
                uploadDir = Files.createTempDirectory("cms-uploads").toFile();
            }
        }
        String id = String.valueOf(nextId.getAndIncrement());
        File file = new File(uploadDir, id + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }
        Map<String, String> meta = new LinkedHashMap<>();
        meta.put("campaign_id", q.get("campaign_id"));
        meta.put("email", q.get("email"));
        meta.put("message", q.get("message"));
        meta.put("file", file.getPath());
        uploads.put(id, meta);
        sendJson(ex, 200, map("asset_id", id));
    }

    /** GET /app_services/delete_upload?campaign_id&asset_id */
    private void deleteUpload(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery(), false);
        String id = given(q.get("asset_id"));
        Map<String, String> meta = id == null ? null : uploads.get(id);
        String campaign = given(q.get("campaign_id"));
        if (meta == null || (campaign != null && !campaign.equals(meta.get("campaign_id")))) {
            send(ex, 404, null, null);
            return;
        }
        uploads.remove(id);
        new File(meta.get("file")).delete();
        sendJson(ex, 200, map("status", "OK"));
    }

    /** GET /img/... and /files/...: the content's file, or 404. */
    private void file(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, null, null);
            return;
        }
        String n = f.getName().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".pdf") ? "application/pdf"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    // ------------------------------------------------------------------------------------------
    // Content

    /** The widget files (widgets/*.json), by file name. */
    private static List<Map<String, Object>> widgets(File content) throws IOException {
        File[] files = new File(content, "widgets").listFiles((d, n) -> n.endsWith(".json"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                list.add(obj(readJson(f)));
            }
        }
        return list;
    }

    private static List<Object> deletedList(File content) throws IOException {
        File f = new File(content, "deleted.json");
        return f.isFile() ? list(readJson(f)) : new ArrayList<>();
    }

    /** The newest time in the content: design, widgets and deletions. */
    private static String newest(File content, Map<String, Object> design) throws IOException {
        String max = stamp(design.get("updated_at"));
        for (Map<String, Object> w : widgets(content)) {
            String s = stamp(w.get("updated_at"));
            max = s.compareTo(max) > 0 ? s : max;
        }
        for (Object d : deletedList(content)) {
            String s = stamp(obj(d).get("deleted_at"));
            max = s.compareTo(max) > 0 ? s : max;
        }
        return max.isEmpty() ? "1970-01-01 00:00:00" : max;
    }

    /** "yyyy-MM-dd HH:mm:ss" (anything after it dropped), which compares in time order. */
    private static String stamp(Object v) {
        String s = v == null ? "" : String.valueOf(v);
        return s.length() > 19 ? s.substring(0, 19) : s;
    }

    private static Object readJson(File f) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Object.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    private static Map<String, Object> map(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    // ------------------------------------------------------------------------------------------
    // HTTP helpers

    /**
     * Splits a raw query leniently: no encoding is required, '%XX' is decoded where valid, and
     * '+' means a space only when plusIsSpace (URLEncoder-encoded callers). A key without '='
     * maps to "".
     */
    private static Map<String, String> query(String raw, boolean plusIsSpace) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace),
                        eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace));
            }
        }
        return q;
    }

    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s; // a stray '%': keep the text as sent
        }
    }

    /** null for absent, empty or the text "null" (the app sends nulls as "null"). */
    private static String given(String v) {
        return v == null || v.trim().isEmpty() || v.equals("null") ? null : v;
    }

    /** The bytes of one multipart/form-data part, or null. */
    private static byte[] part(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2; // past the boundary line's CRLF
            int next = indexOf(data, delim, start);
            if (next < 0) {
                break;
            }
            byte[] crlf2 = {'\r', '\n', '\r', '\n'};
            int headersEnd = indexOf(data, crlf2, start - 2);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(data, start, headersEnd - start, StandardCharsets.ISO_8859_1);
                if (headers.contains("name=\"" + name + "\"")) {
                    return Arrays.copyOfRange(data, headersEnd + 4, next);
                }
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

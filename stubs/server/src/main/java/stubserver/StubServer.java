// Stand-in for the app's backend server: HTTP(S) plumbing, request parsing, sessions and JSON helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the data file on 127.0.0.1:443 (TLS) and :80. Requests are handled one at a time, so the
 * in-memory state needs no further locking.
 */
public final class StubServer {

    /** The whole data file; users, posts and the like are changed in place. */
    static JsonObject data;
    /** Reference "now" of the data file's relative times, taken at start. */
    static final long START = System.currentTimeMillis();
    static final Map<String, Integer> SESSIONS = new HashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();

    /** One request: merged query and form fields, uploaded files, the session's user. */
    static final class Req {
        String host;
        String path;
        String arg = "";
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject user;
        String session;
        String setCookie;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return (int) Double.parseDouble(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("backend stand-in listening on 127.0.0.1:443 and :80");
    }

    static void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            r.path = ex.getRequestURI().getPath();
            parseForm(r, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                parseForm(r, new String(body, StandardCharsets.UTF_8));
            }
            byte[] out;
            String contentType = "application/json; charset=utf-8";
            int status = 200;
            synchronized (StubServer.class) {
                r.session = sessionId(ex.getRequestHeaders().getFirst("Cookie"));
                Integer uid = SESSIONS.get(r.session);
                r.user = uid == null ? null : find("users", uid);
                if (r.path.startsWith("/img/") || r.path.endsWith(".png") || r.path.endsWith(".png/")) {
                    out = png(r.path);
                    contentType = "image/png";
                } else if (r.path.startsWith("/video/")) {
                    // A placeholder clip: the bytes name the video, enough to download and store.
                    out = ("video " + r.path).getBytes(StandardCharsets.UTF_8);
                    contentType = "video/mp4";
                } else if (r.path.startsWith("/m/") || r.path.startsWith("/api/bar_code_scan")) {
                    String location = Api.redirect(r);
                    String html = location == null ? Api.page(r) : "";
                    if (location != null) {
                        ex.getResponseHeaders().add("Location", location);
                        status = 302;
                    } else if (html == null) {
                        status = 404;
                        html = "no such page: " + r.path;
                    }
                    out = html.getBytes(StandardCharsets.UTF_8);
                    contentType = "text/html; charset=utf-8";
                } else {
                    JsonObject reply = Api.call(r);
                    if (reply != null && reply.has("code") && !reply.has("is_succ")) {
                        status = reply.get("code").getAsInt();
                    }
                    if (reply == null) {
                        status = 404;
                        reply = fail("0", "no such interface: " + r.path);
                    }
                    out = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + r.setCookie + "; Path=/");
            }
            ex.getResponseHeaders().add("Content-Type", contentType);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    /** The app sends "sessionid=<id>;HTTP_USER_AGENT=Android", and a few callers the bare id. */
    static String sessionId(String cookie) {
        if (cookie == null) {
            return "";
        }
        for (String part : cookie.split("[;,]")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equalsIgnoreCase("sessionid")) {
                return kv[1].trim();
            }
        }
        return cookie.contains("=") ? "" : cookie.trim();
    }

    /** Starts a session for the user; the reply sets its cookie. */
    static void login(Req r, JsonObject user) {
        String id = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        SESSIONS.put(id, i(user, "id"));
        r.user = user;
        r.setCookie = id;
    }

    static void parseForm(Req r, String text) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                r.p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    /** Parts are cut out of the body read as ISO-8859-1, which keeps every byte as one char. */
    static void parseMultipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (part.substring(0, split).contains("filename=")) {
                r.files.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.p.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A small placeholder picture in one colour derived from its name. */
    static byte[] png(String name) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = colour(name);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static int colour(String name) {
        return (name.hashCode() * 0x9E3779B1) & 0xFFFFFF | 0x404040;
    }

    // ---- JSON helpers ----

    static JsonObject ok(Object datas) {
        JsonObject o = o("is_succ", "1", "error_msg", "");
        if (datas != null) {
            o.add("datas", json(datas));
        }
        return o;
    }

    /** A number stays a JSON number: the app tells a taken mobile by -1 read back as "-1.0". */
    static JsonObject fail(Object isSucc, String msg) {
        JsonObject o = o("error_msg", msg);
        o.add("is_succ", isSucc instanceof Integer ? new JsonPrimitive((Integer) isSucc) : json(isSucc));
        return o;
    }

    /** Builds an object from key, value pairs; numbers go out as text, which every reader here accepts. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], json(kv[k + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v instanceof JsonPrimitive && ((JsonPrimitive) v).isNumber()) {
            return new JsonPrimitive(v.toString());
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) v) {
                a.add(json(item));
            }
            return a;
        }
        if (v instanceof Double) {
            return new JsonPrimitive(money((Double) v));
        }
        return new JsonPrimitive(v == null ? "" : String.valueOf(v));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static JsonObject find(String kind, int id) {
        for (JsonElement e : arr(data, kind)) {
            if (i(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int nextId(String kind) {
        int max = 0;
        for (JsonElement e : arr(data, kind)) {
            max = Math.max(max, i(e.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    /** A time given in hours relative to the start, as the app's "yyyy-MM-dd HH:mm:ss". */
    static String at(double hours) {
        return time(START + Math.round(hours * 3600000));
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    /** Picture names without a scheme become placeholder URLs on the stand-in. */
    static String img(String name) {
        if (name.isEmpty() || name.contains("://")) {
            return name;
        }
        return s(data, "base") + "/img/" + name + (name.contains(".") ? "" : ".png");
    }

    static String url(String path) {
        return path.contains("://") ? path : s(data, "base") + path;
    }
}

/*
 * Stand-in for the app's two servers, which can't be had here: a plain JDK HTTP server on
 * loopback. It serves the splash's ad and device server (POST <adurl>/ad/list and
 * /ad/identificate ?token=, in the envelope network.channel.HttpChannel parses) and the city API
 * (POST <api>ad/list and app/upgrade, bodies signed as RequestUtil signs them). Each SIGN is
 * recomputed as the app computes it and a mismatch is answered with an error. The ads and the
 * app version it holds come from api.json beside this class; it serves the ad images and pages
 * the ads name.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ApiServer {
    /** The path of the city API under the server root. */
    public static final String CITY_PATH = "/city-api/";
    private static final String SALT = "YOUR_SIGN_SALT";
    /** The token the ad server gives the app (its ?token=), which stands for OAUTH_APPID. */
    private static final String SERVICE_TOKEN = "YOUR_SERVICE_TOKEN";
    /** The app id the city API knows (OAUTH_APPID, not sent). */
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String NONCE = "[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}";

    private final HttpServer server;
    private final Map<String, String> versions = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private JsonArray ads;
    private volatile String lastRequest;
    private String nextCookie;
    private String nextReply;

    private ApiServer(int port) throws IOException {
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                ApiServer.class.getResourceAsStream("api.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("apps").entrySet()) {
            versions.put(e.getKey(), e.getValue().getAsString());
        }
        ads = data.getAsJsonArray("ads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on port (0: any free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The ad server root, as the manifest's adurl names it. */
    public String adUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The city API base, as MainSetting "api" holds it. */
    public String cityApi() {
        return adUrl() + CITY_PATH;
    }

    /** The latest version of the app with that code. */
    public synchronized void setVersion(String appCode, String version) {
        versions.put(appCode, version);
    }

    /** Replaces the ads with a JSON array of ad objects. */
    public synchronized void setAds(String json) {
        ads = new JsonParser().parse(json).getAsJsonArray();
    }

    /** The body of the last POST. */
    public String lastRequest() {
        return lastRequest;
    }

    /**
     * The next POST is answered with this Set-Cookie (null: none) and this text (null: the usual
     * answer), as a server that clears a session or replies with nothing does.
     */
    public synchronized void answerNext(String setCookie, String text) {
        nextCookie = setCookie;
        nextReply = text;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                InputStream in = ApiServer.class.getResourceAsStream(path.substring(1));
                if (in == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "image/png", read(in));
                }
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + path.substring(6)
                        + "</title></head><body></body></html>");
            } else if ("POST".equals(ex.getRequestMethod())) {
                lastRequest = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject req = new JsonParser().parse(lastRequest).getAsJsonObject();
                String reply = answer(ex, path, req).toString();
                synchronized (this) {
                    if (nextCookie != null) {
                        ex.getResponseHeaders().set("Set-Cookie", nextCookie);
                    }
                    reply = nextReply != null ? nextReply : reply;
                    nextCookie = nextReply = null;
                }
                send(ex, 200, "application/json; charset=utf-8", reply);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "bad request: " + e);
        }
    }

    private synchronized JsonObject answer(HttpExchange ex, String path, JsonObject req) {
        if (path.startsWith("/ad/")) {
            String query = ex.getRequestURI().getQuery();
            String token = query != null && query.startsWith("token=") ? query.substring(6) : "";
            if (!SERVICE_TOKEN.equals(token)) {
                return envelope("100002", "token error", null);
            }
            if (path.equals("/ad/identificate")) {
                return register(ex, req);
            }
            if (path.equals("/ad/list")) {
                String plain = "EN_NAME=" + str(req, "EN_NAME") + "&OAUTH_APPID=" + token + "&OAUTH_METHOD="
                        + str(req, "OAUTH_METHOD") + "&OAUTH_NONCE=" + str(req, "OAUTH_NONCE")
                        + "&OAUTH_TIMESTAMP=" + str(req, "OAUTH_TIMESTAMP");
                return signed(req, plain) ? adList(req, "LIST") : envelope("100001", "sign error", null);
            }
        } else if (path.startsWith(CITY_PATH)) {
            Map<String, String> sorted = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                sorted.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().isJsonPrimitive()
                        ? e.getValue().getAsString() : e.getValue().toString());
            }
            sorted.remove("SIGN");
            sorted.put("OAUTH_APPID", APP_ID);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                if (e.getValue() != null && !e.getValue().isEmpty() && !"sign".equals(e.getKey()) && !"key".equals(e.getKey())) {
                    sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                }
            }
            String plain = sb.toString().replaceAll("\\(", "%28").replaceAll("\\)", "%29")
                    .replaceAll("\\s", "%20").replaceAll("α", "%CE%B1");
            if (!signed(req, plain)) {
                return envelope("100001", "sign error", null);
            }
            String call = path.substring(CITY_PATH.length());
            if (call.equals("ad/list")) {
                return adList(req, "AD_LIST");
            }
            if (call.equals("app/upgrade")) {
                return upgrade(ex.getRequestHeaders().getFirst("X-APP-CODE"), str(req, "VERSION"));
            }
        }
        return envelope("100404", "no such service", null);
    }

    /**
     * SIGN = upper MD5 of plain + key, the key being the first 16 of upper MD5(salt + English
     * month name); the nonce has the app's UUID shape.
     */
    private boolean signed(JsonObject req, String plain) {
        String month = new java.text.DateFormatSymbols(Locale.ENGLISH).getMonths()[Calendar.getInstance().get(Calendar.MONTH)];
        String key = md5(SALT + month).substring(0, 16);
        String expected = md5(plain + key);
        return str(req, "OAUTH_NONCE").matches(NONCE) && expected.equals(str(req, "SIGN"));
    }

    private JsonObject adList(JsonObject req, String listKey) {
        JsonArray list = new JsonArray();
        for (JsonElement e : ads) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            if (!str(ad, "POSITION_ID").equals(str(req, "EN_NAME"))) {
                continue;
            }
            for (String k : new String[]{"PIC_URL", "PIC_GOTO"}) {
                if (!str(ad, k).contains("://")) {
                    ad.addProperty(k, adUrl() + "/" + str(ad, k));
                }
            }
            list.add(ad);
        }
        JsonObject body = new JsonObject();
        body.add(listKey, list);
        return envelope("000000", "success", body);
    }

    private JsonObject register(HttpExchange ex, JsonObject req) {
        String hardware = str(req, "HARDWARE_ID");
        String app = str(req, "APPID");
        if (hardware.isEmpty() || app.isEmpty()) {
            return envelope("100003", "HARDWARE_ID and APPID are required", null);
        }
        String id = devices.get(app + "/" + hardware);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            devices.put(app + "/" + hardware, id);
        }
        JsonObject body = new JsonObject();
        body.addProperty("NAME", str(req, "DEVICE_NAME"));
        body.addProperty("DEVICE_NAME", str(req, "DEVICE_NAME"));
        body.addProperty("HARDWARE_ID", hardware);
        body.addProperty("ADDRESS", ex.getRemoteAddress().getAddress().getHostAddress());
        body.addProperty("SERVER_END_TIME", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        body.add("TAGS", new JsonArray());
        body.addProperty("GROUP_NAME", app);
        body.addProperty("DEVICE_ID", id);
        return envelope("000000", "success", body);
    }

    private JsonObject upgrade(String appCode, String version) {
        String latest = appCode == null ? null : versions.get(appCode);
        if (latest == null) {
            return envelope("100003", "unknown app", null);
        }
        boolean newer = compare(latest, version) > 0;
        JsonObject body = new JsonObject();
        body.addProperty("NEED_UPDATE", newer ? 1 : 0);
        body.addProperty("JUMP_URL", newer ? cityApi() + "download/" + appCode + "-" + latest + ".apk" : "");
        return envelope("000000", "success", body);
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** RSPCD, RSPMSG, then BODY last, written compact: HttpChannel reads BODY from its key on. */
    private static JsonObject envelope(String code, String msg, JsonObject body) {
        JsonObject o = new JsonObject();
        o.addProperty("RSPCD", code);
        o.addProperty("RSPMSG", msg);
        if (body != null) {
            o.add("BODY", body);
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}

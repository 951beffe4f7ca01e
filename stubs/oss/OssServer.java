/*
 * Stand-in for the Aliyun OSS object storage service, which can't be had here: a plain JDK HTTP
 * server on loopback. It takes path-style PUTs (/bucket/key, as the OSS SDK sends them to an IP
 * endpoint), checks each request's header signature ("OSS " + AccessKeyId + ":" + base64 of the
 * HMAC-SHA1 of the string to sign, keyed with the secret it holds for that key id) and stores the
 * object under bucket/key. A wrong key answers 403 with the OSS error XML that the SDK reports as
 * a ServiceException.
 */
package oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OssServer {
    /** The key pair the service holds; the app's settings carry the same. */
    public static final String ACCESS_KEY = "LOCAL_OSS_ACCESS_KEY";
    public static final String SECRET_KEY = "LOCAL_OSS_SECRET_KEY";

    private static final Map<Integer, HttpServer> SERVERS = new HashMap<>();
    private static final Map<String, byte[]> OBJECTS = new HashMap<>();
    private static final List<String> ANSWERS = new ArrayList<>();

    private OssServer() {
    }

    /** Starts the service on port (0: any free port) unless it runs there; returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (SERVERS.containsKey(port)) {
            return SERVERS.get(port).getAddress().getPort();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", OssServer::handle);
        server.start();
        SERVERS.put(port, server);
        return server.getAddress().getPort();
    }

    /** The bytes stored under bucket/key, or null. */
    public static synchronized byte[] object(String bucket, String key) {
        return OBJECTS.get(bucket + "/" + key);
    }

    /** Each request answered so far, as "PUT /bucket/key 200" (or the error code). */
    public static synchronized List<String> answers() {
        return new ArrayList<>(ANSWERS);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        String error = null;
        int status = 200;
        // Real OSS also serves GET, HEAD and DELETE on objects, while here every other method gets
        // 405.
        if (!"PUT".equals(ex.getRequestMethod()) || path.indexOf('/', 1) < 2) {
            status = 405;
            error = "MethodNotAllowed";
        } else {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String keyId = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4
                    ? auth.substring(4, auth.lastIndexOf(':')) : null;
            // Any bucket is accepted here, while real OSS answers NoSuchBucket for one that does
            // not exist.
            if (!ACCESS_KEY.equals(keyId)) {
                status = 403;
                error = "InvalidAccessKeyId";
            } else if (!auth.substring(auth.lastIndexOf(':') + 1).equals(sign(ex, path))) {
                status = 403;
                error = "SignatureDoesNotMatch";
            }
        }
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        ex.getResponseHeaders().set("Server", "AliyunOSS");
        synchronized (OssServer.class) {
            ANSWERS.add(ex.getRequestMethod() + " " + path + " " + (error == null ? "200" : error));
            if (error == null) {
                OBJECTS.put(path.substring(1), body);
            }
        }
        if (error == null) {
            ex.getResponseHeaders().set("ETag", "\"" + hex(md5(body)) + "\"");
            ex.sendResponseHeaders(status, -1);
        } else {
            byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + error
                    + "</Code>\n  <Message>" + error + "</Message>\n  <RequestId>" + requestId
                    + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(status, xml.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(xml);
            }
        }
        ex.close();
    }

    /** VERB, Content-MD5, Content-Type, Date, the x-oss- headers and /bucket/key, signed. */
    private static String sign(HttpExchange ex, String resource) {
        StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('\n');
        for (String name : new String[] {"Content-MD5", "Content-Type", "Date"}) {
            String v = ex.getRequestHeaders().getFirst(name);
            s.append(v == null ? "" : v.trim()).append('\n');
        }
        Map<String, String> oss = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (h.getKey().toLowerCase().startsWith("x-oss-")) {
                oss.put(h.getKey().toLowerCase(), h.getValue().get(0).trim());
            }
        }
        for (Map.Entry<String, String> h : oss.entrySet()) {
            s.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        // Only the path is signed as the resource, while real OSS also adds subresources such as
        // ?acl from the query.
        s.append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }
}

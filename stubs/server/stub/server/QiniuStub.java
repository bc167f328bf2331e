/*
 * Serves one in-memory bucket. start() sends every listed host to this one handler, and handle()
 * dispatches by the Host header. token() makes the tokens that upload() checks through refusal()
 * and sign(), using the same secret. Uploaded bytes go into a map by key, and the file hosts read
 * them back from it. Unlike Qiniu, stored files last only as long as this object, and a token's
 * scope is never checked against the bucket.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Qiniu's upload service and the app's file hosts: the zone query that the Qiniu SDK makes
 * (`/v2/query?ak=…&bucket=…` on uc.qbox.me or api.qiniu.com, answered with this service's upload hosts), the
 * form upload there (multipart fields token, key, file; the token's signature and deadline checked) and the
 * stored files served back by key on the hosts the app builds its picture URLs from.
 */
public final class QiniuStub implements HttpHandler {
    private static final String[] ZONE_HOSTS = {"uc.qbox.me", "api.qiniu.com"};
    private static final String[] UP_HOSTS = {"upload.qiniup.com", "up.qiniup.com", "upload.qbox.me", "up.qbox.me"};
    static final String[] FILE_HOSTS = {"img.apiserver.example", "files.example", "cdn.server.example"};
    private static final String ACCESS_KEY = "stub-access-key";
    private static final String BUCKET = "pighouse";

    private final byte[] secretKey = "stub-secret-key".getBytes(StandardCharsets.UTF_8);
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile long tokenLifetime = 3600;

    /** Routes Qiniu's hosts and the file hosts to this service. */
    void start() {
        for (String[] hosts : new String[][] {ZONE_HOSTS, UP_HOSTS, FILE_HOSTS}) {
            for (String host : hosts) {
                StubServer.route(host, this);
            }
        }
    }

    /** An upload token for the app's bucket, as the back end's key signs it: `ak:sign:policy`. */
    public String token() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + tokenLifetime);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + base64(sign(encoded)) + ":" + encoded;
    }

    /** Tokens handed out from now on are past their deadline when they reach the upload host. */
    public void expireTokens() {
        tokenLifetime = -60;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        if (Arrays.asList(ZONE_HOSTS).contains(host)) {
            zone(exchange);
        } else if (Arrays.asList(UP_HOSTS).contains(host)) {
            upload(exchange);
        } else {
            byte[] file = files.get(exchange.getRequestURI().getPath().substring(1));
            // Every file is served as image/jpeg, whatever was uploaded, whereas Qiniu's hosts
            // serve the type stored with the file.
            reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/jpeg");
        }
    }

    private void zone(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        if (!query.contains("ak=" + ACCESS_KEY) || !query.contains("bucket=" + BUCKET)) {
            json(exchange, 631, error("no such bucket"));
            return;
        }
        JsonObject up = new JsonObject();
        for (String name : new String[] {"acc", "src", "old_acc", "old_src"}) {
            JsonObject group = new JsonObject();
            JsonArray main = new JsonArray();
            main.add(UP_HOSTS[0]);
            JsonArray backup = new JsonArray();
            backup.add(UP_HOSTS[1]);
            group.add("main", main);
            group.add("backup", backup);
            up.add(name, group);
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("ttl", 86400);
        zone.add("up", up);
        json(exchange, 200, zone);
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = multipart(exchange);
        String refusal = refusal(form.get("token") == null ? "" : new String(form.get("token"), StandardCharsets.UTF_8));
        if (refusal != null || form.get("file") == null) {
            json(exchange, 401, error(refusal != null ? refusal : "file is empty"));
            return;
        }
        byte[] file = form.get("file");
        String hash;
        try {
            // The hash is the URL-safe Base64 of the file's plain SHA-1. Qiniu's etag instead puts
            // a marker byte before the digest, and it hashes files over 4 MB block by block.
            hash = base64(MessageDigest.getInstance("SHA-1").digest(file));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        String key = form.get("key") != null ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        files.put(key, file);
        // The reply is always hash and key. Qiniu shapes it by a returnBody in the upload policy,
        // which token() never sets.
        JsonObject stored = new JsonObject();
        stored.addProperty("hash", hash);
        stored.addProperty("key", key);
        json(exchange, 200, stored);
    }

    /** Why the upload host refuses this token, or null if it is good. */
    private String refusal(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(base64(sign(parts[2])))) {
            return "bad token";
        }
        JsonObject policy = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "expired token" : null;
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body by their field names. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, first, 0);
        while (at >= 0) {
            int start = at + first.length + 2; // past the boundary line's CRLF (or the closing "--")
            int end = indexOf(body, next, start);
            int headersEnd = indexOf(body, blank, start);
            if (end < 0 || headersEnd < 0 || headersEnd > end) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                        Arrays.copyOfRange(body, headersEnd + blank.length, end));
            }
            at = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void json(HttpExchange exchange, int status, JsonObject body) throws IOException {
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        reply(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's own back end (every `*.example` host of the app): one handler that keeps users,
 * sessions and the rest in memory, seeded from stubs/server/backend.json, and answers the `/mobile/*.jtml`
 * calls as the app reads them: `{status, msg, response}` for the app's ResultCallback, the raw body for its
 * StringCallback. A call whose session is unknown is answered as expired (status -1).
 */
public final class AppBackEnd implements HttpHandler {
    private static final String[] HOSTS = {"www.api.example", "www.app.example", "www.farm-service.example",
            "www.apiserver.example", "api.camera-service.example", "www.camera-server.example",
            "www.camera-service.example", "www.server.example", "img.apiserver.example", "files.example",
            "cdn.server.example"};
    private static final int EXPIRED = -1;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();

    private AppBackEnd() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/backend.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the stub servers with a freshly seeded back end and returns it. */
    public static AppBackEnd start() {
        AppBackEnd backEnd = new AppBackEnd();
        for (String host : HOSTS) {
            StubServer.route(host, backEnd);
        }
        return backEnd;
    }

    /** Logs a user in as the app does, for a run that starts with a stored session. */
    public String login(String phone) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, phone);
        return sid;
    }

    /** The code that the last sendSms call texted to this phone (an SMS that the run reads). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Publishes a version of the app, as an upload to the back end would. */
    public void publishVersion(int code, String versionName, String content) {
        JsonObject version = new JsonObject();
        version.addProperty("code", code);
        version.addProperty("versionName", versionName);
        version.addProperty("content", content);
        version.addProperty("url", "http://files.example/pighouse-" + versionName + ".apk");
        data.add("version", version);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String sid = exchange.getRequestHeaders().getFirst("sid");
        String phone = sessions.get(sid != null ? sid : params.get("sid"));
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1).replace(".jtml", "");
        switch (call) {
            case "sendSms":
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(params.get("phone"), code);
                System.out.println("SMS to " + params.get("phone") + ": " + code);
                reply(exchange, result(0, "验证码已发送", null));
                break;
            case "register":
                reply(exchange, register(params));
                break;
            case "login":
                JsonObject account = account(params.get("phone"));
                if (account == null || !account.get("password").getAsString().equals(params.get("password"))) {
                    reply(exchange, result(1, "手机号或密码错误", null));
                } else {
                    reply(exchange, result(0, "登录成功", login(params.get("phone"))));
                }
                break;
            case "getNewVersion":
                JsonObject version = data.getAsJsonObject("version");
                boolean newer = version.get("code").getAsInt() > Integer.parseInt(params.getOrDefault("code", "0"));
                reply(exchange, newer ? gson.toJson(version) : "");
                break;
            case "getuserinfo":
                reply(exchange, phone == null ? expired() : result(0, "", gson.toJson(account(phone).get("user"))));
                break;
            case "getMessageUnreadCount":
                reply(exchange, String.valueOf(phone == null ? 0 : unread(account(phone))));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
        }
    }

    private String register(Map<String, String> params) {
        String phone = params.get("phone");
        if (account(phone) != null) {
            return result(1, "该手机号已注册", null);
        }
        if (smsCodes.get(phone) == null || !smsCodes.get(phone).equals(params.get("sms"))) {
            return result(1, "验证码错误", null);
        }
        smsCodes.remove(phone);
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(accounts().size() + 1));
        user.addProperty("name", phone);
        user.addProperty("address", "");
        user.addProperty("avator", "");
        JsonObject account = new JsonObject();
        account.addProperty("phone", phone);
        account.addProperty("password", params.get("password"));
        account.add("user", user);
        accounts().add(account);
        return result(0, "注册成功", login(phone));
    }

    private JsonArray accounts() {
        return data.getAsJsonArray("accounts");
    }

    private JsonObject account(String phone) {
        for (JsonElement account : accounts()) {
            if (account.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private int unread(JsonObject account) {
        int count = 0;
        for (JsonElement message : data.getAsJsonArray("messages")) {
            JsonObject m = message.getAsJsonObject();
            if (m.get("phone").getAsString().equals(account.get("phone").getAsString()) && m.get("read").getAsInt() == 0) {
                count++;
            }
        }
        return count;
    }

    private String expired() {
        return result(EXPIRED, "登录已过期，请重新登录", null);
    }

    private String result(int status, String msg, String response) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("msg", msg);
        result.addProperty("response", response);
        return gson.toJson(result);
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String form : new String[] {query, body}) {
            for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's own back end (every `*.example` host of the app): one handler that keeps users,
 * sessions and the rest in memory, seeded from stubs/server/backend.json, and answers the `/mobile/*.jtml`
 * calls as the app reads them: `{status, msg, response}` for the app's ResultCallback, the raw body for its
 * StringCallback. A call whose session is unknown, or comes over plain HTTP, is answered as expired (status -1).
 */
public final class AppBackEnd implements HttpHandler {
    private static final String[] HOSTS = {"www.api.example", "www.app.example", "www.farm-service.example",
            "www.apiserver.example", "api.camera-service.example", "www.camera-server.example",
            "www.camera-service.example", "www.server.example"};
    private static final int EXPIRED = -1;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private final JsonArray orders = new JsonArray();
    private final QiniuStub qiniu = new QiniuStub();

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
        backEnd.qiniu.start();
        return backEnd;
    }

    /** The upload service whose tokens getqiniutoken hands out and whose files the picture hosts serve. */
    public QiniuStub qiniu() {
        return qiniu;
    }

    /** Logs a user in as the app does, for a run that starts with a stored session. */
    public synchronized String login(String phone) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, phone);
        return sid;
    }

    /** The code that the last sendSms call texted to this phone (an SMS that the run reads). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Publishes a version of the app, as an upload to the back end would. */
    public synchronized void publishVersion(int code, String versionName, String content) {
        JsonObject version = new JsonObject();
        version.addProperty("code", code);
        version.addProperty("versionName", versionName);
        version.addProperty("content", content);
        version.addProperty("url", "http://files.example/pighouse-" + versionName + ".apk");
        data.add("version", version);
    }

    /** A copy of one list the back end keeps (relations, oaths, privateApplies, cameras...), as a run reads it. */
    public synchronized JsonArray records(String name) {
        return data.getAsJsonArray(name).deepCopy();
    }

    /** Takes a camera off the server, as the farm's staff would. */
    public synchronized void removeCamera(String deviceId) {
        data.getAsJsonArray("cameras").remove(camera(deviceId));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String sid = exchange.getRequestHeaders().getFirst("sid");
        String phone = exchange instanceof HttpsExchange ? sessions.get(sid != null ? sid : params.get("sid")) : null;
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
            case "writeOff":
                reply(exchange, phone == null ? expired() : writeOff(phone, params.get("password")));
                break;
            case "searchdevicelist":
                reply(exchange, phone == null ? "[]" : gson.toJson(cameras(phone, params.getOrDefault("keyword", ""))));
                break;
            case "adddeviceRelation":
                reply(exchange, phone == null ? expired() : relation(phone, params.get("deviceId"), "1".equals(params.get("add"))));
                break;
            case "getShareCameraList":
                JsonArray shared = new JsonArray();
                for (JsonElement camera : phone == null ? new JsonArray() : data.getAsJsonArray("cameras")) {
                    if (camera.getAsJsonObject().get("type").getAsInt() != 1) {
                        shared.add(camera);
                    }
                }
                reply(exchange, gson.toJson(shared));
                break;
            case "getdevicelist":
                deviceList(exchange, phone);
                break;
            case "sortdevicelist":
                reply(exchange, phone == null ? expired() : sort(phone, params.get("sort")));
                break;
            case "devicepay":
                reply(exchange, phone == null ? expired() : pay(phone, params));
                break;
            case "getShareCameraListByLoc":
                reply(exchange, gson.toJson(phone == null ? new JsonArray() : sharedNear(params)));
                break;
            case "updateUserApply":
                reply(exchange, phone == null ? expired() : applySeen(phone));
                break;
            case "getMyPrivateList":
                reply(exchange, phone == null ? "[]" : gson.toJson(privateCameras(phone)));
                break;
            case "getMyPrivateOathList":
                reply(exchange, phone == null ? "[]" : gson.toJson(oaths(phone, params.get("deviceId"))));
                break;
            case "modifydeviceRelation":
                reply(exchange, phone == null ? expired() : oath(phone, params.get("deviceId"), params.get("applyUser"), "1".equals(params.get("add"))));
                break;
            case "deleteDeviceRelation":
                reply(exchange, phone == null ? expired() : deleteOath(phone, params.get("deviceId"), params.get("applyId")));
                break;
            case "privatepay":
                reply(exchange, phone == null ? expired() : privatePay(phone, params));
                break;
            case "adddevice":
                reply(exchange, phone == null ? expired() : addDevice(phone, params));
                break;
            case "getqiniutoken":
                reply(exchange, phone == null ? "" : qiniu.token());
                break;
            case "modifyuserinfo":
            case "modifyuseravator":
                reply(exchange, phone == null ? expired() : modifyUser(phone, params));
                break;
            case "getMessageList":
                reply(exchange, phone == null ? "[]" : gson.toJson(messagesOf(phone)));
                break;
            case "deleteMobileMessage":
            case "updateMessageRead":
                reply(exchange, phone == null ? expired()
                        : changeMessage(phone, params.getOrDefault("messageId", params.get("id")), call.equals("deleteMobileMessage")));
                break;
            case "sendMessage":
                reply(exchange, phone == null ? expired() : sendMessage(phone, params));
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
        user.addProperty("id", phone);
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

    private String writeOff(String phone, String password) {
        JsonObject account = account(phone);
        if (!account.get("password").getAsString().equals(password)) {
            return result(1, "密码错误", null);
        }
        accounts().remove(account);
        sessions.values().removeIf(phone::equals);
        relations().asList().removeIf(r -> r.getAsJsonObject().get("phone").getAsString().equals(phone));
        return result(0, "账号已注销", null);
    }

    /** The cameras whose name or address holds the keyword, each marked add=1 if the user has it. */
    private JsonArray cameras(String phone, String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cameras")) {
            JsonObject camera = element.getAsJsonObject().deepCopy();
            String text = "";
            for (String field : new String[] {"name", "province", "city", "distanct", "street"}) {
                text += camera.get(field).getAsString();
            }
            if (text.contains(keyword)) {
                camera.addProperty("add", relationOf(phone, camera.get("id").getAsString()) != null ? 1 : 0);
                found.add(camera);
            }
        }
        return found;
    }

    /** Adds a camera to the user's list or removes it; a private camera only with its owner's leave. */
    private String relation(String phone, String deviceId, boolean add) {
        JsonObject camera = null;
        for (JsonElement element : data.getAsJsonArray("cameras")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(deviceId)) {
                camera = element.getAsJsonObject();
            }
        }
        if (camera == null) {
            return result(1, "摄像头不存在", null);
        }
        JsonElement relation = relationOf(phone, deviceId);
        if (!add) {
            relations().remove(relation);
        } else if (relation == null) {
            if (camera.get("type").getAsInt() == 1 && !camera.get("userId").getAsString().equals(userId(phone))) {
                return result(1, "私人摄像头需要主人授权后才能添加", null);
            }
            JsonObject added = new JsonObject();
            added.addProperty("phone", phone);
            added.addProperty("deviceId", deviceId);
            relations().add(added);
        }
        return result(0, "", null);
    }

    /** The user's cameras, highest sort index first (unsorted ones last); header AppResult says whether the session holds. */
    private void deviceList(HttpExchange exchange, String phone) throws IOException {
        exchange.getResponseHeaders().set("AppResult", phone == null ? "SESSION_TIMEOUT" : "OK");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement relation : phone == null ? new JsonArray() : relations()) {
            if (relation.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                mine.add(relation.getAsJsonObject());
            }
        }
        mine.sort(Comparator.comparingInt(r -> r.has("index") ? -r.get("index").getAsInt() : 1));
        JsonArray list = new JsonArray();
        for (JsonObject relation : mine) {
            list.add(camera(relation.get("deviceId").getAsString()));
        }
        reply(exchange, phone == null ? "" : gson.toJson(list));
    }

    /** Keeps the order the user gave the cameras: a list of {id, index}. */
    private String sort(String phone, String sort) {
        for (JsonElement entry : JsonParser.parseString(sort == null || sort.isEmpty() ? "[]" : sort).getAsJsonArray()) {
            JsonObject relation = (JsonObject) relationOf(phone, entry.getAsJsonObject().get("id").getAsString());
            if (relation != null) {
                relation.addProperty("index", entry.getAsJsonObject().get("index").getAsInt());
            }
        }
        return result(0, "", null);
    }

    /** An order of a camera's VIP years, answered with its WeChat payment request; it stays unpaid until WeChat pays it. */
    private String pay(String phone, Map<String, String> params) {
        if (camera(params.get("deviceId")) == null) {
            return result(1, "摄像头不存在", null);
        }
        JsonObject order = new JsonObject();
        order.addProperty("phone", phone);
        order.addProperty("deviceId", params.get("deviceId"));
        order.addProperty("amount", params.get("amount"));
        order.addProperty("cost", params.get("cost"));
        orders.add(order);
        return wechatPay(order);
    }

    /** Gives the order a prepay ID, unpaid, and answers the WeChat payment request that would pay it. */
    private String wechatPay(JsonObject order) {
        order.addProperty("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("paid", false);
        JsonObject request = new JsonObject();
        request.addProperty("appId", "YOUR_WECHAT_APP_ID");
        request.addProperty("partnerId", "1900000109");
        request.addProperty("prepayId", order.get("prepayId").getAsString());
        request.addProperty("packageValue", "Sign=WXPay");
        request.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        request.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is only the hex hash code of the request's JSON text. WeChat Pay instead signs
        // the request's parameters with the merchant's key, so this value never matches a real
        // signature.
        request.addProperty("sign", Integer.toHexString(request.toString().hashCode()).toUpperCase());
        return result(0, "", gson.toJson(request));
    }

    /** The orders placed so far, each with its payment state. */
    public synchronized JsonArray orders() {
        return orders.deepCopy();
    }

    /** The shared (not private) cameras within `distance` km of the point. */
    private JsonArray sharedNear(Map<String, String> params) {
        double lat = Double.parseDouble(params.get("latitude"));
        double lng = Double.parseDouble(params.get("longitude"));
        JsonArray near = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cameras")) {
            JsonObject camera = element.getAsJsonObject();
            double dLat = Math.toRadians(camera.get("latitude").getAsDouble() - lat);
            double dLng = Math.toRadians(camera.get("longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            if (camera.get("type").getAsInt() != 1 && 6371 * Math.hypot(dLat, dLng) <= Double.parseDouble(params.get("distance"))) {
                near.add(camera);
            }
        }
        return near;
    }

    private JsonObject camera(String id) {
        for (JsonElement element : data.getAsJsonArray("cameras")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The owner has seen the requests to watch his private cameras. */
    private String applySeen(String phone) {
        account(phone).getAsJsonObject("user").addProperty("newApply", 0);
        return result(0, "", null);
    }

    private JsonArray privateCameras(String phone) {
        JsonArray found = new JsonArray();
        for (JsonElement camera : data.getAsJsonArray("cameras")) {
            if (ownCamera(phone, camera.getAsJsonObject().get("id").getAsString()) != null
                    && camera.getAsJsonObject().get("type").getAsInt() == 1) {
                found.add(camera);
            }
        }
        return found;
    }

    /** The camera of that ID if the user owns it, else null. */
    private JsonObject ownCamera(String phone, String deviceId) {
        JsonObject camera = camera(deviceId);
        return camera != null && camera.get("userId").getAsString().equals(userId(phone)) ? camera : null;
    }

    /** Who asked for or was given leave to watch the owner's private camera: id the camera, userId the person's phone. */
    private JsonArray oaths(String phone, String deviceId) {
        JsonArray found = new JsonArray();
        JsonObject camera = ownCamera(phone, deviceId);
        for (JsonElement element : camera == null ? new JsonArray() : data.getAsJsonArray("oaths")) {
            JsonObject oath = element.getAsJsonObject();
            if (oath.get("deviceId").getAsString().equals(deviceId)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", deviceId);
                item.addProperty("userId", oath.get("phone").getAsString());
                item.addProperty("name", account(oath.get("phone").getAsString()).getAsJsonObject("user").get("name").getAsString());
                item.addProperty("deviceName", camera.get("name").getAsString());
                item.addProperty("disable", oath.get("disable").getAsInt());
                found.add(item);
            }
        }
        return found;
    }

    private JsonObject oathOf(String deviceId, String phone) {
        for (JsonElement element : data.getAsJsonArray("oaths")) {
            JsonObject oath = element.getAsJsonObject();
            if (oath.get("deviceId").getAsString().equals(deviceId) && oath.get("phone").getAsString().equals(phone)) {
                return oath;
            }
        }
        return null;
    }

    /** The owner gives a person leave to watch the camera (it joins the person's list) or takes it back. */
    private String oath(String phone, String deviceId, String applyUser, boolean add) {
        if (ownCamera(phone, deviceId) == null) {
            return result(1, "不是您的私人摄像头", null);
        }
        if (account(applyUser) == null) {
            return result(1, "该手机号未注册", null);
        }
        JsonObject oath = oathOf(deviceId, applyUser);
        if (oath == null) {
            oath = new JsonObject();
            oath.addProperty("deviceId", deviceId);
            oath.addProperty("phone", applyUser);
            data.getAsJsonArray("oaths").add(oath);
        }
        oath.addProperty("disable", add ? 0 : 1);
        JsonElement relation = relationOf(applyUser, deviceId);
        if (!add) {
            relations().remove(relation);
        } else if (relation == null) {
            JsonObject added = new JsonObject();
            added.addProperty("phone", applyUser);
            added.addProperty("deviceId", deviceId);
            relations().add(added);
        }
        return result(0, "", null);
    }

    private String deleteOath(String phone, String deviceId, String applyUser) {
        if (ownCamera(phone, deviceId) == null) {
            return result(1, "不是您的私人摄像头", null);
        }
        data.getAsJsonArray("oaths").remove(oathOf(deviceId, applyUser));
        relations().remove(relationOf(applyUser, deviceId));
        return result(0, "", null);
    }

    /** An application for private cameras, answered with the WeChat payment request of its order; it stays unpaid. */
    private String privatePay(String phone, Map<String, String> params) {
        JsonObject application = new JsonObject();
        for (String field : new String[] {"name", "phone", "address", "amount"}) {
            application.addProperty(field, params.get(field));
        }
        application.addProperty("user", phone);
        data.getAsJsonArray("privateApplies").add(application);
        return wechatPay(application);
    }

    /** A camera set up by staff: it joins the server's cameras and the list of the user who added it. */
    private String addDevice(String phone, Map<String, String> params) {
        if (camera(params.get("deviceId")) != null) {
            return result(1, "该摄像头已添加", null);
        }
        JsonObject camera = new JsonObject();
        camera.addProperty("id", params.get("deviceId"));
        camera.addProperty("userId", userId(phone));
        camera.addProperty("name", params.get("name"));
        camera.addProperty("province", params.get("province"));
        camera.addProperty("city", params.get("city"));
        camera.addProperty("distanct", params.get("region"));
        camera.addProperty("street", params.get("address"));
        camera.addProperty("longitude", params.get("longitude"));
        camera.addProperty("latitude", params.get("latitude"));
        camera.addProperty("files", params.get("attachProUrl"));
        camera.addProperty("type", Integer.parseInt(params.get("shareType")));
        camera.addProperty("model", params.get("model"));
        camera.addProperty("question", params.get("question"));
        camera.addProperty("answer", params.get("answer"));
        camera.addProperty("createTime", System.currentTimeMillis());
        data.getAsJsonArray("cameras").add(camera);
        JsonObject relation = new JsonObject();
        relation.addProperty("phone", phone);
        relation.addProperty("deviceId", params.get("deviceId"));
        relations().add(relation);
        return result(0, "", null);
    }

    private JsonElement relationOf(String phone, String deviceId) {
        for (JsonElement relation : relations()) {
            JsonObject r = relation.getAsJsonObject();
            if (r.get("phone").getAsString().equals(phone) && r.get("deviceId").getAsString().equals(deviceId)) {
                return relation;
            }
        }
        return null;
    }

    private JsonArray relations() {
        return data.getAsJsonArray("relations");
    }

    private String userId(String phone) {
        return account(phone).getAsJsonObject("user").get("id").getAsString();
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

    /** The user's messages whose reply the user has not read yet. */
    private int unread(JsonObject account) {
        int count = 0;
        for (JsonElement message : messagesOf(account.get("phone").getAsString())) {
            JsonObject m = message.getAsJsonObject();
            if (!m.get("reply").getAsString().isEmpty() && m.get("replyRead").getAsInt() != 2) {
                count++;
            }
        }
        return count;
    }

    /** Changes the user's name and address (modifyuserinfo) or head picture (modifyuseravator). */
    private String modifyUser(String phone, Map<String, String> params) {
        JsonObject user = account(phone).getAsJsonObject("user");
        for (String field : new String[] {"name", "address", "avator"}) {
            if (params.containsKey(field)) {
                user.addProperty(field, params.get(field));
            }
        }
        return result(0, "修改成功", null);
    }

    /** The user's messages, newest first. */
    private JsonArray messagesOf(String phone) {
        JsonArray mine = new JsonArray();
        for (JsonElement message : messages()) {
            if (message.getAsJsonObject().get("owner").getAsString().equals(phone)) {
                mine.add(message);
            }
        }
        mine.asList().sort((a, b) -> Long.compare(b.getAsJsonObject().get("crtdt").getAsLong(), a.getAsJsonObject().get("crtdt").getAsLong()));
        return mine;
    }

    /** Deletes one of the user's messages, or marks its reply read. */
    private String changeMessage(String phone, String id, boolean delete) {
        for (JsonElement message : messagesOf(phone)) {
            if (message.getAsJsonObject().get("id").getAsString().equals(id)) {
                if (delete) {
                    messages().remove(message);
                } else {
                    message.getAsJsonObject().addProperty("replyRead", 2);
                }
                return result(0, "", null);
            }
        }
        return result(1, "留言不存在", null);
    }

    private String sendMessage(String phone, Map<String, String> params) {
        if (params.getOrDefault("content", "").isEmpty()) {
            return result(1, "请输入来信内容", null);
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", "M" + UUID.randomUUID().toString().substring(0, 8));
        message.addProperty("owner", phone);
        for (String field : new String[] {"name", "phone", "typeId", "type", "address", "content", "attach"}) {
            message.addProperty(field, params.getOrDefault(field, ""));
        }
        message.addProperty("crtdt", System.currentTimeMillis());
        message.addProperty("reply", "");
        message.addProperty("replyTime", 0);
        message.addProperty("replyRead", 0);
        messages().add(message);
        return result(0, "发送成功", null);
    }

    private JsonArray messages() {
        return data.getAsJsonArray("messages");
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

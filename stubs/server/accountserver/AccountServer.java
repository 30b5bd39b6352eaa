package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the account server (sign-in and billing), one JDK HttpServer on loopback. It keeps
 * accounts, orders and roles in memory. Replies are {"statusCode":200,"content":"<JSON text>"}, or a
 * refusal with statusCode, statusInfo and message; the update list is plain JSON. Payment answers
 * unpaid unless a test's own call set the order paid.
 */
public class AccountServer {
    private static final List<String> WORDS = List.of("外挂", "代练", "cheat");

    private final HttpServer http;
    private final int sdkFlag;
    private final AtomicInteger ids = new AtomicInteger(100000);
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> channelUsers = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    /** Every request as "path?body", in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Reported roles by roleId. */
    public final Map<String, Map<String, String>> roles = Collections.synchronizedMap(new HashMap<>());
    /** The update list that the update address answers. */
    public volatile JSONArray updates = new JSONArray();

    private AccountServer(String address, int sdkFlag) throws IOException {
        this.sdkFlag = sdkFlag;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(address).getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AccountServer start(String address, int sdkFlag) throws IOException {
        return new AccountServer(address, sdkFlag);
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setPaid(String cpOrderNo) {
        paid.add(cpOrderNo);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (exchange.getRequestURI().getRawQuery() != null) {
            body = exchange.getRequestURI().getRawQuery();
        }
        String path = exchange.getRequestURI().getPath();
        calls.add(path + "?" + body);
        String reply;
        try {
            reply = answer(path, form(body));
        } catch (Exception e) {
            reply = refuse(500, String.valueOf(e));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/sdk/switch":
                return ok(new JSONObject().put("sdkFlag", sdkFlag));
            case "/device/active":
                return ok(new JSONObject().put("deviceId", new JSONObject(p.get("ext")).optString("deviceId")));
            case "/order/create": {
                JSONObject order = new JSONObject(p.get("json"));
                if (order.optInt("amount", 0) <= 0) {
                    return refuse(400, "金额错误");
                }
                return ok(new JSONObject().put("orderNo", "S" + ids.incrementAndGet())
                        .put("notifyUrl", "/pay/notify").put("cpOrderNo", order.getString("orderNo")));
            }
            case "/user/channel/login": {
                String openId = p.get("openUserId");
                JSONObject user = users.get(channelUsers.get(openId));
                if (user == null) {
                    user = newUser();
                    channelUsers.put(openId, user.getString("uid"));
                }
                user.put("token", UUID.randomUUID().toString());
                return ok(new JSONObject(user.toString()).put("openId", openId).put("age", user.optInt("age")));
            }
            case "/user/verify": {
                JSONObject user = users.get(p.get("userId"));
                if (user == null || !user.getString("token").equals(p.get("token"))) {
                    return refuse(401, "token无效");
                }
                return ok(new JSONObject().put("uid", p.get("userId")));
            }
            case "/role/report":
                if (p.get("roleId") == null) {
                    return refuse(400, "缺少角色");
                }
                roles.put(p.get("roleId"), p);
                return ok(new JSONObject().put("roleId", p.get("roleId")));
            case "/user/register": {
                JSONObject user = newUser();
                user.put("password", String.format("%06d", (int) (Math.random() * 1000000)));
                user.put("token", UUID.randomUUID().toString());
                return ok(user);
            }
            case "/user/login":
                for (JSONObject user : users.values()) {
                    if (user.getString("userName").equals(p.get("userName")) && user.has("password")
                            && md5(user.getString("password")).equals(p.get("passwd"))) {
                        user.put("token", UUID.randomUUID().toString());
                        return ok(copyWithout(user, "password"));
                    }
                }
                return refuse(401, "账号或密码错误");
            case "/user/realname": {
                JSONObject user = users.get(p.get("uid"));
                if (user == null || !user.getString("token").equals(p.get("token"))) {
                    return refuse(401, "请先登录");
                }
                String idCard = String.valueOf(p.get("idCard"));
                if (!idCard.matches("\\d{17}[\\dXx]") || String.valueOf(p.get("realName")).isEmpty()) {
                    return refuse(400, "姓名或身份证号码错误");
                }
                LocalDate birthday = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                user.put("authState", 1).put("birthday", birthday.toString())
                        .put("age", Period.between(birthday, LocalDate.now()).getYears());
                return ok(new JSONObject().put("uid", user.getString("uid")).put("authState", 1)
                        .put("age", user.getInt("age")).put("birthday", user.getString("birthday")));
            }
            case "/pay/create":
                return ok(new JSONObject().put("orderNo", "S" + ids.incrementAndGet())
                        .put("cpOrderNo", p.get("cpOrderNo")).put("status", paid.contains(p.get("cpOrderNo")) ? 1 : 0));
            case "/word/check": {
                String content = String.valueOf(p.get("content"));
                int result = 0;
                for (String word : WORDS) {
                    if (content.contains(word)) {
                        result = 1;
                    }
                }
                return ok(new JSONObject().put("result", result));
            }
            case "/update":
                return updates.toString();
            default:
                return refuse(404, "未知请求");
        }
    }

    private JSONObject newUser() throws Exception {
        String uid = String.valueOf(ids.incrementAndGet());
        JSONObject user = new JSONObject().put("uid", uid).put("userName", "yd" + uid)
                .put("authState", 0).put("birthday", "").put("age", 0);
        users.put(uid, user);
        return user;
    }

    private static JSONObject copyWithout(JSONObject user, String key) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove(key);
        return copy;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                params.put(pair.substring(0, at), decode(pair.substring(at + 1)));
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static String ok(JSONObject content) {
        return new JSONObject(Map.of("statusCode", 200, "content", content.toString())).toString();
    }

    private static String refuse(int code, String message) {
        return new JSONObject(Map.of("statusCode", code, "statusInfo", message, "message", message)).toString();
    }
}

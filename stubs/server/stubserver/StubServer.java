/*
 * Stand-in for the app's server: a small HTTP server at the port of the app's server_url setting.
 * It keeps the users it registers and the devices bound to them, and checks the app's version
 * against the latest release it holds, whose file it serves (no file: an empty url). Answers are
 * JSON {code, msg, data}: code 0 is success, else msg says why.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    private static StubServer running;
    private final Gson gson = new Gson();
    /** email -> {user id, password} */
    private final Map<String, String[]> users = new ConcurrentHashMap<>();
    /** device id -> user id */
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private volatile int version = 1;
    private volatile String notice = "";
    private volatile boolean forced;
    private volatile byte[] file = new byte[0];

    /** Starts the server once; later calls return the running one. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
            running = new StubServer();
            http.createContext("/", running::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
        return running;
    }

    /** The latest release: apps below this version are told to update and fetch file. */
    public void setRelease(int version, String notice, boolean forced, byte[] file) {
        this.version = version;
        this.notice = notice;
        this.forced = forced;
        this.file = file;
    }

    /** The user id a device is bound to, or null. */
    public String boundUser(String devId) {
        return bindings.get(devId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer = file;
        if (!path.equals("/download/update.apk")) {
            JsonObject json = path.equals("/device/bind") ? form(body) : gson.fromJson(body, JsonObject.class);
            answer = gson.toJson(answer(path, json, exchange.getRequestHeaders().getFirst("Host")))
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private Map<String, Object> answer(String path, JsonObject request, String host) {
        String email = text(request, "userName");
        String password = text(request, "password");
        String[] user = users.get(email);
        switch (path) {
            case "/user/register":
                if (email.isEmpty() || password.isEmpty()) {
                    return reply(1, "Email and password are required", null);
                }
                if (users.putIfAbsent(email, new String[]{"u" + UUID.randomUUID(), password}) != null) {
                    return reply(1, "This email is already registered", null);
                }
                return session(users.get(email)[0]);
            case "/user/login":
                if (user == null) {
                    return reply(1, "No account for this email", null);
                }
                return user[1].equals(password) ? session(user[0]) : reply(1, "Wrong password", null);
            case "/device/bind":
                String userId = text(request, "userId");
                if (users.values().stream().noneMatch(known -> known[0].equals(userId))) {
                    return reply(1, "Unknown user", null);
                }
                bindings.put(text(request, "devId"), userId);
                return reply(0, "ok", null);
            case "/app/checkUpdate":
                Map<String, Object> data = new HashMap<>();
                data.put("isupgrade", version > Integer.parseInt(text(request, "appversion")) ? 1 : 0);
                data.put("appversion", String.valueOf(version));
                data.put("isforce", forced ? "1" : "0");
                data.put("notice", notice);
                data.put("url", file == null ? "" : "http://" + host + "/download/update.apk");
                return reply(0, "ok", data);
            default:
                return reply(1, "Unknown request " + path, null);
        }
    }

    private static Map<String, Object> session(String userId) {
        return reply(0, "ok", Map.of("token", UUID.randomUUID().toString(), "user", Map.of("id", userId)));
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static String text(JsonObject object, String name) {
        return object != null && object.has(name) ? object.get(name).getAsString().trim() : "";
    }

    private static JsonObject form(String body) {
        JsonObject form = new JsonObject();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.addProperty(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}

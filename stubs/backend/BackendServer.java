// Stand-in for the app's backend (not to be had here): a small working server for the six calls
// that app.data.repository.ApiService makes. Users are kept in memory.
// Start: BackendServer [port] [users.json]
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class BackendServer {
    public static class User {
        public String id, name, mobile, countryCode, profilePic;
    }

    private static final Gson GSON = new Gson();
    private static final PhoneNumberUtil PHONE = PhoneNumberUtil.getInstance();

    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** old client id -> new client id */
    public final Map<String, String> clientIds = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, args.length > 1 ? args[1] : null);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    public static BackendServer start(int port, String usersFile) throws IOException {
        BackendServer backend = new BackendServer();
        if (usersFile != null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(usersFile))) {
                List<User> list = GSON.fromJson(reader, new TypeToken<List<User>>() { }.getType());
                list.forEach(user -> backend.users.put(user.id, user));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.route(server, "/phoneNumberCheck", backend::phoneNumberCheck);
        backend.route(server, "/checkUserExist", backend::checkUserExist);
        backend.route(server, "/signUp", backend::signUp);
        backend.route(server, "/updateProfile", backend::updateProfile);
        backend.route(server, "/app_set_user", backend::setUser);
        backend.route(server, "/app_change_clientid", backend::changeClientId);
        server.start();
        return backend;
    }

    private void route(HttpServer server, String path, Function<JsonObject, Object> handler) {
        server.createContext(path, exchange -> {
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                Object answer = handler.apply(GSON.fromJson(reader, JsonObject.class));
                send(exchange, answer == null ? 400 : 200, answer == null ? Map.of("error", "bad request") : answer);
            } catch (RuntimeException e) {
                send(exchange, 400, Map.of("error", String.valueOf(e.getMessage())));
            }
        });
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    /** The number in international format with its region; for a number that is not valid, a message and no data. */
    Object phoneNumberCheck(JsonObject request) {
        try {
            Phonenumber.PhoneNumber number = PHONE.parse(text(request, "phone"), text(request, "countryCode"));
            if (!PHONE.isValidNumber(number)) {
                return Map.of("message", "not a valid number");
            }
            return Map.of("data", Map.of(
                    "internationalFormat", PHONE.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL),
                    "getRegionCode", PHONE.getRegionCodeForNumber(number)));
        } catch (NumberParseException e) {
            return Map.of("message", e.getMessage());
        }
    }

    private User find(String mobile, String countryCode) {
        return users.values().stream()
                .filter(u -> u.mobile.equals(mobile) && (countryCode == null || u.countryCode.equals(countryCode)))
                .findFirst().orElse(null);
    }

    private static Map<String, Object> userCheck(int code, User user) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        if (user != null) {
            data.add("value", GSON.toJsonTree(user));
        }
        return Map.of("data", data);
    }

    /** code 0: no such user; 1: a user with an empty name; 2: a user with a name. */
    Object checkUserExist(JsonObject request) {
        User user = find(text(request, "mobile"), text(request, "countryCode"));
        if (user == null) {
            return userCheck(0, null);
        }
        return userCheck(user.name == null || user.name.isEmpty() ? 1 : 2, user);
    }

    Object signUp(JsonObject request) {
        User user = new User();
        user.id = UUID.randomUUID().toString();
        user.name = text(request, "name");
        user.mobile = text(request, "mobile");
        user.countryCode = text(request, "countryCode");
        user.profilePic = text(request, "profilePic");
        users.put(user.id, user);
        return userCheck(2, user);
    }

    Object updateProfile(JsonObject request) {
        User user = find(text(request, "mobile"), null);
        if (user == null) {
            return userCheck(0, null);
        }
        user.name = text(request, "name");
        user.profilePic = text(request, "profilePic");
        return userCheck(2, user);
    }

    Object setUser(JsonObject request) {
        User user = users.get(text(request, "id"));
        if (user == null) {
            return null;
        }
        user.name = text(request, "name");
        user.mobile = text(request, "mobile");
        user.profilePic = text(request, "profilePic");
        return Map.of("status", 200);
    }

    Object changeClientId(JsonObject request) {
        clientIds.put(text(request, "oldId"), text(request, "newId"));
        return Map.of("status", 200);
    }
}

/*
 * Stand-in for the app's server (the real one can't be had): the in-memory state of the loopback
 * backend, seeded from stubs/server/seed.json and kept as the seed's JSON tree.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** The seed tree, changed in place by the actions: users, firstTypes, types, coupons, ... */
    final JsonObject db;
    /** loginKey -> userId of every login made since the start. */
    private final Map<String, String> sessions = new HashMap<>();

    private Store(JsonObject db) {
        this.db = db;
    }

    public static Store load(Path seed) throws IOException {
        String json = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(json).getAsJsonObject());
    }

    /** The named list of the seed, created empty when the seed has none (orders, for example). */
    JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    JsonObject object(String name) {
        return db.has(name) ? db.getAsJsonObject(name) : new JsonObject();
    }

    /** The first element of the named list whose key has the given value, or null. */
    JsonObject find(String listName, String key, String value) {
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    JsonObject user(String userId) {
        return find("users", "userId", userId);
    }

    /** A new user with the next free id (a WeChat login with no account yet). */
    JsonObject addUser(String openId) {
        long max = 1000;
        for (JsonElement e : list("users")) {
            max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "userId")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(max + 1));
        user.addProperty("phoneNumber", "");
        user.addProperty("password", "");
        user.addProperty("openId", openId);
        user.addProperty("payPassword", "");
        user.addProperty("accountTotal", "0");
        user.addProperty("inviteCode", "YC" + (max + 1));
        user.addProperty("tag", "");
        list("users").add(user);
        return user;
    }

    String newSession(String userId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, userId);
        return key;
    }

    /** The user id when loginKey was handed to loginId by a login and the user still exists. */
    String sessionUser(String loginId, String loginKey) {
        String userId = loginKey == null ? null : sessions.get(loginKey);
        return userId != null && userId.equals(loginId) && user(userId) != null ? userId : null;
    }

    /** The string value of key, or null when it is missing or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A money string as the app shows it: "12.5" -> "12.50"; empty counts as 0. */
    static String money(String value) {
        return decimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal decimal(String value) {
        return isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A copy of the given keys of src (the missing ones left out). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (src.has(key)) {
                out.add(key, src.get(key).deepCopy());
            }
        }
        return out;
    }
}

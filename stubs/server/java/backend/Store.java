/*
 * Stand-in for the app's server (the real one can't be had): the in-memory state of the loopback
 * backend, seeded from stubs/server/seed.json and kept as the seed's JSON tree, with the lookups,
 * ids, SMS codes and messages that several actions share.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    /** The seed tree, changed in place by the actions: users, firstTypes, types, coupons, ... */
    final JsonObject db;
    /** loginKey -> userId of every login made since the start. */
    private final Map<String, String> sessions = new HashMap<>();
    /** phone + purpose -> {code, expiry in ms} of the SMS codes sent and not used yet. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    /** phone -> the last SMS code sent, for tests only (see lastSmsCode). */
    private static final Map<String, String> LAST_SMS_CODES = new ConcurrentHashMap<>();
    /** Uploaded files by name (uploadImg). */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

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

    /** A new user with the next free id (a WeChat login with no account yet, or a registration). */
    JsonObject addUser(String openId) {
        long id = nextId("users", "userId");
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(id));
        user.addProperty("phoneNumber", "");
        user.addProperty("password", "");
        user.addProperty("openId", openId);
        user.addProperty("payPassword", "");
        user.addProperty("accountTotal", "0");
        user.addProperty("cashTotal", "0");
        user.addProperty("inviterId", "");
        user.addProperty("inviteCode", "YC" + id);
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

    /** The next number for the key of a list: one more than the largest there, at least 1001. */
    long nextId(String listName, String key) {
        long max = 1000;
        for (JsonElement e : list(listName)) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
            } catch (RuntimeException ignored) {
                // an id that isn't a number takes no part
            }
        }
        return max + 1;
    }

    /** A new 6-digit code for phone and purpose (sendSMS type), valid for 10 minutes. */
    String newSmsCode(String phone, String purpose) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + purpose, new String[] {code, String.valueOf(System.currentTimeMillis() + 600000L)});
        LAST_SMS_CODES.put(phone, code);
        return code;
    }

    /** True when code is the live code sent to phone for purpose; a matching code is used up. */
    boolean useSmsCode(String phone, String purpose, String code) {
        String[] sent = smsCodes.get(phone + "|" + purpose);
        if (sent == null || code == null || !sent[0].equals(code.trim())
                || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            return false;
        }
        smsCodes.remove(phone + "|" + purpose);
        return true;
    }

    /** The last SMS code sent to phone by any running backend; for tests, not part of the app's protocol. */
    public static String lastSmsCode(String phone) {
        return LAST_SMS_CODES.get(phone);
    }

    /** A system message to userId ("" for everybody), as getSystemMessageList hands it out. */
    void addMessage(String userId, String content, String redirectType, String redirectValue, String sysType) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId("messages", "id")));
        m.addProperty("userId", userId);
        m.addProperty("createTime", now());
        m.addProperty("content", content);
        m.addProperty("senderNickname", "系统消息");
        m.addProperty("receiverNickname", "");
        m.addProperty("redirectType", redirectType);
        m.addProperty("redirectValue", redirectValue);
        m.addProperty("redirectName", "");
        m.addProperty("sysType", sysType);
        list("messages").add(m);
    }

    /** The catalogue product with that id, with its type's typeId added, or null. */
    JsonObject product(String productId) {
        for (JsonElement t : list("types")) {
            for (JsonElement p : array(t.getAsJsonObject(), "productList")) {
                if (productId != null && productId.equals(str(p.getAsJsonObject(), "productId"))) {
                    JsonObject product = p.getAsJsonObject().deepCopy();
                    product.addProperty("typeId", str(t.getAsJsonObject(), "typeId"));
                    return product;
                }
            }
        }
        return null;
    }

    static JsonObject attr(JsonObject product, String attrId) {
        for (JsonElement a : array(product, "productAttrList")) {
            if (attrId.equals(str(a.getAsJsonObject(), "attrId"))) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Now as the app shows times: "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app hashes passwords. */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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

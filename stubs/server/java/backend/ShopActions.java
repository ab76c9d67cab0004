/*
 * Stand-in for the app's server (the real one can't be had): the actions of the loopback backend,
 * each computed from the Store and the request. These are login and what the four main tabs send
 * when they open: home (index_V3_0, getIndexAd, getProductHotList, checkVersion), categories
 * (getFirstTypeList, getTypeList), cart (checkPrice_V3_0) and the centre page (my); and the cart
 * that the app keeps on the server for each user (synCart stores it, getCartList gives it back).
 */
package backend;

import static backend.Store.array;
import static backend.Store.attr;
import static backend.Store.decimal;
import static backend.Store.isEmpty;
import static backend.Store.money;
import static backend.Store.pick;
import static backend.Store.str;
import static backend.Store.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ShopActions {

    private final Store store;

    private ShopActions(Store store) {
        this.store = store;
    }

    static void register(AppServer server, Store store) {
        ShopActions actions = new ShopActions(store);
        server.register("login", false, actions::login);
        server.register("my", true, actions::my);
        server.register("index_V3_0", false, actions::homepage);
        server.register("getIndexAd", false, actions::indexAd);
        server.register("getProductHotList", false, actions::hotList);
        server.register("checkVersion", false, actions::checkVersion);
        server.register("getFirstTypeList", false, actions::firstTypes);
        server.register("getTypeList", false, actions::types);
        server.register("checkPrice_V3_0", false, actions::checkPrice);
        server.register("synCart", true, actions::synCart);
        server.register("getCartList", true, call -> array(store.user(call.userId), "cart").deepCopy());
    }

    /** typeId "0": phoneNumber + MD5 password; typeId "1": WeChat openId (a new user on first use). */
    private JsonElement login(AppServer.Call call) throws AppServer.Failure {
        String typeId = str(call.params, "typeId");
        JsonObject user;
        if ("1".equals(typeId)) {
            String openId = str(call.params, "openId");
            if (isEmpty(openId)) {
                throw new AppServer.Failure("1", "微信授权失败");
            }
            user = store.find("users", "openId", openId);
            if (user == null) {
                user = store.addUser(openId);
            }
        } else {
            String phone = str(call.params, "phoneNumber");
            user = isEmpty(phone) ? null : store.find("users", "phoneNumber", phone);
            if (user == null) {
                throw new AppServer.Failure("1", "该手机号尚未注册");
            }
            String password = str(call.params, "password");
            if (isEmpty(password) || !password.equalsIgnoreCase(str(user, "password"))) {
                throw new AppServer.Failure("1", "密码错误");
            }
        }
        call.msg = "登录成功";
        return loginInfo(store, user, isEmpty(typeId) ? "0" : typeId);
    }

    /** The PSUserInfo of a new login of user: login, and checkSMS_V2_1 when it binds a phone. */
    static JsonObject loginInfo(Store store, JsonObject user, String typeId) {
        String userId = str(user, "userId");
        JsonObject info = new JsonObject();
        info.addProperty("loginId", userId);
        info.addProperty("loginKey", store.newSession(userId));
        info.addProperty("phoneNumber", str(user, "phoneNumber"));
        info.addProperty("accountTotal", money(str(user, "accountTotal")));
        info.addProperty("isPay", isEmpty(str(user, "payPassword")) ? "0" : "1");
        info.addProperty("typeId", typeId);
        info.addProperty("tag", str(user, "tag"));
        info.addProperty("inviteCode", str(user, "inviteCode"));
        return info;
    }

    /** Balance, usable coupons (unused, not expired) and orders (not deleted) of the user. */
    private JsonElement my(AppServer.Call call) {
        long now = System.currentTimeMillis();
        int coupons = 0;
        for (JsonElement e : store.list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (call.userId.equals(str(c, "userId")) && !c.get("used").getAsBoolean()
                    && c.get("endTime").getAsLong() >= now) {
                coupons++;
            }
        }
        int orders = 0;
        for (JsonElement e : store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (call.userId.equals(str(o, "userId")) && !"04".equals(str(o, "orderState"))) {
                orders++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("accountTotal", money(str(store.user(call.userId), "accountTotal")));
        info.addProperty("couponsCount", String.valueOf(coupons));
        info.addProperty("orderCount", String.valueOf(orders));
        return info;
    }

    /** Keeps the cart list as the app sends it (PSProductInfo objects) as the user's cart. */
    private JsonElement synCart(AppServer.Call call) {
        store.user(call.userId).add("cart", array(call.params, "cartList").deepCopy());
        return new JsonObject();
    }

    /** Banners and the home tiles; the flash sale is left out once it ended or left the catalogue. */
    private JsonElement homepage(AppServer.Call call) {
        JsonObject config = store.object("homeConfig").deepCopy();
        if (!flashSaleOn(config)) {
            for (String key : new String[] {"firstTypeId", "typeId", "productId", "productAttrId", "endTime"}) {
                config.addProperty(key, "");
            }
        }
        JsonObject index = new JsonObject();
        index.add("bannerList", store.list("banners").deepCopy());
        index.add("configVO", config);
        return index;
    }

    private boolean flashSaleOn(JsonObject config) {
        JsonObject product = store.product(str(config, "productId"));
        if (product == null || !str(product, "typeId").equals(str(config, "typeId"))
                || (!isEmpty(str(config, "productAttrId")) && attr(product, str(config, "productAttrId")) == null)) {
            return false;
        }
        try {
            String end = str(config, "endTime");
            return end != null
                    && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(end).getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /** The holiday pop-up; an empty imgUrl means none. */
    private JsonElement indexAd(AppServer.Call call) {
        JsonObject notice = store.object("holiday").deepCopy();
        if (!notice.has("imgUrl")) {
            notice.addProperty("imgUrl", "");
        }
        return notice;
    }

    /** Every product (one row per attribute) by sales, best first; start = offset, end = page size. */
    private JsonElement hotList(AppServer.Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement t : store.list("types")) {
            JsonObject type = t.getAsJsonObject();
            JsonObject firstType = store.find("firstTypes", "firstTypeId", str(type, "firstTypeId"));
            for (JsonElement p : array(type, "productList")) {
                JsonObject product = p.getAsJsonObject();
                JsonArray attrs = array(product, "productAttrList");
                if (attrs.size() == 0) {
                    rows.add(hotRow(type, firstType, product, null));
                }
                for (JsonElement a : attrs) {
                    rows.add(hotRow(type, firstType, product, a.getAsJsonObject()));
                }
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> toInt(str(row, "sales"), 0)).reversed());
        int start = Math.min(Math.max(toInt(str(call.params, "start"), 0), 0), rows.size());
        int end = Math.min(start + Math.max(toInt(str(call.params, "end"), 10), 0), rows.size());
        JsonArray page = new JsonArray();
        rows.subList(start, end).forEach(page::add);
        return page;
    }

    private static JsonObject hotRow(JsonObject type, JsonObject firstType, JsonObject product, JsonObject attr) {
        JsonObject row = new JsonObject();
        row.addProperty("queryId", attr == null ? str(product, "productId") : str(attr, "attrId"));
        row.addProperty("firstTypeId", str(type, "firstTypeId"));
        row.addProperty("firstTypeName", str(firstType, "firstTypeName"));
        row.addProperty("typeId", str(type, "typeId"));
        row.addProperty("productId", str(product, "productId"));
        row.addProperty("productAttrId", attr == null ? "" : str(attr, "attrId"));
        row.addProperty("productName", str(product, "productName") + (attr == null ? "" : " " + str(attr, "attrName")));
        row.addProperty("productPrice", money(attr == null ? str(product, "productPrice") : str(attr, "attrPrice")));
        String original = str(attr == null ? product : attr, "original");
        row.addProperty("original", isEmpty(original) ? "" : money(original));
        row.addProperty("sales", str(attr == null ? product : attr, "sales"));
        row.addProperty("contrastImgUrl", attr == null ? str(product, "productImgUrl") : str(attr, "attrImgUrl"));
        return row;
    }

    private JsonElement checkVersion(AppServer.Call call) {
        return store.object("appVersion").deepCopy();
    }

    private JsonElement firstTypes(AppServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("firstTypes")) {
            out.add(pick(e.getAsJsonObject(), "firstTypeId", "firstTypeName"));
        }
        return out;
    }

    /** The types of one first type with their products and attributes, as the categories tab lists them. */
    private JsonElement types(AppServer.Call call) {
        String firstTypeId = str(call.params, "firstTypeId");
        JsonArray out = new JsonArray();
        for (JsonElement t : store.list("types")) {
            JsonObject type = t.getAsJsonObject();
            if (!str(type, "firstTypeId").equals(firstTypeId)) {
                continue;
            }
            JsonArray products = new JsonArray();
            for (JsonElement p : array(type, "productList")) {
                JsonObject product = pick(p.getAsJsonObject(), "productId", "productName", "productSmallImgUrl");
                JsonArray attrs = new JsonArray();
                for (JsonElement a : array(p.getAsJsonObject(), "productAttrList")) {
                    attrs.add(pick(a.getAsJsonObject(), "attrId", "attrName", "attrSmallImgUrl"));
                }
                product.add("productAttrList", attrs);
                products.add(product);
            }
            JsonObject entity = pick(type, "typeId", "typeName");
            entity.add("productList", products);
            out.add(entity);
        }
        return out;
    }

    /**
     * Checks the cart's prices against the catalogue. Only the items that differ come back: flag
     * "0" for an item no longer in the catalogue, "2" with the current price for a changed price.
     * An item with attributes is priced per attribute (attrId), one without by its productId.
     */
    private JsonElement checkPrice(AppServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement t : array(call.params, "pdtTypeList")) {
            for (JsonElement p : array(t.getAsJsonObject(), "pdtList")) {
                JsonObject item = p.getAsJsonObject();
                String productId = str(item, "productId");
                JsonObject product = store.product(productId);
                boolean hasAttr = false;
                for (JsonElement a : array(item, "attrList")) {
                    String attrId = str(a.getAsJsonObject(), "attrId");
                    if (isEmpty(attrId)) {
                        continue;
                    }
                    hasAttr = true;
                    // a repair line's attributes carry the products they belong to
                    String attrProductId = str(a.getAsJsonObject(), "productId");
                    if (isEmpty(attrProductId)) {
                        attrProductId = productId;
                    }
                    JsonObject owner = store.product(attrProductId);
                    JsonObject attr = owner == null ? null : attr(owner, attrId);
                    String sent = str(a.getAsJsonObject(), "attrPrice");
                    if (attr == null) {
                        out.add(priceRow(attrProductId, attrId, money(sent), "0"));
                    } else if (decimal(sent).compareTo(decimal(str(attr, "attrPrice"))) != 0) {
                        out.add(priceRow(attrProductId, attrId, money(str(attr, "attrPrice")), "2"));
                    }
                }
                if (hasAttr) {
                    continue;
                }
                String sent = str(item, "productPrice");
                if (product == null) {
                    out.add(priceRow(productId, "", money(sent), "0"));
                } else if (decimal(sent).compareTo(decimal(str(product, "productPrice"))) != 0) {
                    out.add(priceRow(productId, "", money(str(product, "productPrice")), "2"));
                }
            }
        }
        return out;
    }

    private static JsonObject priceRow(String productId, String attrId, String price, String flag) {
        JsonObject row = new JsonObject();
        row.addProperty("productId", productId);
        row.addProperty("attrId", attrId);
        row.addProperty("productPrice", price);
        row.addProperty("flag", flag);
        return row;
    }
}

/*
 * Stand-in for the app's server (the real one can't be had): the account actions of the loopback
 * backend, each computed from the Store and the request: SMS codes, registration, password and
 * pay-password changes, phone binding, invite rewards and their withdrawal, addresses, coupons,
 * recharge cards and packages, system messages and feedback. No SMS leaves the machine: the code
 * is kept per phone and purpose, and tests read it with Store.lastSmsCode.
 */
package backend;

import static backend.Store.decimal;
import static backend.Store.isEmpty;
import static backend.Store.money;
import static backend.Store.pick;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class AccountActions {

    private static final String[] ADDRESS_KEYS = {"id", "userId", "userName", "gender", "phoneNumber", "province",
            "city", "cityCode", "area", "areaCode", "street", "address", "addressLat", "addressLng", "flag"};
    private static final String[] COUPON_KEYS = {"id", "money", "discount", "discountMoney", "coDesc", "startTime",
            "endTime", "firstTypeId", "firstTypeName", "typeId", "typeName", "productId", "productName",
            "productAttrId", "productAttrName", "productNumber"};

    private final Store store;

    private AccountActions(Store store) {
        this.store = store;
    }

    static void register(AppServer server, Store store) {
        AccountActions actions = new AccountActions(store);
        server.register("sendSMS", false, actions::sendSms);
        server.register("checkSMS", false, actions::checkSms);
        server.register("checkSMS_V2_1", false, actions::checkSmsV21);
        server.register("getInviteCode", true, actions::inviteCode);
        server.register("initCash", true, actions::initCash);
        server.register("cash", true, actions::cash);
        server.register("getCashList", true, actions::cashList);
        server.register("feedback", true, actions::feedback);
        server.register("getSystemMessageList", true, actions::messages);
        server.register("getAddressList", true, call -> actions.addresses(call.userId));
        server.register("getAddressList_V2_3", true, actions::addressesWithFreight);
        server.register("addAddress", true, actions::addAddress);
        server.register("updateAddress", true, actions::updateAddress);
        server.register("deleteAddress", true, actions::deleteAddress);
        server.register("getAreaConfig", false, call -> store.object("areaConfig").deepCopy());
        server.register("getCouponsList_V3_0", true, actions::coupons);
        server.register("getCouponsList", true, actions::coupons);
        server.register("addCoupons", true, actions::addCoupons);
        server.register("initRecharge", true, actions::initRecharge);
        server.register("recharge", true, actions::recharge);
        server.register("rechargeCode", true, actions::rechargeCode);
    }

    /** type "2" register (phone not registered yet), "F"/"D" password reset (registered), "B" bind. */
    private JsonElement sendSms(AppServer.Call call) throws AppServer.Failure {
        String phone = phone(call.params);
        String type = str(call.params, "type");
        boolean registered = store.find("users", "phoneNumber", phone) != null;
        if ("2".equals(type) && registered) {
            throw new AppServer.Failure("1", "该手机号已注册");
        } else if (("F".equals(type) || "D".equals(type)) && !registered) {
            throw new AppServer.Failure("1", "该手机号尚未注册");
        } else if (!"2".equals(type) && !"F".equals(type) && !"D".equals(type) && !"B".equals(type)) {
            throw new AppServer.Failure("1", "验证码类型错误");
        }
        store.newSmsCode(phone, type);
        call.msg = "验证码已发送";
        return new JsonObject();
    }

    /** Sets a new login password ("F", "R") or pay password ("D") after the SMS code of that purpose. */
    private JsonElement checkSms(AppServer.Call call) throws AppServer.Failure {
        String phone = phone(call.params);
        String type = str(call.params, "verifyType");
        JsonObject user = store.find("users", "phoneNumber", phone);
        if (user == null) {
            throw new AppServer.Failure("1", "该手机号尚未注册");
        }
        String password = required(call.params, "password", "请输入新密码");
        String purpose = "R".equals(type) ? "F" : type;
        if (!("F".equals(purpose) || "D".equals(purpose)) || !store.useSmsCode(phone, purpose, str(call.params, "verifyCode"))) {
            throw new AppServer.Failure("1", "验证码错误或已过期");
        }
        user.addProperty("D".equals(purpose) ? "payPassword" : "password", password.toLowerCase(Locale.ROOT));
        call.msg = "密码修改成功";
        return new JsonObject();
    }

    /**
     * verifyType "2" registers the phone (SMS code, optional invite code); "1" sets the pay password
     * of the logged-in user, whose login password hash comes as verifyCode; "B" binds the phone to
     * the logged-in (WeChat) user, joining the account that already has that phone, and answers a
     * new login.
     */
    private JsonElement checkSmsV21(AppServer.Call call) throws AppServer.Failure {
        JsonObject p = call.params;
        String type = str(p, "verifyType");
        String phone = phone(p);
        if ("2".equals(type)) {
            if (store.find("users", "phoneNumber", phone) != null) {
                throw new AppServer.Failure("1", "该手机号已注册");
            }
            String password = required(p, "password", "请输入密码");
            JsonObject inviter = inviter(p);
            if (!store.useSmsCode(phone, "2", str(p, "verifyCode"))) {
                throw new AppServer.Failure("1", "验证码错误或已过期");
            }
            JsonObject user = store.addUser("");
            user.addProperty("phoneNumber", phone);
            user.addProperty("password", password.toLowerCase(Locale.ROOT));
            reward(inviter, user);
            call.msg = "注册成功";
            return new JsonObject();
        }
        String userId = store.sessionUser(str(call.commonParams, "loginId"), str(call.commonParams, "loginKey"));
        if (userId == null) {
            throw new AppServer.Failure("2", "登录已失效，请重新登录");
        }
        JsonObject user = store.user(userId);
        if ("1".equals(type)) {
            if (!phone.equals(str(user, "phoneNumber"))) {
                throw new AppServer.Failure("1", "手机号与登录账号不符");
            }
            if (!String.valueOf(str(p, "verifyCode")).equalsIgnoreCase(str(user, "password"))) {
                throw new AppServer.Failure("1", "登录密码错误");
            }
            user.addProperty("payPassword", required(p, "password", "请输入支付密码").toLowerCase(Locale.ROOT));
            call.msg = "支付密码设置成功";
            return new JsonObject();
        }
        if (!"B".equals(type)) {
            throw new AppServer.Failure("1", "验证类型错误");
        }
        JsonObject inviter = inviter(p);
        JsonObject owner = store.find("users", "phoneNumber", phone);
        if (owner != null && owner != user) {
            if (!isEmpty(str(owner, "openId")) && !str(owner, "openId").equals(str(user, "openId"))) {
                throw new AppServer.Failure("1", "该手机号已绑定其他微信账号");
            }
        }
        if (!store.useSmsCode(phone, "B", str(p, "verifyCode"))) {
            throw new AppServer.Failure("1", "验证码错误或已过期");
        }
        if (owner != null && owner != user) {
            owner.addProperty("openId", str(user, "openId"));
            for (String list : new String[] {"orders", "addresses", "coupons", "cashRecords", "recharges"}) {
                for (JsonElement e : store.list(list)) {
                    if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                        e.getAsJsonObject().addProperty("userId", str(owner, "userId"));
                    }
                }
            }
            store.list("users").remove(user);
            user = owner;
        } else {
            user.addProperty("phoneNumber", phone);
        }
        reward(inviter, user);
        call.msg = "绑定成功";
        return ShopActions.loginInfo(store, user, "1");
    }

    /** The user with the invite code sent, null when none was sent; an unknown code fails. */
    private JsonObject inviter(JsonObject params) throws AppServer.Failure {
        String code = str(params, "inviteCode");
        if (isEmpty(code) || code.trim().isEmpty()) {
            return null;
        }
        for (JsonElement e : store.list("users")) {
            if (code.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "inviteCode"))) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Failure("1", "邀请码不存在");
    }

    /** A user invited for the first time credits the inviter's reward (cashTotal) once. */
    private void reward(JsonObject inviter, JsonObject user) {
        if (inviter != null && inviter != user && isEmpty(str(user, "inviterId"))) {
            user.addProperty("inviterId", str(inviter, "userId"));
            add(inviter, "cashTotal", decimal(str(store.object("invite"), "money")));
        }
    }

    private JsonElement inviteCode(AppServer.Call call) {
        JsonObject user = store.user(call.userId);
        JsonObject invite = store.object("invite");
        JsonObject out = pick(invite, "money", "shareTitle");
        out.addProperty("inviteCode", str(user, "inviteCode"));
        out.addProperty("cashTotal", money(str(user, "cashTotal")));
        out.addProperty("smsContent", String.valueOf(str(invite, "smsContent")).replace("{code}", str(user, "inviteCode")));
        out.addProperty("shareDesc", String.valueOf(str(invite, "shareDesc")).replace("{code}", str(user, "inviteCode")));
        return out;
    }

    private JsonElement initCash(AppServer.Call call) {
        JsonObject out = pick(store.object("invite"), "min", "max", "alipayDesc", "balanceDesc");
        out.addProperty("money", money(str(store.user(call.userId), "cashTotal")));
        return out;
    }

    /**
     * Withdraws invite reward between the configured min and max: payType "1" moves it to the
     * balance at once, "0" records an Alipay transfer that waits for the back office (state "0").
     */
    private JsonElement cash(AppServer.Call call) throws AppServer.Failure {
        JsonObject p = call.params;
        JsonObject user = store.user(call.userId);
        JsonObject invite = store.object("invite");
        BigDecimal amount;
        try {
            amount = decimal(str(p, "money"));
        } catch (NumberFormatException e) {
            throw new AppServer.Failure("1", "提现金额不正确");
        }
        if (amount.signum() <= 0 || amount.compareTo(decimal(str(invite, "min"))) < 0
                || amount.compareTo(decimal(str(invite, "max"))) > 0) {
            throw new AppServer.Failure("1", "提现金额需在" + str(invite, "min") + "元至" + str(invite, "max") + "元之间");
        }
        if (amount.compareTo(decimal(str(user, "cashTotal"))) > 0) {
            throw new AppServer.Failure("1", "可提现金额不足");
        }
        String payType = str(p, "payType");
        if ("0".equals(payType)) {
            required(p, "alipayAccount", "请输入支付宝账号");
            required(p, "userName", "请输入真实姓名");
        } else if (!"1".equals(payType)) {
            throw new AppServer.Failure("1", "提现方式错误");
        }
        add(user, "cashTotal", amount.negate());
        if ("1".equals(payType)) {
            add(user, "accountTotal", amount);
        }
        JsonObject record = new JsonObject();
        long id = store.nextId("cashRecords", "id");
        record.addProperty("id", String.valueOf(id));
        record.addProperty("orderId", "C" + day() + id);
        record.addProperty("userId", call.userId);
        record.addProperty("money", money(amount.toPlainString()));
        record.addProperty("payType", payType);
        record.addProperty("alipayAccount", "0".equals(payType) ? str(p, "alipayAccount") : "");
        record.addProperty("userName", "0".equals(payType) ? str(p, "userName") : "");
        record.addProperty("state", "1".equals(payType) ? "1" : "0");
        record.addProperty("createTime", Store.now());
        store.list("cashRecords").add(record);
        call.msg = "提现成功";
        return new JsonObject();
    }

    private JsonElement cashList(AppServer.Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("cashRecords")) {
            if (call.userId.equals(str(e.getAsJsonObject(), "userId"))) {
                rows.add(0, pick(e.getAsJsonObject(), "orderId", "money", "payType", "alipayAccount", "userName", "state", "createTime"));
            }
        }
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private JsonElement feedback(AppServer.Call call) throws AppServer.Failure {
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", call.userId);
        entry.addProperty("feedback", required(call.params, "feedback", "请输入反馈内容"));
        entry.addProperty("createTime", Store.now());
        store.list("feedback").add(entry);
        call.msg = "提交成功，感谢您的反馈";
        return new JsonObject();
    }

    /**
     * The messages to the user and to everybody created after time (a value that this action
     * handed out before; empty: all), and the time to send next.
     */
    private JsonElement messages(AppServer.Call call) {
        String since = str(call.params, "time");
        String latest = isEmpty(since) ? "" : since;
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = str(m, "userId");
            if (!isEmpty(to) && !to.equals(call.userId)) {
                continue;
            }
            String created = str(m, "createTime");
            if (isEmpty(since) || created.compareTo(since) > 0) {
                JsonObject out = m.deepCopy();
                out.remove("userId");
                out.addProperty("hasRead", "0");
                list.add(out);
            }
            if (created.compareTo(latest) > 0) {
                latest = created;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("time", latest);
        out.add("list", list);
        return out;
    }

    private JsonElement addresses(String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("addresses")) {
            if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                out.add(pick(e.getAsJsonObject(), ADDRESS_KEYS));
            }
        }
        return out;
    }

    /** The addresses with the older city/outer freight of the default one (else the first). */
    private JsonElement addressesWithFreight(AppServer.Call call) {
        JsonArray list = addresses(call.userId).getAsJsonArray();
        JsonObject chosen = list.size() == 0 ? null : list.get(0).getAsJsonObject();
        for (JsonElement e : list) {
            if ("0".equals(str(e.getAsJsonObject(), "flag"))) {
                chosen = e.getAsJsonObject();
                break;
            }
        }
        JsonObject out = new JsonObject();
        out.add("freightVo", OrderActions.cityFreight(store, str(chosen, "addressLng"), str(chosen, "addressLat")));
        out.add("addressList", list);
        return out;
    }

    /** A new address; the answer also carries it beside the envelope, where the app reads it. */
    private JsonElement addAddress(AppServer.Call call) throws AppServer.Failure {
        JsonObject address = new JsonObject();
        address.addProperty("id", String.valueOf(store.nextId("addresses", "id")));
        address.addProperty("flag", "1");
        fillAddress(address, call);
        store.list("addresses").add(address);
        call.msg = "添加成功";
        call.topLevel = pick(address, ADDRESS_KEYS);
        return pick(address, ADDRESS_KEYS);
    }

    private JsonElement updateAddress(AppServer.Call call) throws AppServer.Failure {
        fillAddress(ownAddress(call), call);
        call.msg = "修改成功";
        return new JsonObject();
    }

    private JsonElement deleteAddress(AppServer.Call call) throws AppServer.Failure {
        store.list("addresses").remove(ownAddress(call));
        call.msg = "删除成功";
        return new JsonObject();
    }

    private JsonObject ownAddress(AppServer.Call call) throws AppServer.Failure {
        JsonObject address = store.find("addresses", "id", str(call.params, "id"));
        if (address == null || !call.userId.equals(str(address, "userId"))) {
            throw new AppServer.Failure("1", "地址不存在");
        }
        return address;
    }

    /** Copies the sent fields; a name, phone and address are needed, and flag "0" makes it the one default. */
    private void fillAddress(JsonObject address, AppServer.Call call) throws AppServer.Failure {
        for (String key : ADDRESS_KEYS) {
            if (!"id".equals(key) && str(call.params, key) != null) {
                address.addProperty(key, str(call.params, key));
            }
        }
        address.addProperty("userId", call.userId);
        if (isEmpty(str(address, "userName")) || isEmpty(str(address, "phoneNumber"))) {
            throw new AppServer.Failure("1", "请填写联系人和手机号");
        }
        if (isEmpty(str(address, "address")) && isEmpty(str(address, "street"))) {
            throw new AppServer.Failure("1", "请填写详细地址");
        }
        if ("0".equals(str(address, "flag"))) {
            for (JsonElement e : store.list("addresses")) {
                JsonObject other = e.getAsJsonObject();
                if (other != address && call.userId.equals(str(other, "userId"))) {
                    other.addProperty("flag", "1");
                }
            }
        }
    }

    /** The user's coupons that are unused and not expired, the soonest to expire first. */
    private JsonElement coupons(AppServer.Call call) {
        long now = System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (call.userId.equals(str(c, "userId")) && !c.get("used").getAsBoolean() && c.get("endTime").getAsLong() >= now) {
                rows.add(pick(c, COUPON_KEYS));
            }
        }
        rows.sort(Comparator.comparingLong(c -> c.get("endTime").getAsLong()));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** Redeems a code for its coupon: once per user, and while the code has some left. */
    private JsonElement addCoupons(AppServer.Call call) throws AppServer.Failure {
        String code = required(call.params, "code", "请输入兑换码").trim();
        JsonObject entry = null;
        for (JsonElement e : store.list("couponCodes")) {
            if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) {
                entry = e.getAsJsonObject();
            }
        }
        if (entry == null) {
            throw new AppServer.Failure("1", "兑换码不存在");
        }
        JsonArray redeemed = Store.array(entry, "redeemedBy");
        if (redeemed.contains(new JsonPrimitive(call.userId))) {
            throw new AppServer.Failure("1", "您已兑换过该兑换码");
        }
        if (redeemed.size() >= Store.toInt(str(entry, "limit"), Integer.MAX_VALUE)) {
            throw new AppServer.Failure("1", "该兑换码已兑完");
        }
        redeemed.add(call.userId);
        entry.add("redeemedBy", redeemed);
        JsonObject coupon = giveCoupon(store, call.userId, entry.getAsJsonObject("coupon"));
        call.msg = "兑换成功";
        return pick(coupon, COUPON_KEYS);
    }

    /** A coupon for userId made from a template, valid from now for the template's days. */
    static JsonObject giveCoupon(Store store, String userId, JsonObject template) {
        JsonObject coupon = template.deepCopy();
        long now = System.currentTimeMillis();
        coupon.addProperty("id", String.valueOf(store.nextId("coupons", "id")));
        coupon.addProperty("userId", userId);
        coupon.addProperty("used", false);
        coupon.addProperty("startTime", now);
        coupon.addProperty("endTime", now + Store.toInt(str(template, "days"), 30) * 86400000L);
        coupon.remove("days");
        store.list("coupons").add(coupon);
        return coupon;
    }

    private JsonElement initRecharge(AppServer.Call call) {
        JsonObject config = store.object("rechargeConfig");
        JsonObject out = new JsonObject();
        out.addProperty("accountTotal", money(str(store.user(call.userId), "accountTotal")));
        out.addProperty("explain", str(config, "explain"));
        out.add("rechargeList", Store.array(config, "rechargeList").deepCopy());
        return out;
    }

    /**
     * A recharge order for money through payType ("0" Alipay, "1" WeChat), with the bonus of the
     * package of that amount. It waits for its payment (wxPay/securePay typeId "1"), which the
     * stand-in payment services never confirm.
     */
    private JsonElement recharge(AppServer.Call call) throws AppServer.Failure {
        BigDecimal amount;
        try {
            amount = decimal(str(call.params, "money"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        String payType = str(call.params, "payType");
        if (amount.signum() <= 0) {
            throw new AppServer.Failure("1", "充值金额不正确");
        }
        if (!"0".equals(payType) && !"1".equals(payType)) {
            throw new AppServer.Failure("1", "支付方式错误");
        }
        String give = "0";
        for (JsonElement e : Store.array(store.object("rechargeConfig"), "rechargeList")) {
            if (decimal(str(e.getAsJsonObject(), "recharge")).compareTo(amount) == 0) {
                give = str(e.getAsJsonObject(), "give");
            }
        }
        long id = store.nextId("recharges", "id");
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id));
        order.addProperty("orderId", "R" + day() + id);
        order.addProperty("userId", call.userId);
        order.addProperty("money", money(amount.toPlainString()));
        order.addProperty("give", money(give));
        order.addProperty("payType", payType);
        order.addProperty("state", "0");
        order.addProperty("createTime", Store.now());
        store.list("recharges").add(order);
        return pick(order, "orderId");
    }

    /** A recharge card: its amount goes to the balance once. */
    private JsonElement rechargeCode(AppServer.Call call) throws AppServer.Failure {
        String code = required(call.params, "code", "请输入充值卡号").trim();
        JsonObject card = store.find("rechargeCards", "code", code);
        if (card == null) {
            throw new AppServer.Failure("1", "充值卡号无效");
        }
        if (card.get("used").getAsBoolean()) {
            throw new AppServer.Failure("1", "该充值卡已被使用");
        }
        JsonObject user = store.user(call.userId);
        card.addProperty("used", true);
        card.addProperty("usedBy", call.userId);
        add(user, "accountTotal", decimal(str(card, "money")));
        call.msg = "充值成功，余额增加" + money(str(card, "money")) + "元";
        JsonObject out = new JsonObject();
        out.addProperty("accountTotal", money(str(user, "accountTotal")));
        return out;
    }

    /** Adds amount (negative: takes it) to the money field key of o. */
    static void add(JsonObject o, String key, BigDecimal amount) {
        o.addProperty(key, money(decimal(str(o, key)).add(amount).toPlainString()));
    }

    /** Today as the order numbers begin: yyyyMMdd. */
    static String day() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static String phone(JsonObject params) throws AppServer.Failure {
        String phone = str(params, "phoneNumber");
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            throw new AppServer.Failure("1", "手机号格式不正确");
        }
        return phone.trim();
    }

    private static String required(JsonObject params, String key, String msg) throws AppServer.Failure {
        String value = str(params, key);
        if (isEmpty(value) || value.trim().isEmpty()) {
            throw new AppServer.Failure("1", msg);
        }
        return value;
    }
}

/*
 * Stand-in for the app's server (the real one can't be had): the order actions of the loopback
 * backend, each computed from the Store and the request: placing an order (prices from the
 * catalogue, coupons by their rule, freight by the bands), the order lists and detail, cancel,
 * delete, new time slot, payment by balance, price differences (补差价), refunds on application,
 * rating with uploaded images, share rewards. WeChat and Alipay are stand-ins: wxPay and securePay
 * only record an unpaid payment and hand back its parameters; nothing here ever marks an order, a
 * price difference or a recharge paid through them.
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds each app action name to a handler that reads and mutates the shared Store in place: orders
 * live in the "orders" list as JSON objects whose orderState string drives what each handler
 * allows, and "04" hides an order from ownOrder and the lists. Placing an order runs each cart
 * item through line, checks a group's coupon with coupon, takes off couponOff, adds freight, then
 * stamps the order and its first logistics entry through track. balancePay looks for a price
 * difference under the orderId before an order, and records paidBalance, which paidBack later
 * returns (less any cashBack) when cancel or refundApply also unmark the coupons through
 * returnCoupons. view strips the INTERNAL keys and fills defaults for every order the app reads.
 */
final class OrderActions {

    /** Finished states: completed, cancelled, invalid, expired, rated, refunded. */
    private static final List<String> FINISHED = Arrays.asList("02", "03", "08", "09", "10", "24");
    /** A time slot as the app writes it: two hours from a full hour, e.g. "10:00-12:00". */
    private static final Pattern SLOT = Pattern.compile("(\\d{2}):00-(\\d{2}):00");
    /** Order keys kept for the server only. */
    private static final String[] INTERNAL = {"userId", "couponIds", "logistics", "paidBalance", "cashBack", "shareCoupon"};

    private final Store store;

    private OrderActions(Store store) {
        this.store = store;
    }

    static void register(AppServer server, Store store) {
        OrderActions actions = new OrderActions(store);
        server.register("order_V3_0", true, call -> actions.submit(call, false));
        server.register("order", true, call -> actions.submit(call, true));
        server.register("getOrderList", true, actions::orderList);
        server.register("getOrderDetail", true, call -> actions.view(actions.ownOrder(call)));
        server.register("cancalOrder", true, actions::cancel);
        server.register("deleteOrder", true, actions::delete);
        server.register("updateOrderTime", true, actions::updateTime);
        server.register("orderSuccess", true, actions::successPage);
        server.register("getFreight_V3_0", false, call -> store.list("freight").deepCopy());
        server.register("getFreight", false,
                call -> cityFreight(store, str(call.params, "addressLng"), str(call.params, "addressLat")));
        server.register("balancePay", true, actions::balancePay);
        server.register("wxPay", true, actions::wxPay);
        server.register("securePay", true, actions::alipay);
        server.register("rate_V2_1", true, actions::rate);
        server.register("uploadImg", true, actions::upload);
        server.register("getShareOrderUrl_V2_2", true, actions::shareInfo);
        server.register("getCash", true, actions::shareCashBack);
        server.register("getCouponsByShareType", true, actions::shareCoupon);
        server.register("refund_V2_2", true, actions::priceDifference);
        server.register("refundApply", true, actions::refundApply);
    }

    /**
     * Places an order from the cart groups (order_V3_0: ConfirmOrder; order: the older
     * PSConfirmOrder). Each line is priced from the catalogue: the sum of its attributes' prices,
     * or the product's price, times its number. A group's coupon takes off its amount, at most the
     * group's sum; freight comes from the bands (the older form: the city/outer rule) on what is
     * left, and the total is both. Pay type "1" (pay on pickup, older form) waits as notified.
     */
    private JsonElement submit(AppServer.Call call, boolean older) throws AppServer.Failure {
        JsonObject p = call.params;
        if (isEmpty(str(p, "userName")) || isEmpty(str(p, "phoneNumber"))
                || (isEmpty(str(p, "address")) && isEmpty(str(p, "addressLat")))) {
            throw new AppServer.Failure("1", "请选择服务地址");
        }
        checkSlot(p);
        JsonArray lines = new JsonArray();
        List<JsonObject> coupons = new ArrayList<>();
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        int count = 0;
        StringBuilder remarks = new StringBuilder();
        for (JsonElement g : array(p, "pdtTypeList")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray groupLines = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement item : array(group, "pdtList")) {
                JsonObject line = line(item.getAsJsonObject(), lines.size() + groupLines.size() + 1);
                groupLines.add(line);
                sum = sum.add(decimal(str(line, "productAmount")));
                count += toInt(str(line, "productNum"), 0);
            }
            if (groupLines.size() == 0) {
                continue;
            }
            if (!isEmpty(str(group, "couponsId"))) {
                JsonObject coupon = coupon(call.userId, str(group, "couponsId"), groupLines);
                if (coupons.contains(coupon)) {
                    throw new AppServer.Failure("1", "一张优惠券只能使用一次");
                }
                coupons.add(coupon);
                discount = discount.add(couponOff(coupon, sum));
            }
            if (!isEmpty(str(group, "remark"))) {
                remarks.append(remarks.length() == 0 ? "" : "；").append(str(group, "remark"));
            }
            lines.addAll(groupLines);
            goods = goods.add(sum);
        }
        if (lines.size() == 0) {
            throw new AppServer.Failure("1", "请选择服务项目");
        }
        BigDecimal payable = goods.subtract(discount).max(BigDecimal.ZERO);
        BigDecimal freight = older ? oldFreight(p, payable) : ladderFreight(payable);
        BigDecimal total = payable.add(freight);
        long id = store.nextId("orders", "id");
        JsonObject order = pick(p, "userName", "phoneNumber", "gender", "province", "city", "area", "street",
                "address", "addressLat", "addressLng", "orderDate", "orderTime");
        order.addProperty("id", String.valueOf(id));
        order.addProperty("orderId", AccountActions.day() + id);
        order.addProperty("userId", call.userId);
        String payType = isEmpty(str(p, "payType")) ? "0" : str(p, "payType");
        order.addProperty("payType", payType);
        order.addProperty("orderState", older && "1".equals(payType) ? "11" : "00");
        order.addProperty("orderTotal", money(total.toPlainString()));
        order.addProperty("freight", money(freight.toPlainString()));
        order.addProperty("discountAmount", money(discount.toPlainString()));
        order.addProperty("orderNum", String.valueOf(count));
        order.addProperty("remarks", remarks.toString());
        order.addProperty("createTime", Store.now());
        order.add("orderPdtList", lines);
        JsonArray couponIds = new JsonArray();
        for (JsonObject coupon : coupons) {
            coupon.addProperty("used", true);
            couponIds.add(str(coupon, "id"));
        }
        order.add("couponIds", couponIds);
        track(order, "订单已提交");
        store.list("orders").add(order);
        store.addMessage(call.userId, "您的订单" + str(order, "orderId") + "已提交", "ORDER_DETAIL", str(order, "orderId"), "1");
        JsonObject out = new JsonObject();
        out.addProperty("orderId", str(order, "orderId"));
        out.addProperty("total", str(order, "orderTotal"));
        out.addProperty("yxTotal", str(order, "freight"));
        return out;
    }

    /**
     * One order line (PSProductInfo) of a cart item, priced from the catalogue. An attribute is
     * looked up in its product; a repair option, whose productId is its type and whose attrId is
     * the option's product, by that product. A repair line names no product of its own: its
     * product is the one its first attribute names.
     */
    private JsonObject line(JsonObject item, int lineId) throws AppServer.Failure {
        JsonArray sent = array(item, "attrList").deepCopy();
        String productId = isEmpty(str(item, "productId")) && sent.size() > 0
                ? str(sent.get(0).getAsJsonObject(), "productId") : str(item, "productId");
        JsonObject product = store.product(productId);
        int num = toInt(str(item, "productNum"), 0);
        if (product == null) {
            throw new AppServer.Failure("1", "商品已下架" + (isEmpty(str(item, "productName")) ? "" : "：" + str(item, "productName")));
        }
        if (num < 1) {
            throw new AppServer.Failure("1", "商品数量不正确");
        }
        JsonObject type = store.find("types", "typeId", str(product, "typeId"));
        JsonObject firstType = store.find("firstTypes", "firstTypeId", str(type, "firstTypeId"));
        if (sent.size() == 0 && !isEmpty(str(item, "attrId"))) {
            sent.add(item);
        }
        JsonArray attrs = new JsonArray();
        BigDecimal unit = BigDecimal.ZERO;
        List<String> names = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (JsonElement a : sent) {
            String attrId = str(a.getAsJsonObject(), "attrId");
            if (isEmpty(attrId)) {
                continue;
            }
            String ownerId = isEmpty(str(a.getAsJsonObject(), "productId")) ? str(product, "productId") : str(a.getAsJsonObject(), "productId");
            JsonObject owner = store.product(ownerId);
            JsonObject attr = owner == null ? null : attr(owner, attrId);
            JsonObject option = attr == null ? store.product(attrId) : null;
            if (attr == null && option == null) {
                throw new AppServer.Failure("1", "商品已下架：" + str(product, "productName"));
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(attrs.size() + 1));
            row.addProperty("productId", attr != null ? str(owner, "productId") : ownerId);
            row.addProperty("productName", str(attr != null ? owner : option, "productName"));
            row.addProperty("attrId", attrId);
            row.addProperty("attrName", attr != null ? str(attr, "attrName") : str(option, "productName"));
            String price = money(attr != null ? str(attr, "attrPrice") : str(option, "productPrice"));
            row.addProperty("attrPrice", price);
            row.addProperty("productPrice", price);
            attrs.add(row);
            unit = unit.add(decimal(price));
            names.add(str(row, "attrName"));
            images.add(attr != null ? str(attr, "attrImgUrl") : str(option, "productImgUrl"));
        }
        if (attrs.size() == 0) {
            unit = decimal(str(product, "productPrice"));
            images.add(str(product, "productImgUrl"));
        }
        JsonObject line = pick(product, "productId", "productName", "productDesc", "typeId");
        line.addProperty("id", String.valueOf(lineId));
        line.addProperty("productImg", images.get(0));
        line.addProperty("productImgUrlNew", String.join(",", images));
        line.addProperty("productNum", String.valueOf(num));
        line.addProperty("productPrice", money(unit.toPlainString()));
        line.addProperty("productAmount", money(unit.multiply(BigDecimal.valueOf(num)).toPlainString()));
        line.addProperty("typeName", str(type, "typeName"));
        line.addProperty("firstTypeId", str(type, "firstTypeId"));
        line.addProperty("firstTypeName", str(firstType, "firstTypeName"));
        line.addProperty("flag", "0".equals(str(type, "flag")) || toInt(str(item, "index"), 0) == 1 ? 0 : 1);
        line.addProperty("attrId", attrs.size() == 0 ? "" : str(attrs.get(0).getAsJsonObject(), "attrId"));
        line.addProperty("attrName", String.join("+", names));
        line.addProperty("attrPrice", money(unit.toPlainString()));
        line.add("attrList", attrs);
        return line;
    }

    /**
     * The user's coupon for a group of lines: unused, in its dates, of the group's first type; a
     * type, product or attribute it names must be in the group; and the group (or the lines of its
     * product) must hold at least its productNumber items.
     */
    private JsonObject coupon(String userId, String couponId, JsonArray lines) throws AppServer.Failure {
        JsonObject c = store.find("coupons", "id", couponId);
        long now = System.currentTimeMillis();
        if (c == null || !userId.equals(str(c, "userId")) || c.get("used").getAsBoolean()
                || c.get("startTime").getAsLong() > now || c.get("endTime").getAsLong() < now) {
            throw new AppServer.Failure("1", "优惠券不可用");
        }
        JsonObject first = lines.get(0).getAsJsonObject();
        if (!str(first, "firstTypeId").equals(str(c, "firstTypeId"))
                || (!isEmpty(str(c, "typeId")) && !str(c, "typeId").equals(str(first, "typeId")))) {
            throw new AppServer.Failure("1", "优惠券不适用于所选服务");
        }
        int count = 0;
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            boolean match = isEmpty(str(c, "productId"));
            if (!match) {
                match = str(c, "productId").equals(str(line, "productId")) && isEmpty(str(c, "productAttrId"));
                for (JsonElement a : array(line, "attrList")) {
                    match |= str(c, "productId").equals(str(a.getAsJsonObject(), "productId"))
                            && (isEmpty(str(c, "productAttrId")) || str(c, "productAttrId").equals(str(a.getAsJsonObject(), "attrId")));
                }
            }
            count += match ? toInt(str(line, "productNum"), 0) : 0;
        }
        if (count == 0) {
            throw new AppServer.Failure("1", "优惠券不适用于所选服务");
        }
        if (count < toInt(str(c, "productNumber"), 0)) {
            throw new AppServer.Failure("1", "未达到优惠券的使用条件");
        }
        return c;
    }

    /** A cash coupon takes its face value; a discount coupon (money = 8.5 for 85%) the rest, at most discountMoney when set; never more than sum. */
    private static BigDecimal couponOff(JsonObject coupon, BigDecimal sum) {
        BigDecimal value = decimal(str(coupon, "money"));
        BigDecimal off = value;
        if (coupon.get("discount").getAsBoolean()) {
            off = sum.multiply(BigDecimal.TEN.subtract(value)).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
            BigDecimal cap = decimal(str(coupon, "discountMoney"));
            off = cap.signum() > 0 ? off.min(cap) : off;
        }
        return off.min(sum);
    }

    /** The freight of the first band that takes the amount, as the app's order screen picks it. */
    private BigDecimal ladderFreight(BigDecimal amount) {
        BigDecimal before = BigDecimal.ZERO;
        String last = "0";
        for (JsonElement e : store.list("freight")) {
            JsonObject band = e.getAsJsonObject();
            BigDecimal max = decimal(str(band, "max"));
            if (amount.compareTo(before) >= 0 && (max.signum() <= 0 || amount.compareTo(max) <= 0)) {
                return decimal(str(band, "freight"));
            }
            before = decimal(str(band, "min"));
            last = str(band, "freight");
        }
        return decimal(last);
    }

    /** The older freight: the city's postage within the service radius, the outer postage beyond, each free from its amount. */
    private BigDecimal oldFreight(JsonObject params, BigDecimal amount) {
        JsonObject rule = cityFreight(store, str(params, "addressLng"), str(params, "addressLat"));
        String side = rule.get("flag").getAsBoolean() ? "inside" : "outside";
        return amount.compareTo(decimal(str(rule, side + "Money"))) < 0 ? decimal(str(rule, side + "Postage")) : BigDecimal.ZERO;
    }

    /** The older freight rule of a place: the postages and thresholds, flag = within the city's service radius. */
    static JsonObject cityFreight(Store store, String lng, String lat) {
        JsonObject rule = store.object("cityFreight");
        JsonObject out = pick(rule, "insidePostage", "insideMoney", "outsidePostage", "outsideMoney");
        boolean inside;
        try {
            double dLat = Math.toRadians(Double.parseDouble(lat) - rule.get("centerLat").getAsDouble());
            double dLng = Math.toRadians(Double.parseDouble(lng) - rule.get("centerLng").getAsDouble())
                    * Math.cos(Math.toRadians(rule.get("centerLat").getAsDouble()));
            inside = 6371 * Math.sqrt(dLat * dLat + dLng * dLng) <= rule.get("radiusKm").getAsDouble();
        } catch (RuntimeException e) {
            inside = false;
        }
        out.addProperty("flag", inside);
        return out;
    }

    /** orderDate "yyyy-MM-dd HH" from today on, orderTime a two-hour slot. */
    private static void checkSlot(JsonObject params) throws AppServer.Failure {
        String date = str(params, "orderDate");
        Matcher slot = SLOT.matcher(String.valueOf(str(params, "orderTime")));
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
            format.setLenient(false);
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(format.parse(String.valueOf(date)));
            if (day.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) < 0) {
                throw new AppServer.Failure("1", "预约日期已过，请重新选择");
            }
        } catch (ParseException e) {
            throw new AppServer.Failure("1", "请选择预约时间");
        }
        if (!slot.matches() || Integer.parseInt(slot.group(2)) - Integer.parseInt(slot.group(1)) != 2) {
            throw new AppServer.Failure("1", "请选择预约时间");
        }
    }

    /** typeId "0" in progress, "1" finished, "2" to rate or share; newest first, after the anchor id. */
    private JsonElement orderList(AppServer.Call call) {
        String typeId = str(call.params, "typeId");
        long anchor = toInt(str(call.params, "queryId"), 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("orders")) {
            JsonObject order = e.getAsJsonObject();
            String state = str(order, "orderState");
            if (!call.userId.equals(str(order, "userId")) || "04".equals(state)
                    || (anchor > 0 && Long.parseLong(str(order, "id")) > anchor)) {
                continue;
            }
            boolean wanted = "1".equals(typeId) ? FINISHED.contains(state)
                    : "2".equals(typeId) ? "02".equals(state) || "10".equals(state) : !FINISHED.contains(state);
            if (wanted) {
                rows.add(order);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "id"))).reversed());
        JsonArray out = new JsonArray();
        CatalogueActions.page(rows, call.params).forEach(o -> out.add(view(o.getAsJsonObject())));
        return out;
    }

    /** An order as the app reads it (PSOrderInfo): the server's own keys out, every flag and list present. */
    private JsonObject view(JsonObject order) {
        JsonObject out = order.deepCopy();
        for (String key : INTERNAL) {
            out.remove(key);
        }
        out.addProperty("logisticsInfo", array(order, "logistics").toString());
        if (Arrays.asList("01", "05").contains(str(order, "orderState"))) {
            out.addProperty("refundApplyFlag", "1");
        }
        for (String key : new String[] {"refundFlag", "refundApplyFlag", "shareFlag"}) {
            if (isEmpty(str(out, key))) {
                out.addProperty(key, "0");
            }
        }
        for (String key : new String[] {"remarks", "shCourierNumber", "fhCourierNumber", "service", "productQa",
                "rateRemarks", "rateImgUrl"}) {
            if (str(out, key) == null) {
                out.addProperty(key, "");
            }
        }
        if (!out.has("refundList")) {
            out.add("refundList", new JsonArray());
        }
        List<String> names = new ArrayList<>();
        array(order, "orderPdtList").forEach(l -> names.add(str(l.getAsJsonObject(), "productName")));
        out.addProperty("content", String.join("、", names));
        JsonObject first = array(order, "orderPdtList").size() == 0 ? null : array(order, "orderPdtList").get(0).getAsJsonObject();
        out.addProperty("typeId", str(first, "typeId"));
        out.addProperty("typeName", str(first, "typeName"));
        return out;
    }

    /** The user's order named by orderId (deleted ones are gone). */
    private JsonObject ownOrder(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = store.find("orders", "orderId", str(call.params, "orderId"));
        if (order == null || !call.userId.equals(str(order, "userId")) || "04".equals(str(order, "orderState"))) {
            throw new AppServer.Failure("1", "订单不存在");
        }
        return order;
    }

    private static void track(JsonObject order, String info) {
        JsonArray log = array(order, "logistics");
        JsonObject entry = new JsonObject();
        entry.addProperty("info", info);
        entry.addProperty("time", Store.now());
        log.add(entry);
        order.add("logistics", log);
    }

    /**
     * Before the pickup (unpaid, paid, waiting, notified): the balance paid goes back less a share
     * cash-back already credited, and the coupons come back.
     */
    private JsonElement cancel(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        if (!Arrays.asList("00", "01", "05", "11").contains(str(order, "orderState"))) {
            throw new AppServer.Failure("1", "订单当前状态不能取消");
        }
        BigDecimal paid = paidBack(order);
        if (paid.signum() > 0) {
            refundBalance(call, order, paid);
        }
        returnCoupons(order);
        order.addProperty("orderState", "03");
        track(order, "订单已取消");
        store.addMessage(call.userId, "您的订单" + str(order, "orderId") + "已取消", "ORDER_DETAIL", str(order, "orderId"), "1");
        call.msg = "订单已取消";
        return new JsonObject();
    }

    private JsonElement delete(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        if (!FINISHED.contains(str(order, "orderState"))) {
            throw new AppServer.Failure("1", "订单当前状态不能删除");
        }
        order.addProperty("orderState", "04");
        call.msg = "订单已删除";
        return new JsonObject();
    }

    private JsonElement updateTime(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        if (!Arrays.asList("00", "01", "11").contains(str(order, "orderState"))) {
            throw new AppServer.Failure("1", "订单当前状态不能修改预约时间");
        }
        checkSlot(call.params);
        order.addProperty("orderDate", str(call.params, "orderDate"));
        order.addProperty("orderTime", str(call.params, "orderTime"));
        track(order, "预约时间改为" + str(call.params, "orderDate").substring(0, 10) + " " + str(call.params, "orderTime"));
        call.msg = "预约时间修改成功";
        return new JsonObject();
    }

    /** The page shown after a payment: the order's number, slot, lines and total. */
    private JsonElement successPage(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>订单提交成功</h3>");
        html.append("<p>订单号：").append(escape(str(order, "orderId"))).append("</p><p>预约时间：")
                .append(escape(String.valueOf(str(order, "orderDate")).split(" ")[0])).append(' ')
                .append(escape(str(order, "orderTime"))).append("</p><ul>");
        for (JsonElement l : array(order, "orderPdtList")) {
            JsonObject line = l.getAsJsonObject();
            html.append("<li>").append(escape(str(line, "productName"))).append(' ').append(escape(str(line, "attrName")))
                    .append(" ×").append(str(line, "productNum")).append(" ￥").append(str(line, "productAmount")).append("</li>");
        }
        html.append("</ul><p>运费：￥").append(str(order, "freight")).append("</p><p>合计：￥")
                .append(str(order, "orderTotal")).append("</p></body></html>");
        JsonObject out = new JsonObject();
        out.addProperty("html", html.toString());
        return out;
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Pays an unpaid order, or a price difference, from the balance: the pay password must match
     * (a user who never set one pays with the empty one) and the balance must cover the total.
     */
    private JsonElement balancePay(AppServer.Call call) throws AppServer.Failure {
        JsonObject difference = difference(call);
        JsonObject order = difference != null ? null : ownOrder(call);
        if (order != null && !"00".equals(str(order, "orderState"))) {
            throw new AppServer.Failure("1", "订单状态已变更，无需支付");
        }
        JsonObject user = store.user(call.userId);
        String payPassword = isEmpty(str(user, "payPassword")) ? Store.md5("") : str(user, "payPassword");
        if (!payPassword.equalsIgnoreCase(String.valueOf(str(call.params, "password")))) {
            throw new AppServer.Failure("1", "支付密码错误");
        }
        BigDecimal total = decimal(difference != null ? str(difference, "money") : str(order, "orderTotal"));
        if (decimal(str(user, "accountTotal")).compareTo(total) < 0) {
            throw new AppServer.Failure("1", "余额不足");
        }
        AccountActions.add(user, "accountTotal", total.negate());
        if (difference != null) {
            differencePaid(difference);
            call.msg = "支付成功";
            return new JsonObject();
        }
        order.addProperty("paidBalance", money(total.toPlainString()));
        order.addProperty("payType", "3");
        order.addProperty("orderState", "01");
        track(order, "订单已支付（余额）");
        store.addMessage(call.userId, "您的订单" + str(order, "orderId") + "已支付成功", "ORDER_DETAIL", str(order, "orderId"), "1");
        call.msg = "支付成功";
        return new JsonObject();
    }

    /**
     * An unpaid payment record for WeChat or Alipay: typeId "0" the order's total, "3" what the
     * balance leaves of it, "1" a recharge order's amount, "2" a price difference (refund_V2_2).
     */
    private JsonObject payment(AppServer.Call call, String channel) throws AppServer.Failure {
        String typeId = str(call.params, "typeId");
        String orderId = str(call.params, "orderId");
        BigDecimal amount;
        String subject;
        if ("1".equals(typeId)) {
            JsonObject recharge = store.find("recharges", "orderId", orderId);
            if (recharge == null || !call.userId.equals(str(recharge, "userId")) || !"0".equals(str(recharge, "state"))) {
                throw new AppServer.Failure("1", "充值订单不存在");
            }
            amount = decimal(str(recharge, "money"));
            subject = "余额充值";
        } else if ("2".equals(typeId)) {
            JsonObject difference = difference(call);
            if (difference == null) {
                throw new AppServer.Failure("1", "补差价订单不存在");
            }
            amount = decimal(str(difference, "money"));
            subject = "订单补差价";
        } else if ("0".equals(typeId) || "3".equals(typeId)) {
            JsonObject order = ownOrder(call);
            if (!"00".equals(str(order, "orderState"))) {
                throw new AppServer.Failure("1", "订单状态已变更，无需支付");
            }
            amount = decimal(str(order, "orderTotal"));
            if ("3".equals(typeId)) {
                amount = amount.subtract(decimal(str(store.user(call.userId), "accountTotal")));
                if (amount.signum() <= 0) {
                    throw new AppServer.Failure("1", "余额充足，请使用余额支付");
                }
            }
            subject = "洗护服务订单";
        } else {
            throw new AppServer.Failure("1", "支付类型错误");
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("payId", String.valueOf(store.nextId("payments", "payId")));
        pay.addProperty("orderId", orderId);
        pay.addProperty("userId", call.userId);
        pay.addProperty("typeId", typeId);
        pay.addProperty("channel", channel);
        pay.addProperty("amount", money(amount.toPlainString()));
        pay.addProperty("subject", subject);
        pay.addProperty("state", "0");
        pay.addProperty("createTime", Store.now());
        store.list("payments").add(pay);
        return pay;
    }

    private JsonElement wxPay(AppServer.Call call) throws AppServer.Failure {
        JsonObject pay = payment(call, "wx");
        JsonObject config = store.object("payConfig");
        JsonObject out = new JsonObject();
        out.addProperty("appId", str(config, "wxAppId"));
        out.addProperty("partnerId", str(config, "wxPartnerId"));
        out.addProperty("prepayId", "wx" + AccountActions.day() + str(pay, "payId"));
        out.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        out.addProperty("packageTmp", "Sign=WXPay");
        out.addProperty("sign", Store.md5("appid=" + str(out, "appId") + "&noncestr=" + str(out, "noncestr")
                + "&package=Sign=WXPay&partnerid=" + str(out, "partnerId") + "&prepayid=" + str(out, "prepayId")
                + "&timestamp=" + str(out, "timestamp")).toUpperCase(Locale.ROOT));
        return out;
    }

    private JsonElement alipay(AppServer.Call call) throws AppServer.Failure {
        JsonObject pay = payment(call, "alipay");
        JsonObject config = store.object("payConfig");
        JsonObject out = new JsonObject();
        out.addProperty("partner", str(config, "alipayPartner"));
        out.addProperty("seller", str(config, "alipaySeller"));
        out.addProperty("out_trade_no", "P" + AccountActions.day() + str(pay, "payId"));
        out.addProperty("subject", str(pay, "subject"));
        out.addProperty("body", str(pay, "subject") + " " + str(pay, "orderId"));
        out.addProperty("total_fee", str(pay, "amount"));
        out.addProperty("notify_url", str(config, "notifyUrl"));
        out.addProperty("service", "mobile.securitypay.pay");
        out.addProperty("paymentType", "1");
        out.addProperty("inputCharset", "utf-8");
        out.addProperty("itBPay", "30m");
        out.addProperty("showUrl", "m.alipay.com");
        out.addProperty("sign", Store.md5("partner=" + str(out, "partner") + "&out_trade_no=" + str(out, "out_trade_no")
                + "&total_fee=" + str(out, "total_fee")));
        out.addProperty("sign_type", "MD5");
        return out;
    }

    /** Rates a completed order: 1-5 for quality and service, a remark and the names of its images. */
    private JsonElement rate(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        if (!"02".equals(str(order, "orderState"))) {
            throw new AppServer.Failure("1", "该订单不能评价");
        }
        int quality = toInt(str(call.params, "productQa"), 0);
        int service = toInt(str(call.params, "service"), 0);
        if (quality < 1 || quality > 5 || service < 1 || service > 5) {
            throw new AppServer.Failure("1", "请为服务打分");
        }
        order.addProperty("productQa", String.valueOf(quality));
        order.addProperty("service", String.valueOf(service));
        order.addProperty("rateRemarks", isEmpty(str(call.params, "remarks")) ? "" : str(call.params, "remarks"));
        String images = isEmpty(str(call.params, "imgUrl")) ? "" : str(call.params, "imgUrl");
        order.addProperty("rateImgUrl", images.endsWith(",") ? images.substring(0, images.length() - 1) : images);
        order.addProperty("rateTime", Store.now());
        order.addProperty("orderState", "10");
        order.addProperty("shareFlag", "1");
        track(order, "订单已评价");
        call.msg = "评价成功";
        return new JsonObject();
    }

    /** Keeps the file part "files" under its name. */
    private JsonElement upload(AppServer.Call call) throws AppServer.Failure {
        AppServer.Upload file = call.files.get("files");
        if (file == null || file.data.length == 0) {
            throw new AppServer.Failure("1", "请选择图片");
        }
        String name = file.fileName.substring(Math.max(file.fileName.lastIndexOf('/'), file.fileName.lastIndexOf('\\')) + 1);
        store.uploads.put(name, file.data);
        JsonObject out = new JsonObject();
        out.addProperty("imgUrl", name);
        return out;
    }

    /** What a share of the order shows, and the cash-back it still earns. */
    private JsonElement shareInfo(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        JsonObject share = store.object("share");
        JsonObject out = new JsonObject();
        out.addProperty("title", str(share, "title"));
        out.addProperty("desc", str(share, "desc") + view(order).get("content").getAsString());
        out.addProperty("shareUrl", str(share, "url") + str(order, "orderId"));
        out.addProperty("money", isEmpty(str(order, "cashBack")) ? money(str(share, "cashBack")) : "0.00");
        return out;
    }

    /** Whether the order was paid (or is being served), which share rewards need. */
    private static boolean paid(JsonObject order) {
        return !Arrays.asList("00", "03", "04", "08", "09").contains(str(order, "orderState"));
    }

    /** The cash-back for sharing a paid order, once per order, into the balance. */
    private JsonElement shareCashBack(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        if (!paid(order)) {
            throw new AppServer.Failure("1", "订单未支付，不能返现");
        }
        if (!isEmpty(str(order, "cashBack"))) {
            throw new AppServer.Failure("1", "该订单已领取过返现");
        }
        String amount = money(str(store.object("share"), "cashBack"));
        AccountActions.add(store.user(call.userId), "accountTotal", decimal(amount));
        order.addProperty("cashBack", amount);
        JsonObject out = new JsonObject();
        out.addProperty("money", amount);
        return out;
    }

    /** The coupon for sharing a paid order (the older share screens), once per order. */
    private JsonElement shareCoupon(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        if (!paid(order)) {
            throw new AppServer.Failure("1", "订单未支付，不能领取优惠券");
        }
        if (!isEmpty(str(order, "shareCoupon"))) {
            throw new AppServer.Failure("1", "该订单已领取过优惠券");
        }
        JsonObject coupon = AccountActions.giveCoupon(store, call.userId, store.object("shareCoupon"));
        order.addProperty("shareCoupon", str(coupon, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("money", str(coupon, "money"));
        out.addProperty("unit", coupon.get("discount").getAsBoolean() ? "折" : "元");
        return out;
    }

    /**
     * A price-difference payment (补差价) for an order that owes one (refundFlag "1"): its own
     * orderId, paid like an order by balancePay, or by wxPay/securePay with typeId "2".
     */
    private JsonElement priceDifference(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        if (!"1".equals(str(order, "refundFlag"))) {
            throw new AppServer.Failure("1", "该订单无需补差价");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(String.valueOf(str(call.params, "money")).trim());
        } catch (NumberFormatException e) {
            throw new AppServer.Failure("1", "请输入正确的金额");
        }
        if (money.signum() <= 0 || money.scale() > 2) {
            throw new AppServer.Failure("1", "请输入正确的金额");
        }
        long id = store.nextId("differences", "id");
        JsonObject difference = new JsonObject();
        difference.addProperty("id", String.valueOf(id));
        difference.addProperty("orderId", "BC" + AccountActions.day() + id);
        difference.addProperty("parentOrderId", str(order, "orderId"));
        difference.addProperty("userId", call.userId);
        difference.addProperty("money", money(money.toPlainString()));
        difference.addProperty("state", "0");
        difference.addProperty("createTime", Store.now());
        store.list("differences").add(difference);
        JsonObject out = new JsonObject();
        out.addProperty("orderId", str(difference, "orderId"));
        return out;
    }

    /** The user's unpaid price-difference payment named by orderId, or null. */
    private JsonObject difference(AppServer.Call call) throws AppServer.Failure {
        JsonObject difference = store.find("differences", "orderId", str(call.params, "orderId"));
        if (difference == null || !call.userId.equals(str(difference, "userId"))) {
            return null;
        }
        if (!"0".equals(str(difference, "state"))) {
            throw new AppServer.Failure("1", "订单状态已变更，无需支付");
        }
        return difference;
    }

    /** The difference is paid: its order owes nothing more. */
    private void differencePaid(JsonObject difference) {
        difference.addProperty("state", "1");
        JsonObject order = store.find("orders", "orderId", str(difference, "parentOrderId"));
        order.addProperty("refundFlag", "0");
        track(order, "已补差价" + str(difference, "money") + "元");
        store.addMessage(str(difference, "userId"), "您的订单" + str(order, "orderId") + "已补差价" + str(difference, "money") + "元",
                "ORDER_DETAIL", str(order, "orderId"), "1");
    }

    /** The balance an order paid, less the cash-back its share earned. */
    private static BigDecimal paidBack(JsonObject order) {
        return decimal(str(order, "paidBalance")).subtract(decimal(str(order, "cashBack"))).max(BigDecimal.ZERO);
    }

    /** Puts the paid balance back on the account and records it in the order's refund list. */
    private void refundBalance(AppServer.Call call, JsonObject order, BigDecimal paid) {
        AccountActions.add(store.user(call.userId), "accountTotal", paid);
        JsonObject refund = new JsonObject();
        refund.addProperty("money", money(paid.toPlainString()));
        refund.addProperty("payType", "2");
        refund.addProperty("createTime", Store.now());
        JsonArray refunds = array(order, "refundList");
        refunds.add(refund);
        order.add("refundList", refunds);
        order.addProperty("paidBalance", "0");
    }

    /** Makes the coupons the order used usable again. */
    private void returnCoupons(JsonObject order) {
        for (JsonElement id : array(order, "couponIds")) {
            JsonObject coupon = store.find("coupons", "id", id.getAsString());
            if (coupon != null) {
                coupon.addProperty("used", false);
            }
        }
    }

    /**
     * A refund of a paid order before the pickup: the balance paid goes back, the coupons come
     * back, and the order is refunded ("24"). refundApplyType is the reason's index.
     */
    private JsonElement refundApply(AppServer.Call call) throws AppServer.Failure {
        JsonObject order = ownOrder(call);
        if (!Arrays.asList("01", "05").contains(str(order, "orderState"))) {
            throw new AppServer.Failure("1", "订单当前状态不能申请退款");
        }
        if (toInt(str(call.params, "refundApplyType"), -1) < 0) {
            throw new AppServer.Failure("1", "请选择退款原因");
        }
        refundBalance(call, order, paidBack(order));
        returnCoupons(order);
        order.addProperty("refundApplyType", str(call.params, "refundApplyType"));
        order.addProperty("refundRemarks", isEmpty(str(call.params, "remarks")) ? "" : str(call.params, "remarks"));
        order.addProperty("orderState", "24");
        track(order, "退款成功");
        store.addMessage(call.userId, "您的订单" + str(order, "orderId") + "已退款", "ORDER_DETAIL", str(order, "orderId"), "1");
        call.msg = "退款申请已提交";
        return new JsonObject();
    }
}

/*
 * Stand-in for the app's server (the real one can't be had): the catalogue actions of the loopback
 * backend beyond the main tabs, each computed from the Store and the request: the recommend and
 * offers lists, luxury tiles, goods details (getProductList_V3_0), "you may like", buyer comments
 * (from the rated orders) and the older product lists that the earlier screens still send.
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CatalogueActions {

    private final Store store;

    private CatalogueActions(Store store) {
        this.store = store;
    }

    static void register(AppServer server, Store store) {
        CatalogueActions actions = new CatalogueActions(store);
        server.register("getRecommend", false, actions::recommend);
        server.register("getOffers", false, actions::offers);
        server.register("luxury", false, call -> store.object("luxury").deepCopy());
        server.register("getProductList_V3_0", false, actions::productListV3);
        server.register("getLikeProductList", false, actions::likeList);
        server.register("getReputationList_V3_0", false, actions::reputationV3);
        server.register("getReputationList", false, actions::reputation);
        server.register("getProductList_V2_3", false, actions::productListV2);
        server.register("getProductList_V2_4", false, actions::productListV2);
        server.register("index", false, actions::oldHomepage);
        server.register("getProductList", false, actions::typeProducts);
        server.register("shoes", false, call -> actions.typeTabs("1"));
        server.register("bag", false, call -> actions.typeTabs("2"));
        server.register("checkPrice", false, actions::oldCheckPrice);
    }

    /** The recommend list whose id the home tile gave (sent as firstTypeId): head image and goods. */
    private JsonElement recommend(AppServer.Call call) {
        JsonObject list = store.find("recommendLists", "id", str(call.params, "firstTypeId"));
        JsonObject out = new JsonObject();
        out.addProperty("imgUrl", list == null ? "" : str(list, "imgUrl"));
        out.add("productList", page(saleRows(list), call.params));
        return out;
    }

    /** The weekly offers list whose id the home tile gave (sent as firstTypeId). */
    private JsonElement offers(AppServer.Call call) {
        return page(saleRows(store.find("offersLists", "id", str(call.params, "firstTypeId"))), call.params);
    }

    /** The goods of a recommend/offers list that are still in the catalogue, priced from it. */
    private List<JsonObject> saleRows(JsonObject list) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array(list, "items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = store.product(str(item, "productId"));
            String attrId = str(item, "attrId");
            JsonObject attr = product == null || isEmpty(attrId) ? null : attr(product, attrId);
            if (product != null && (isEmpty(attrId) || attr != null)) {
                JsonObject row = saleRow(product, attr);
                row.addProperty("discount", isEmpty(str(item, "discount")) ? "" : str(item, "discount"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** A SaleGoods row of a product, or of one of its attributes. */
    private JsonObject saleRow(JsonObject product, JsonObject attr) {
        JsonObject type = store.find("types", "typeId", str(product, "typeId"));
        JsonObject src = attr == null ? product : attr;
        JsonObject row = new JsonObject();
        row.addProperty("firstTypeId", str(type, "firstTypeId"));
        row.addProperty("typeId", str(product, "typeId"));
        row.addProperty("productId", str(product, "productId"));
        row.addProperty("productAttrId", attr == null ? "" : str(attr, "attrId"));
        row.addProperty("productName", str(product, "productName") + (attr == null ? "" : " " + str(attr, "attrName")));
        row.addProperty("productDesc", attr == null || isEmpty(str(attr, "attrDesc")) ? str(product, "productDesc") : str(attr, "attrDesc"));
        row.addProperty("productPrice", money(str(src, attr == null ? "productPrice" : "attrPrice")));
        row.addProperty("original", isEmpty(str(src, "original")) ? "" : money(str(src, "original")));
        row.addProperty("discount", "");
        row.addProperty("sales", str(src, "sales"));
        String img = str(src, attr == null ? "productImgUrl" : "attrImgUrl");
        row.addProperty("showImgUrl", img);
        row.addProperty("longImgUrl", isEmpty(str(product, "productDetailsImgUrl")) ? img : str(product, "productDetailsImgUrl"));
        return row;
    }

    /**
     * Goods details: every type of the first type with products, attributes and their media, the
     * freight bands and the first buyer comments. A product or attribute that left the catalogue
     * fails, which the app shows as delisted.
     */
    private JsonElement productListV3(AppServer.Call call) throws AppServer.Failure {
        String firstTypeId = str(call.params, "firstTypeId");
        String typeId = str(call.params, "typeId");
        String productId = str(call.params, "productId");
        String attrId = str(call.params, "productAttrId");
        if (!isEmpty(productId)) {
            JsonObject product = store.product(productId);
            if (product == null || (!isEmpty(attrId) && attr(product, attrId) == null)) {
                throw new AppServer.Failure("1", "该产品已下架");
            }
            typeId = str(product, "typeId");
        }
        if (!isEmpty(typeId)) {
            JsonObject type = store.find("types", "typeId", typeId);
            if (type == null) {
                throw new AppServer.Failure("1", "该产品已下架");
            }
            firstTypeId = str(type, "firstTypeId");
        }
        JsonObject firstType = store.find("firstTypes", "firstTypeId", firstTypeId);
        if (firstType == null) {
            throw new AppServer.Failure("1", "该产品已下架");
        }
        JsonArray types = new JsonArray();
        for (JsonElement t : store.list("types")) {
            if (firstTypeId.equals(str(t.getAsJsonObject(), "firstTypeId"))) {
                types.add(typeV3(firstType, t.getAsJsonObject()));
            }
        }
        JsonObject out = new JsonObject();
        out.add("typeList", types);
        out.add("bannerList", array(firstType, "bannerList").deepCopy());
        out.add("freightList", store.list("freight").deepCopy());
        out.add("reputationVo", rateCount(ratings(firstTypeId, "", ""), "0", 0, 3));
        return out;
    }

    private static JsonObject typeV3(JsonObject firstType, JsonObject type) {
        JsonObject out = pick(firstType, "firstTypeId", "firstTypeName", "firstTypeExplain");
        type.deepCopy().entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        orEmpty(out, "typeIds", "flag", "typeDetailsUrl", "typeVideoUrl", "typeVideoImgUrl");
        for (JsonElement p : array(out, "productList")) {
            JsonObject product = p.getAsJsonObject();
            orValue(product, "productBigImgUrl", str(product, "productImgUrl"));
            orEmpty(product, "productDetailsImgUrl", "productVideoUrl", "productVideoImgUrl");
            for (JsonElement a : array(product, "productAttrList")) {
                JsonObject attr = a.getAsJsonObject();
                orValue(attr, "attrBigImgUrl", str(attr, "attrImgUrl"));
                orEmpty(attr, "attrDetailsImgUrl", "attrVideoUrl", "attrVideoImgUrl");
            }
        }
        return out;
    }

    private static void orEmpty(JsonObject o, String... keys) {
        for (String key : keys) {
            orValue(o, key, "");
        }
    }

    private static void orValue(JsonObject o, String key, String value) {
        if (isEmpty(str(o, key))) {
            o.addProperty(key, value == null ? "" : value);
        }
    }

    /** "You may like": the goods (one row per attribute) of the same first type, best selling first. */
    private JsonElement likeList(AppServer.Call call) {
        String firstTypeId = str(call.params, "firstTypeId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement t : store.list("types")) {
            if (!str(t.getAsJsonObject(), "firstTypeId").equals(firstTypeId)) {
                continue;
            }
            for (JsonElement p : array(t.getAsJsonObject(), "productList")) {
                JsonObject product = store.product(str(p.getAsJsonObject(), "productId"));
                JsonArray attrs = array(product, "productAttrList");
                if (attrs.size() == 0) {
                    rows.add(saleRow(product, null));
                }
                attrs.forEach(a -> rows.add(saleRow(product, a.getAsJsonObject())));
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> toInt(str(row, "sales"), 0)).reversed());
        return page(rows, call.params);
    }

    /** Buyer comments of a first type / product / attribute: the count and one page. */
    private JsonElement reputationV3(AppServer.Call call) {
        JsonObject p = call.params;
        return rateCount(ratings(str(p, "firstTypeId"), str(p, "productId"), str(p, "productAttrId")),
                str(p, "queryId"), toInt(str(p, "start"), 0), toInt(str(p, "end"), 10));
    }

    /** Every buyer comment, one page (the older comment screens). */
    private JsonElement reputation(AppServer.Call call) {
        JsonArray out = new JsonArray();
        JsonArray list = rateCount(ratings("", "", ""), str(call.params, "queryId"),
                toInt(str(call.params, "start"), 0), toInt(str(call.params, "end"), 10)).getAsJsonArray("list");
        list.forEach(r -> out.add(pick(r.getAsJsonObject(), "imgUrl", "rateId", "phoneNumber", "typeName", "createTime", "content")));
        return out;
    }

    /**
     * The ratings of the rated orders (state "10"), newest first, that hold a line of the first
     * type, product and attribute asked for (an empty one matches all).
     */
    private List<JsonObject> ratings(String firstTypeId, String productId, String attrId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (!"10".equals(str(order, "orderState"))) {
                continue;
            }
            JsonObject match = null;
            for (JsonElement l : array(order, "orderPdtList")) {
                JsonObject line = l.getAsJsonObject();
                boolean attrOk = isEmpty(attrId);
                for (JsonElement a : array(line, "attrList")) {
                    attrOk |= attrId != null && attrId.equals(str(a.getAsJsonObject(), "attrId"));
                }
                if ((isEmpty(firstTypeId) || firstTypeId.equals(str(line, "firstTypeId")))
                        && (isEmpty(productId) || productId.equals(str(line, "productId"))) && attrOk) {
                    match = line;
                    break;
                }
            }
            if (match != null) {
                String phone = str(order, "phoneNumber");
                JsonObject rate = new JsonObject();
                rate.addProperty("rateId", str(order, "id"));
                rate.addProperty("phoneNumber", phone != null && phone.length() == 11
                        ? phone.substring(0, 3) + "****" + phone.substring(7) : "");
                rate.addProperty("content", str(order, "rateRemarks"));
                rate.addProperty("createTime", str(order, "rateTime"));
                rate.addProperty("imgUrl", str(order, "rateImgUrl"));
                rate.addProperty("productQa", str(order, "productQa"));
                rate.addProperty("firstTypeName", str(match, "firstTypeName"));
                rate.addProperty("typeName", str(match, "typeName"));
                out.add(rate);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(str(r, "rateId"))).reversed());
        return out;
    }

    /** RateCount: the number of ratings and the page after the anchor rateId ("0": from the newest). */
    private static JsonObject rateCount(List<JsonObject> ratings, String queryId, int start, int size) {
        long anchor = toInt(queryId, 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : ratings) {
            if (anchor <= 0 || Long.parseLong(str(r, "rateId")) <= anchor) {
                rows.add(r);
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("start", String.valueOf(start));
        params.addProperty("end", String.valueOf(size));
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(ratings.size()));
        out.add("list", page(rows, params));
        return out;
    }

    /** One page of rows: start = offset, end = page size. */
    static JsonArray page(List<JsonObject> rows, JsonObject params) {
        int start = Math.min(Math.max(toInt(str(params, "start"), 0), 0), rows.size());
        int end = Math.min(start + Math.max(toInt(str(params, "end"), 10), 0), rows.size());
        JsonArray out = new JsonArray();
        rows.subList(start, end).forEach(out::add);
        return out;
    }

    /**
     * The older product lists of one family (productListType, mapped to a first type by the seed):
     * "ONE" holds the plain types, with the repair types they offer as extras; "TWO" holds the
     * repair types, with the types that they offer as extras (which "ONE" leaves out).
     */
    private JsonElement productListV2(AppServer.Call call) {
        JsonArray families = store.list("productListTypes");
        int index = toInt(str(call.params, "productListType"), -1);
        String firstTypeId = index >= 0 && index < families.size() ? families.get(index).getAsString() : "";
        JsonObject firstType = store.find("firstTypes", "firstTypeId", firstTypeId);
        List<JsonObject> plain = new ArrayList<>();
        List<JsonObject> repair = new ArrayList<>();
        for (JsonElement t : store.list("types")) {
            JsonObject type = t.getAsJsonObject();
            if (firstTypeId.equals(str(type, "firstTypeId"))) {
                ("0".equals(str(type, "flag")) ? repair : plain).add(type);
            }
        }
        plain.removeAll(extras(repair));
        JsonObject levels = new JsonObject();
        levels.add("ONE", level(str(firstType, "firstTypeName"), plain, extras(plain)));
        levels.add("TWO", level("维修", extras(repair), repair));
        JsonObject list = new JsonObject();
        list.addProperty("title", str(firstType, "firstTypeName"));
        list.add("firstLevelMap", levels);
        JsonArray banners = new JsonArray();
        for (JsonElement b : store.list("banners")) {
            JsonObject banner = pick(b.getAsJsonObject(), "imgDesc", "imgIndex", "imgName", "imgUrl", "jumpPath");
            banner.addProperty("flag", String.valueOf(b.getAsJsonObject().get("type").getAsInt()));
            banner.addProperty("thumbnailPath", str(b.getAsJsonObject(), "imgUrl"));
            banners.add(banner);
        }
        JsonObject out = new JsonObject();
        out.add("bannerList", banners);
        out.add("list", list);
        return out;
    }

    /** The types named in the typeIds of the given types, in catalogue order. */
    private List<JsonObject> extras(List<JsonObject> types) {
        List<String> ids = new ArrayList<>();
        for (JsonObject type : types) {
            for (String id : String.valueOf(str(type, "typeIds")).split(",")) {
                ids.add(id.trim());
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement t : store.list("types")) {
            if (ids.contains(str(t.getAsJsonObject(), "typeId"))) {
                out.add(t.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject level(String name, List<JsonObject> types, List<JsonObject> wxTypes) {
        JsonObject level = new JsonObject();
        level.addProperty("name", name);
        level.add("productTypeList", typeListVO(name, types));
        level.add("wxProductTypeList", typeListVO("维修", wxTypes));
        return level;
    }

    private static JsonObject typeListVO(String title, List<JsonObject> types) {
        JsonArray list = new JsonArray();
        for (JsonObject type : types) {
            JsonArray products = new JsonArray();
            for (JsonElement p : array(type, "productList")) {
                JsonObject product = p.getAsJsonObject();
                JsonObject vo = pick(product, "productId", "productName", "productDesc");
                vo.addProperty("price", money(str(product, "productPrice")));
                vo.addProperty("imgUrl", str(product, "productImgUrl"));
                JsonArray attrs = new JsonArray();
                for (JsonElement a : array(product, "productAttrList")) {
                    JsonObject attr = pick(a.getAsJsonObject(), "attrId", "attrName");
                    attr.addProperty("attrPrice", money(str(a.getAsJsonObject(), "attrPrice")));
                    attrs.add(attr);
                }
                JsonObject attrList = new JsonObject();
                attrList.addProperty("title", str(product, "productName"));
                attrList.add("attrList", attrs);
                vo.add("productAttrListVO", attrList);
                products.add(vo);
            }
            JsonObject productList = new JsonObject();
            productList.addProperty("title", str(type, "typeName"));
            productList.add("productList", products);
            JsonObject vo = pick(type, "typeId", "typeName");
            vo.add("productListVO", productList);
            list.add(vo);
        }
        JsonObject out = new JsonObject();
        out.addProperty("title", title);
        out.add("typeList", list);
        return out;
    }

    /** The older home page: banners and the feature switches, with the download URL of the version. */
    private JsonElement oldHomepage(AppServer.Call call) {
        JsonObject config = store.object("indexConfig").deepCopy();
        config.addProperty("downUrl", str(store.object("appVersion"), "downUrl"));
        JsonObject out = new JsonObject();
        out.add("bannerList", store.list("banners").deepCopy());
        out.add("configVO", config);
        return out;
    }

    /** The products of one type as the older screens list them (PSProductInfo), with the banners. */
    private JsonElement typeProducts(AppServer.Call call) {
        JsonObject type = store.find("types", "typeId", str(call.params, "typeId"));
        JsonObject firstType = type == null ? null : store.find("firstTypes", "firstTypeId", str(type, "firstTypeId"));
        JsonArray products = new JsonArray();
        for (JsonElement p : array(type, "productList")) {
            JsonObject product = p.getAsJsonObject();
            JsonObject info = pick(product, "productId", "productName", "productDesc");
            info.addProperty("id", str(product, "productId"));
            info.addProperty("productImg", str(product, "productImgUrl"));
            info.addProperty("imgUrl", str(product, "productSmallImgUrl"));
            info.addProperty("price", money(str(product, "productPrice")));
            info.addProperty("productPrice", money(str(product, "productPrice")));
            info.addProperty("typeId", str(type, "typeId"));
            info.addProperty("typeName", str(type, "typeName"));
            info.addProperty("firstTypeName", str(firstType, "firstTypeName"));
            info.addProperty("flag", "0".equals(str(type, "flag")) ? 0 : 1);
            JsonArray attrs = new JsonArray();
            for (JsonElement a : array(product, "productAttrList")) {
                JsonObject attr = pick(a.getAsJsonObject(), "attrId", "attrName");
                attr.addProperty("id", str(a.getAsJsonObject(), "attrId"));
                attr.addProperty("productId", str(product, "productId"));
                attr.addProperty("productName", str(product, "productName"));
                attr.addProperty("attrPrice", money(str(a.getAsJsonObject(), "attrPrice")));
                attr.addProperty("productPrice", money(str(a.getAsJsonObject(), "attrPrice")));
                attrs.add(attr);
            }
            info.add("attrList", attrs);
            products.add(info);
        }
        JsonObject out = new JsonObject();
        out.add("bannerList", store.list("banners").deepCopy());
        out.add("pdtList", products);
        return out;
    }

    /** The types of a first type as the older polish screen's tabs: {"list":[ShoeBagEntity]}. */
    private JsonElement typeTabs(String firstTypeId) {
        JsonArray tabs = new JsonArray();
        for (JsonElement t : store.list("types")) {
            JsonObject type = t.getAsJsonObject();
            if (firstTypeId.equals(str(type, "firstTypeId"))) {
                JsonObject tab = pick(type, "typeId", "typeName", "typeExplain");
                tab.addProperty("typeIndex", String.valueOf(tabs.size() + 1));
                tabs.add(tab);
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", tabs);
        return out;
    }

    /** The older price check: the items (or attributes) whose price changed, with today's price. */
    private JsonElement oldCheckPrice(AppServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement t : array(call.params, "pdtTypeList")) {
            for (JsonElement p : array(t.getAsJsonObject(), "pdtList")) {
                JsonObject item = p.getAsJsonObject();
                JsonObject product = store.product(str(item, "productId"));
                if (product == null) {
                    continue;
                }
                JsonArray attrs = array(item, "attrList").deepCopy();
                if (attrs.size() == 0 && !isEmpty(str(item, "attrId"))) {
                    attrs.add(item);
                }
                for (JsonElement a : attrs) {
                    String attrId = str(a.getAsJsonObject(), "attrId");
                    JsonObject attr = isEmpty(attrId) ? null : attr(product, attrId);
                    if (attr != null && decimal(str(a.getAsJsonObject(), "attrPrice")).compareTo(decimal(str(attr, "attrPrice"))) != 0) {
                        out.add(oldPriceRow(product, attrId, str(attr, "attrPrice")));
                    }
                }
                if (attrs.size() == 0 && decimal(str(item, "productPrice")).compareTo(decimal(str(product, "productPrice"))) != 0) {
                    out.add(oldPriceRow(product, "", str(product, "productPrice")));
                }
            }
        }
        return out;
    }

    private static JsonObject oldPriceRow(JsonObject product, String attrId, String price) {
        JsonObject row = new JsonObject();
        row.addProperty("productId", str(product, "productId"));
        row.addProperty("attrId", attrId);
        row.addProperty("productPrice", money(price));
        return row;
    }
}

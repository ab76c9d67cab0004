/*
 * Tests OrderUtils on order lines built in memory. It covers how getConfirmProduct groups lines
 * into a ConfirmOrder and stamps counts and pictures on them, and the JSON body Gson makes from
 * that order. It also covers freight band choice and text, unit prices, display names, and the
 * sameness rule that decides whether two lines are one product.
 */
package com.zaltetro.ycx.entity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderUtilsTest {

    /**
     * The attributes are copied into an ArrayList so tests can add to the list or change its items
     * later.
     */
    private static OrderProduct product(String firstTypeId, String typeId, String productId, String num,
                                        OrderProductAttr... attrs) {
        OrderProduct product = new OrderProduct();
        product.setFirstTypeId(firstTypeId);
        product.setTypeId(typeId);
        product.setProductId(productId);
        product.setProductNum(num);
        product.setAttrList(new ArrayList<>(Arrays.asList(attrs)));
        return product;
    }

    private static OrderProductAttr attr(String attrId, String price, String secondAttrId, String secondPrice) {
        OrderProductAttr attr = new OrderProductAttr();
        attr.setAttrId(attrId);
        attr.setAttrPrice(price);
        attr.setSecondAttrId(secondAttrId);
        attr.setSecondAttrPrice(secondPrice);
        return attr;
    }

    /**
     * Freight bands are built from JSON. An empty max field is how the open-ended band is written
     * below.
     */
    private static Freight freight(String min, String max, String fee) {
        return new Gson().fromJson("{\"min\":\"" + min + "\",\"max\":\"" + max + "\",\"freight\":\"" + fee + "\"}",
                Freight.class);
    }

    @Test
    public void confirmOrderGroupsByTypeInFirstSeenOrderAndCarriesTheCounts() {
        // shoe's first attribute has no second attribute; its second attribute has one (s2), so
        // only that one should get a second count.
        OrderProductAttr shoeAttr = attr("a1", "10", null, null);
        shoeAttr.setAttrImage("attr.png");
        OrderProduct shoe = product("1", "10", "p1", "2", shoeAttr, attr("a2", "3", "s2", "4"));
        shoe.setProductImg("product.png");
        OrderProduct repair = product("2", "20", "p2", "1", attr("a3", "30", null, null));
        repair.setIndex(1);
        repair.setProductImg("repair.png");
        repair.getAttrList().get(0).setAttrImage("other.png");
        // bag has no attributes and shares shoe's types, so it joins shoe's group.
        OrderProduct bag = product("1", "10", "p3", "3");

        // getConfirmProduct changes the lines it is given, which is why the asserts below read
        // counts and pictures straight from shoe and repair.
        ConfirmOrder order = OrderUtils.getConfirmProduct(Arrays.asList(shoe, repair, bag));

        List<OrderProductType> types = order.getPdtTypeList();
        assertEquals(2, types.size());
        assertEquals("1", types.get(0).getFirstTypeId());
        assertEquals("10", types.get(0).getTypeId());
        // Groups follow the first line seen of each type pair: 1/10 from shoe, then 2/20 from
        // repair.
        assertEquals(Arrays.asList(shoe, bag), types.get(0).getPdtList());
        assertEquals(Arrays.asList(repair), types.get(1).getPdtList());
        // Flattening goes group by group, so repair moves behind bag even though it came before it
        // in the input.
        assertEquals(Arrays.asList(shoe, bag, repair), OrderUtils.getOrderProductFromConfirmOrder(order));
        // every attribute carries the product count; the second one only where it is chosen
        assertEquals("2", shoe.getAttrList().get(0).getAttrNum());
        assertNull(shoe.getAttrList().get(0).getSecondAttrNum());
        assertEquals("2", shoe.getAttrList().get(1).getSecondAttrNum());
        // a product shows its first attribute's picture, a repair item keeps its own
        assertEquals("attr.png", shoe.getProductImg());
        // repair's line has index 1, so it keeps its own picture over its attribute's other.png.
        assertEquals("repair.png", repair.getProductImg());
        assertEquals("repair.png", OrderUtils.getShowIcoImageUrl(repair));

        assertFalse(OrderUtils.isUseCoupon(order));
        types.get(1).setCouponsId("c9");
        // A coupon id on any one group, here the second, is enough for isUseCoupon.
        assertTrue(OrderUtils.isUseCoupon(order));

        // the body of checkPrice_V3_0 and order_V3_0
        JsonObject json = new Gson().toJsonTree(order).getAsJsonObject();
        JsonObject firstLine = json.getAsJsonArray("pdtTypeList").get(0).getAsJsonObject()
                .getAsJsonArray("pdtList").get(0).getAsJsonObject();
        assertEquals("p1", firstLine.get("productId").getAsString());
        assertEquals("2", firstLine.get("productNum").getAsString());
        assertEquals("2", firstLine.getAsJsonArray("attrList").get(1).getAsJsonObject().get("secondAttrNum").getAsString());
    }

    @Test
    public void freightBandsAreChosenAndExplainedByTheirBounds() {
        // The paid band runs from 0 to 99 at a fee of 10; the free band starts at 99 with no upper
        // bound.
        Freight paid = freight("0", "99", "10");
        Freight free = freight("99", "", "0");
        List<Freight> bands = new ArrayList<>(Arrays.asList(free, paid));

        // explaining sorts the caller's list by min
        assertEquals("0.00到99.00元，需要付运费10.00元\n99.00元以上，免运费", OrderUtils.getFreightExplain(bands));
        // The explaining call sorts the list it is given, so after it the paid band is first in
        // bands.
        assertSame(paid, bands.get(0));
        assertEquals("满99元包邮", OrderUtils.geTheMostCouPonFreightDes(bands));
        // An empty list gives the unknown-freight text rather than an empty string.
        assertEquals("运费未知", OrderUtils.getFreightExplain(new ArrayList<Freight>()));

        assertSame(paid, OrderUtils.calculateFreight(50f, bands));
        // 99 is a bound of both bands, and the paid band is returned for it.
        assertSame(paid, OrderUtils.calculateFreight(99f, bands));
        assertSame(free, OrderUtils.calculateFreight(150f, bands));
        // No band covers 150, so the result is null, and callers must check for it.
        assertNull(OrderUtils.calculateFreight(150f, Arrays.asList(paid)));
    }

    @Test
    public void pricesNamesAndSamenessFollowTheAttributes() {
        OrderProduct shirt = product("1", "10", "p1", "1", attr("red", "10", null, null), attr("l", "3", "xl", "5.5"));
        shirt.setProductName("Shirt");
        shirt.getAttrList().get(0).setAttrName("Red");
        shirt.getAttrList().get(1).setAttrName("L");
        // 10 for red, plus 5.5 for l: the second attribute's price xl replaces l's own 3, giving
        // 15.5.
        assertEquals(15.5f, OrderUtils.getProductSinglePrice(shirt), 0f);
        OrderProduct plain = product("1", "10", "p9", "1");
        plain.setProductPrice("7.5");
        // With no attributes, the unit price falls back to productPrice.
        assertEquals(7.5f, OrderUtils.getProductSinglePrice(plain), 0f);
        // The attribute names follow the product name in brackets, with no separator between them.
        assertEquals("Shirt(RedL)", OrderUtils.getOderProductName(shirt));

        OrderProduct same = product("1", "10", "p1", "4", attr("red", "1", null, null), attr("l", "1", "xl", "1"));
        OrderProduct otherSize = product("1", "10", "p1", "1", attr("red", "1", null, null), attr("l", "1", "xxl", "1"));
        // Sameness compares types, product and attribute ids only; counts and prices differ here
        // and are ignored.
        assertTrue(OrderUtils.equalProduct(shirt, same));
        assertFalse(OrderUtils.equalProduct(shirt, otherSize));
        // A different second-level type alone makes the lines differ.
        assertFalse(OrderUtils.equalProduct(shirt, product("1", "11", "p1", "1")));

        OrderProductAttr sole = attr("s", "20", null, null);
        sole.setProductName("Sole");
        sole.setAttrName("Sole");
        OrderProductAttr heel = attr("h", "8", "h2", "12");
        heel.setProductName("Heel");
        heel.setAttrName("Cap");
        heel.setSecondAttrName("+");
        OrderProductAttr zip = attr("z", "5", null, null);
        zip.setProductName("Zip");
        zip.setAttrName("Zip");
        OrderProduct repair = product("2", "20", "p2", "1", sole, heel, zip);
        repair.setIndex(1);
        repair.setProductAmount("37");
        // A repair line, index 1, is never the same as any line, not even itself, so repair lines
        // never merge.
        assertFalse(OrderUtils.equalProduct(repair, repair));
        // A repair line's name is its amount after a currency sign, not its product name.
        assertEquals("￥37", OrderUtils.getOderProductName(repair));
        // two entries a line; a second attribute's price replaces the first
        assertEquals("Sole(20)\tHeel-Cap+(12)\nZip(5)", OrderUtils.getRepairItemDes(repair));
    }
}

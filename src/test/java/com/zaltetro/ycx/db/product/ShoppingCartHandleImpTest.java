/*
 * Tests ShoppingCartHandleImp on Robolectric's application context. It covers how added lines
 * merge and cap their count, how repair lines stay separate, and how verifyPrice reprices and
 * locks lines flagged off shelf. Both tests go through add and then read the cart back with
 * getAll.
 */
package com.zaltetro.ycx.db.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.entity.respond.CheckPriceRespond;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartHandleImpTest {

    /**
     * Builds one cart line for product p1 in types 1 and 10, with a single attribute priced 10.
     * The line's amount then works out to count × 10.
     */
    private static OrderProduct shirt(String attrId, String num) {
        OrderProduct product = new OrderProduct();
        product.setFirstTypeId("1");
        product.setTypeId("10");
        product.setProductId("p1");
        product.setProductNum(num);
        OrderProductAttr attr = new OrderProductAttr();
        attr.setProductId("p1");
        attr.setAttrId(attrId);
        attr.setAttrPrice("10");
        List<OrderProductAttr> attrs = new ArrayList<>();
        attrs.add(attr);
        product.setAttrList(attrs);
        return product;
    }

    /**
     * Cart order is not relied on, so lines are found by their first attribute id; a missing line
     * fails the test.
     */
    private static OrderProduct find(List<OrderProduct> products, String attrId) {
        for (OrderProduct product : products) {
            if (product.getAttrList().get(0).getAttrId().equals(attrId)) {
                return product;
            }
        }
        throw new AssertionError("no line with attribute " + attrId);
    }

    @Test
    public void sameLinesMergeUpTo99AndThePriceCheckLocksOffShelfLines() {
        ShoppingCartHandleImp cart = new ShoppingCartHandleImp(RuntimeEnvironment.getApplication());
        assertTrue(cart.add(shirt("red", "60")));
        // Same product and attribute: the second add merges into the first line, and 60 + 50 = 110
        // is capped at 99.
        assertTrue(cart.add(shirt("red", "50")));
        assertTrue(cart.add(shirt("blue", "1")));
        OrderProduct repair = shirt("sole", "1");
        // Index 1 marks a repair line: the two adds of the same object still leave two lines,
        // which gives the four lines counted below.
        repair.setIndex(1);
        cart.add(repair);
        cart.add(repair);

        List<OrderProduct> lines = cart.getAll();
        assertEquals(4, lines.size());
        OrderProduct red = find(lines, "red");
        assertEquals("99", red.getProductNum());
        // 99 pieces × attribute price 10 = 990.0.
        assertEquals("990.0", red.getProductAmount());
        assertTrue(red.isEditOrSelect());

        // Gson parses this single-quoted, unquoted-name JSON in its lenient default mode.
        CheckPriceRespond offShelf = new Gson().fromJson(
                "{productId:'p1',attrId:'red',productPrice:'12',flag:'0'}", CheckPriceRespond.class);
        cart.verifyPrice(Arrays.asList(offShelf));

        lines = cart.getAll();
        red = find(lines, "red");
        // The response's price 12 replaces the old one: 99 × 12 = 1188.0, and flag 0 locks the
        // line against editing or selection.
        assertEquals("1188.0", red.getProductAmount());
        assertFalse(red.isEditOrSelect());
        // No response names blue, so it keeps its selectable state.
        assertTrue(find(lines, "blue").isEditOrSelect());
    }

    @Test
    public void linesWithAnotherNumberOfAttributesStaySeparate() {
        ShoppingCartHandleImp cart = new ShoppingCartHandleImp(RuntimeEnvironment.getApplication());
        OrderProductAttr sole = new OrderProductAttr();
        sole.setProductId("p1");
        sole.setAttrId("sole");
        sole.setAttrPrice("5");
        OrderProduct withSole = shirt("red", "2");
        withSole.getAttrList().add(sole);
        assertTrue(cart.add(shirt("red", "1")));
        assertTrue(cart.add(withSole));
        // Same product and first attribute, but two attributes against one, so the lines do not
        // merge.
        assertEquals(2, cart.getAll().size());

        OrderProduct again = shirt("red", "3");
        again.getAttrList().add(sole);
        // This line matches withSole in every attribute, so it merges into that line: 2 + 3 = 5
        // there and 1 in the other.
        assertTrue(cart.add(again));
        List<OrderProduct> lines = cart.getAll();
        assertEquals(2, lines.size());
        // The order of the lines is not fixed, so the two counts are summed: 1 + 5 = 6.
        assertEquals(6, Integer.parseInt(lines.get(0).getProductNum()) + Integer.parseInt(lines.get(1).getProductNum()));
    }
}

/*
 * Tests CouponUtils2. It covers which coupons apply to one product-type group, how the comparator
 * picks the best of them, how coupons with no first type are filtered out, and how a coupon's name
 * is built from its scope. Coupons are parsed from short JSON strings with Gson.
 */
package com.zaltetro.ycx.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.entity.order.OrderProductType;
import com.zaltetro.ycx.model.PsCouponInfoComparator2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponUtils2Test {

    private static PSCouponInfo coupon(String json) {
        return new Gson().fromJson(json, PSCouponInfo.class);
    }

    /**
     * A null attrId gives the product an empty attribute list, as p2 has below.
     */
    private static OrderProduct product(String productId, String num, String attrId) {
        OrderProduct product = new OrderProduct();
        product.setFirstTypeId("1");
        product.setTypeId("10");
        product.setProductId(productId);
        product.setProductNum(num);
        List<OrderProductAttr> attrs = new ArrayList<>();
        if (attrId != null) {
            OrderProductAttr attr = new OrderProductAttr();
            attr.setProductId(productId);
            attr.setAttrId(attrId);
            attrs.add(attr);
        }
        product.setAttrList(attrs);
        return product;
    }

    @Test
    public void typeCouponsCountTheWholeTypeAndProductCouponsEachProduct() {
        OrderProductType type = new OrderProductType();
        type.setFirstTypeId("1");
        type.setTypeId("10");
        // The group holds 3 pieces: p1 × 2 with attribute a1, and p2 × 1 with no attribute.
        type.setPdtList(Arrays.asList(product("p1", "2", "a1"), product("p2", "1", null)));

        // A first-type coupon counts every piece in the group: it needs 3 and the group has 3.
        PSCouponInfo wholeFirstType = coupon("{id:'c1',firstTypeId:'1',productNumber:'3',money:'5'}");
        // A second-level type coupon also counts the whole group: 3 pieces fall short of the 4 it
        // needs.
        PSCouponInfo typeNeedsFour = coupon("{id:'c2',firstTypeId:'1',typeId:'10',productNumber:'4',money:'50'}");
        // A product-and-attribute coupon counts only that line: p1's 2 pieces meet its 2.
        PSCouponInfo attrOfP1 = coupon("{id:'c3',firstTypeId:'1',typeId:'10',productId:'p1',productAttrId:'a1',"
                + "productNumber:'2',discount:true,money:'8',discountMoney:'30'}");
        // Same line as c3, but 2 pieces fall short of 3, so it is dropped.
        PSCouponInfo attrOfP1NeedsThree = coupon("{id:'c4',firstTypeId:'1',typeId:'10',productId:'p1',productAttrId:'a1',productNumber:'3',money:'40'}");
        // No productNumber is given, so the coupon applies with any count of p2.
        PSCouponInfo plainP2 = coupon("{id:'c5',firstTypeId:'1',typeId:'10',productId:'p2',money:'12'}");
        // First type 2 does not match the group, so it is dropped before any count is checked.
        PSCouponInfo otherType = coupon("{id:'c6',firstTypeId:'2',money:'99'}");
        List<PSCouponInfo> all = Arrays.asList(otherType, wholeFirstType, typeNeedsFour, attrOfP1, attrOfP1NeedsThree, plainP2);

        List<PSCouponInfo> usable = CouponUtils2.getTidyCouponInfo(type, all);
        // The coupons kept stay in their input order.
        assertEquals(Arrays.asList(wholeFirstType, attrOfP1, plainP2), usable);

        // the order screen takes the largest saving on the group's subtotal: 20% of 200 is 40,
        // capped at 30, which beats 12 and 5
        for (PSCouponInfo info : usable) {
            // Every coupon is priced on the same subtotal, so the comparator compares only their
            // savings.
            info.setCouponResultPrice(info.getDiscountAmount(200f));
        }
        // Collections.max returns the coupon the comparator ranks highest; on equal ranks the
        // choice would depend on list order.
        assertEquals(attrOfP1, Collections.max(usable, new PsCouponInfoComparator2()));
    }

    @Test
    public void generalCouponsAreDroppedAndNamesFollowTheScope() {
        PSCouponInfo general = coupon("{id:'g'}");
        PSCouponInfo firstType = coupon("{firstTypeId:'1',firstTypeName:'Shoes'}");
        PSCouponInfo product = coupon("{firstTypeId:'1',firstTypeName:'Shoes',typeId:'10',typeName:'Care',"
                + "productId:'p1',productName:'Polish',productAttrName:'Black'}");

        // A coupon with no first type is the general kind, which this filter removes; the others
        // keep their order.
        assertEquals(Arrays.asList(firstType, product), CouponUtils2.getFilterResult(Arrays.asList(general, firstType, product)));
        assertEquals("通用劵", CouponUtils2.getCouponNameDescription(general));
        assertEquals("Shoes通用劵", CouponUtils2.getCouponNameDescription(firstType));
        // The name holds every scope level that is set: first type and type names, then product
        // and attribute in the limit brackets.
        assertEquals("ShoesCare劵(限PolishBlack)", CouponUtils2.getCouponNameDescription(product));
    }
}

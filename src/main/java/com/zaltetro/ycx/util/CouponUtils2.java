/*
 * Selects which coupons apply to an order and turns a coupon's scope into a display name.
 * getTidyCouponInfo is the main path. It matches coupons against one product type at three levels:
 * a whole first-level category, a second-level type, or a single product or attribute. Required
 * quantities are checked with getProductTypeProdcutNum for the first two levels and
 * isEqualsProductNumber for the last, while isSatisfy2 and isRepair decide the product-level
 * match. Numeric and text fields pass through EUtils.checkIntValue and checkNullStr, so missing
 * values count as 0 or as empty text.
 */
package com.zaltetro.ycx.util;

import android.text.TextUtils;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.entity.order.OrderProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷筛选工具类（2）.
 */
public class CouponUtils2 {

    /**
     * Throws even when reached by reflection, so the class only serves its static methods.
     */
    private CouponUtils2() {
        throw new AssertionError("此类不可以实例化");
    }


    /**
     * 拿取优惠卷过滤的数据.
     */
    public static List<PSCouponInfo> getFilterResult(List<PSCouponInfo> couponInfos) {
        // Keeps only coupons tied to a first-level type and drops general coupons whose first type
        // id is null or empty. Input order is kept, and a null list throws NullPointerException in
        // the loop.
        List<PSCouponInfo> result = new ArrayList<PSCouponInfo>();
        for (PSCouponInfo couponInfo : couponInfos) {
            if (!TextUtils.isEmpty(couponInfo.getFirstTypeId())) {
                result.add(couponInfo);
            }
        }
        return result;
    }

    /**
     * 优惠卷名称描述
     */
    public static String getCouponNameDescription(PSCouponInfo couponInfo) {
        StringBuilder sb = new StringBuilder();
        // Walks the scope from widest to narrowest and stops at the first empty id, appending the
        // general-coupon suffix. For example, first type name "A" with no type id gives "A通用劵",
        // while a coupon with all three ids gives "A" + type name + "劵(限" + product name +
        // attribute name + ")". Missing names become empty text rather than "null".
        if (TextUtils.isEmpty(couponInfo.getFirstTypeId())) {
            return sb.append("通用劵").toString();
        }
        sb.append(EUtils.checkNullStr(couponInfo.getFirstTypeName()));

        if (TextUtils.isEmpty(couponInfo.getTypeId())) {
            return sb.append("通用劵").toString();
        }
        sb.append(EUtils.checkNullStr(couponInfo.getTypeName()));

        if (TextUtils.isEmpty(couponInfo.getProductId())) {
            return sb.append("通用劵").toString();
        }
        sb.append("劵")
                .append("(限")
                .append(EUtils.checkNullStr(couponInfo.getProductName()))
                .append(EUtils.checkNullStr(couponInfo.getProductAttrName()))
                .append(")");
        return sb.toString();
    }

    /**
     * 优惠卷描述
     */
    @Deprecated
    public static String getCouponDescription(PSCouponInfo couponInfo) {
        StringBuilder sb = new StringBuilder();
        // Same cascade as getCouponNameDescription; only the fully specified case differs, ending
        // with the product and attribute names followed by "劵" and no bracketed limit.
        if (TextUtils.isEmpty(couponInfo.getFirstTypeId())) {
            return sb.append("通用劵").toString();
        }
        sb.append(EUtils.checkNullStr(couponInfo.getFirstTypeName()));

        if (TextUtils.isEmpty(couponInfo.getTypeId())) {
            return sb.append("通用劵").toString();
        }
        sb.append(EUtils.checkNullStr(couponInfo.getTypeName()));

        if (TextUtils.isEmpty(couponInfo.getProductId())) {
            return sb.append("通用劵").toString();
        }
        sb.append(EUtils.checkNullStr(couponInfo.getProductName()))
                .append(EUtils.checkNullStr(couponInfo.getProductAttrName()))
                .append("劵");
        return sb.toString();
    }

    /**
     * 筛选出适用于该产品类型的优惠卷.
     */
    public static List<PSCouponInfo> getTidyCouponInfo(OrderProductType productType, List<PSCouponInfo> couponInfos) {

        // 提取数据.
        String firstTypeId = productType.getFirstTypeId();
        String typeId = productType.getTypeId();
        // The sum of product quantities for the whole type, used as the threshold for
        // category-level and type-level coupons.
        int productTypeProdcutNum = getProductTypeProdcutNum(productType);

        // Both loops read from a shallow copy of the given list, so the caller's list is not
        // changed here.
        List<PSCouponInfo> temp = new ArrayList<>(couponInfos);

        //拿到筛选结果
        List<PSCouponInfo> conclusion = new ArrayList<>();

        // One index shared by both passes; each pass resets it to 0.
        int i;

        for (i = 0; i < temp.size(); i++) {
            PSCouponInfo couponInfo = temp.get(i);
            // Category-level coupon: same first type and no type id. Example: products with
            // quantities 2 and 1 give a total of 3, so a coupon requiring "3" is kept and one
            // requiring "4" is not. An empty or non-numeric requirement reads as 0 and always
            // passes.
            if (TextUtils.equals(firstTypeId, couponInfo.getFirstTypeId())
                    && TextUtils.isEmpty(couponInfo.getTypeId())) {
                if (productTypeProdcutNum >= EUtils.checkIntValue(couponInfo.getProductNumber())) {
                    conclusion.add(couponInfo);
                }

            }
            // Type-level coupon: same first type and type, and no product id, checked against the
            // same total. This test is separate from the one above, not an else branch.
            if (TextUtils.equals(firstTypeId, couponInfo.getFirstTypeId())
                    && TextUtils.equals(typeId, couponInfo.getTypeId())
                    && TextUtils.isEmpty(couponInfo.getProductId())) {

                if (productTypeProdcutNum >= EUtils.checkIntValue(couponInfo.getProductNumber())) {
                    conclusion.add(couponInfo);
                }
            }

        }
        // Product-level pass: every coupon is tried against every product, and here the
        // requirement is compared with that one product's quantity instead of the type total.
        List<OrderProduct> pdtList = productType.getPdtList();
        for (i = 0; i < temp.size(); i++) {
            PSCouponInfo couponInfo = temp.get(i);
            for (OrderProduct product : pdtList) {
                if (isSatisfy2(product, couponInfo)) {
                    if (isEqualsProductNumber(couponInfo, product)) {
                        conclusion.add(couponInfo);
                    }

                }
            }
        }
        return conclusion;
    }

    /**
     * 某个产品类型下面有多少个产品.
     */
    private static int getProductTypeProdcutNum(OrderProductType productType) {
        // Empty or unparseable quantities add 0; a null product list throws NullPointerException.
        int result = 0;
        List<OrderProduct> pdtList = productType.getPdtList();
        for (OrderProduct product : pdtList) {
            result += EUtils.checkIntValue(product.getProductNum());
        }
        return result;
    }

    // 判断优惠卷是否适用于该产品.
    private static boolean isSatisfy2(OrderProduct product, PSCouponInfo couponInfo) {
        // Starts false, and any of the three tests below can set it true; none resets it, so one
        // match is enough.
        boolean result = false;
        String firstTypeId = couponInfo.getFirstTypeId();
        String typeId = couponInfo.getTypeId();
        String productId = couponInfo.getProductId();
        String productAttrId = couponInfo.getProductAttrId();


        String productFirstTypeId = product.getFirstTypeId();
        String productTypeId = product.getTypeId();
        List<OrderProductAttr> attrList = product.getAttrList();
        // Coupon without an attribute id on a non-repair product: first type, type and product id
        // must all equal the product's. TextUtils.equals counts two nulls as equal.
        if (TextUtils.isEmpty(productAttrId) && !isRepair(product) &&
                TextUtils.equals(firstTypeId, productFirstTypeId) &&
                TextUtils.equals(typeId, productTypeId) &&
                TextUtils.equals(productId, product.getProductId())) {
            result = true;

        }

        // Product with no attributes: the same id match without an attribute id, and here repair
        // products are accepted too.
        if (attrList == null || attrList.isEmpty()) {
            if (TextUtils.equals(firstTypeId, productFirstTypeId) &&
                    TextUtils.equals(typeId, productTypeId) &&
                    TextUtils.equals(productId, product.getProductId()) &&
                    TextUtils.isEmpty(productAttrId)) {
                result = true;
            }
        } else {
            // With attributes, the product id comes from each attribute and the coupon's attribute
            // id must equal that attribute's id. Attributes carrying a second attribute id are
            // skipped.
            for (OrderProductAttr attr : attrList) {
                if (TextUtils.isEmpty(attr.getSecondAttrId()) &&
                        TextUtils.equals(firstTypeId, productFirstTypeId) &&
                        TextUtils.equals(typeId, productTypeId) &&
                        TextUtils.equals(productId, attr.getProductId()) &&
                        TextUtils.equals(productAttrId, attr.getAttrId())) {
                    result = true;

                }
            }

        }
        return result;
    }

    // 判断优惠卷是否适用于该产品.
    private static boolean isSatisfy(OrderProduct product, PSCouponInfo couponInfo) {
        String productFirstTypeId = product.getFirstTypeId();
        String productTypeId = product.getTypeId();
        String productId = product.getProductId();


        String firstTypeId = couponInfo.getFirstTypeId();
        String typeId = couponInfo.getTypeId();
        String couponProductId = couponInfo.getProductId();
        String productAttrId = couponInfo.getProductAttrId();

        // An empty first type id or type id on the coupon matches any product value at that level.
        if (!TextUtils.isEmpty(firstTypeId) && !TextUtils.equals(productFirstTypeId, firstTypeId)) {
            return false;
        }

        if (!TextUtils.isEmpty(typeId) && !TextUtils.equals(productTypeId, typeId)) {
            return false;
        }

        // 再来判断产品id或者产品属性，如果优惠卷没有Id则说明这张优惠卷是通用的.
        if (TextUtils.isEmpty(couponProductId)) {
            return true;
        }

        if (isRepair(product)) {
            List<OrderProductAttr> attrList = new ArrayList<>();
            for (OrderProductAttr attr : attrList) {
                String productId1 = attr.getProductId();
                String productAttrId1 = attr.getAttrId();
                if (TextUtils.equals(productId1, couponProductId)) {
                    if (TextUtils.isEmpty(productAttrId) || TextUtils.equals(productAttrId, productAttrId1)) {
                        return true;
                    }
                }
            }
            return false;
        }

        List<OrderProductAttr> attrList = product.getAttrList();
        String attrId = null;
        if (attrList != null && !attrList.isEmpty()) {
            attrId = attrList.get(0).getAttrId();
        }

        if (!TextUtils.isEmpty(couponProductId) && TextUtils.equals(couponProductId, productId)) {
            return false;
        }

        // 有可能是基于属性优惠的.
        if (!TextUtils.isEmpty(productAttrId) && !TextUtils.equals(productAttrId, attrId)) {
            return false;
        }

        return true;

    }

    // 通过个数进行剔除.
    private static boolean isEqualsProductNumber(PSCouponInfo couponInfo, OrderProduct product) {
        // Per-product quantity check: quantity "2" against a requirement of "3" gives false, and
        // "3" against "3" gives true.
        int num = EUtils.checkIntValue(product.getProductNum());
        int conponNum = EUtils.checkIntValue(couponInfo.getProductNumber());

        return num >= conponNum;
    }

    // 是否维修的产品
    private static boolean isRepair(OrderProduct product) {
        // An index of 1 marks a repair product; isSatisfy2 keeps such products out of its first
        // test.
        return product.getIndex() == 1;
    }

    private static List<PSCouponInfo> getFilterByProductType(ProductType productType, List<PSCouponInfo> couponInfos) {
        // Keeps coupons of the same first type whose type id is empty or equal to the given
        // type's. Unlike getTidyCouponInfo, it checks no quantities and no product ids.
        String firstTypeId = productType.getFirstTypeId();
        String typeId = productType.getTypeId();

        List<PSCouponInfo> result = new ArrayList<>();
        for (PSCouponInfo couponInfo : couponInfos) {
            if (TextUtils.equals(couponInfo.getFirstTypeId(), firstTypeId)) {
                if (TextUtils.isEmpty(couponInfo.getTypeId())) {
                    result.add(couponInfo);
                } else {
                    if (TextUtils.equals(couponInfo.getTypeId(), typeId)) {
                        result.add(couponInfo);
                    }
                }
            }
        }

        return result;

    }

}

/*
 * Static helpers for the order flow over OrderProduct, OrderProductAttr, OrderProductType,
 * ConfirmOrder and Freight. getConfirmProduct syncs attribute quantities, picks each product's
 * image and groups products by type-id pair, and getOrderProductFromConfirmOrder flattens the
 * groups back. The freight methods pick or describe price bands, and the rest build display text,
 * sum prices and compare products. A product whose index is 1 is a repair item, which changes the
 * result of several methods, and several helpers mutate what they are given.
 */
package com.zaltetro.ycx.entity.order;

import android.text.TextUtils;

import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderUtils {

    /**
     * Throws even when reached through reflection, so the class is usable only through its static
     * methods.
     */
    private OrderUtils(){
        throw new AssertionError("此类不能实例化");
    }

    /**
     * 处理商品和属性数量相等
     * @param orderProduct
     * @return
     */
    public static OrderProduct dealWithProudctAndAttrNum(OrderProduct orderProduct){
        // Each attribute's quantity is overwritten with the product's, and its second-level
        // quantity too when a second attribute id is set; the same object is returned, mutated.
        // E.g. productNum "3" with attributes {secondAttrId ""} and {secondAttrId "7"} sets
        // attrNum "3" on both and secondAttrNum "3" only on the second.
        String pdtNum = orderProduct.getProductNum();
        List<OrderProductAttr> orderProductAttrs = orderProduct.getAttrList();
        if(orderProductAttrs!=null && !orderProductAttrs.isEmpty()){
            for(OrderProductAttr orderProductAttr:orderProductAttrs){
                orderProductAttr.setAttrNum(pdtNum);
                String secondId = orderProductAttr.getSecondAttrId();
                if(!TextUtils.isEmpty(secondId)){
                    orderProductAttr.setSecondAttrNum(pdtNum);
                }
            }
        }
        return orderProduct;
    }


    /**
     * 将商品列表按分类组装成ConfirmOrder
     *
     * @param orderProducts
     * @return
     */
    public static ConfirmOrder getConfirmProduct(List<OrderProduct> orderProducts) {
        // Products are grouped in a LinkedHashMap keyed by firstTypeId-typeId, so groups keep the
        // order of their first product and products keep input order inside a group. Example:
        // A(1,2), B(3,4), C(1,2) gives groups [A, C] then [B].
        ConfirmOrder confirmOrder = new ConfirmOrder();
        //1.将商品分类
        Map<String, List<OrderProduct>> pdtMap = new LinkedHashMap<>();

        for (OrderProduct product : orderProducts) {

            dealWithProudctAndAttrNum(product);
            boolean isRepair = isRepair(product);//是否维修
            List<OrderProductAttr> attrList = product.getAttrList();

            // A non-repair product's image is replaced by its first attribute's image when that is
            // non-empty; repair products keep their own image.
            if(!isRepair){//非维修，显示的图片为属性的图片
                if(attrList!=null && !attrList.isEmpty() && !TextUtils.isEmpty(attrList.get(0).getAttrImage())){
                    String attrImgUrl = attrList.get(0).getAttrImage();
                    product.setProductImg(attrImgUrl);
                }
            }

            // A null id turns into the text "null" inside the key, and that text is what gets
            // written back to the group.
            String anyProductId = product.getFirstTypeId() + "-" + product.getTypeId();
            List<OrderProduct> pdtList = pdtMap.get(anyProductId);
            if (pdtList == null) {
                pdtList = new ArrayList<>();
                pdtMap.put(anyProductId, pdtList);
            }
            pdtList.add(product);
        }

        //2.将分树分类成list
        List<OrderProductType> orderProductTypeList = new ArrayList<>();

        for (String anyProductTypeId : pdtMap.keySet()) {
            // Splitting on "-" recovers the two ids, e.g. "3-12" gives "3" and "12"; this relies
            // on neither id containing a hyphen.
            String[] typeids = anyProductTypeId.split("-");
            String firstTypeId = typeids[0];
            String typeId = typeids[1];
            OrderProductType orderProductType = new OrderProductType();
            orderProductType.setFirstTypeId(firstTypeId);
            orderProductType.setTypeId(typeId);
            orderProductType.setPdtList(pdtMap.get(anyProductTypeId));
            // Each group starts with an empty coupon id and remark, so isUseCoupon reports false
            // until a caller fills one in.
            orderProductType.setCouponsId("");
            orderProductType.setRemark("");
            orderProductTypeList.add(orderProductType);
        }

        confirmOrder.setPdtTypeList(orderProductTypeList);
        return confirmOrder;
    }

    /**
     * 计算运费
     *
     * @param productPrice 商品价格
     * @return Freight 价格所在的运费区间，没有匹配的区间则返回null
     */
    public static Freight calculateFreight(float productPrice, List<Freight> freightList) {
        // Walks the list in its given order and returns the first band that matches; an empty list
        // yields null.
        Freight tempFreight = null;
        float beforMin = 0.0f;
        for (Freight freight : freightList) {
            float min = EUtils.checkFloatValue(freight.getMin());
            float max = EUtils.checkFloatValue(freight.getMax());
            if (max <= 0.0f) {
                max = Float.MAX_VALUE;
            }

            // The lower bound tested is beforMin, the previous band's min (0 for the first), not
            // this band's own min. With bands {min 0, max 99} and {min 99, max 0}: price 50
            // matches the first; price 120 fails the first, then passes 120 >= 0 and 120 <=
            // Float.MAX_VALUE on the second.
            if (productPrice >= beforMin && productPrice <= max) {
                tempFreight = freight;
                break;
            }

            beforMin = min;
        }
        return tempFreight;
    }


    /**
     * Writes one line per band, joined by newlines with none after the last; a null or empty list
     * gives the fixed freight-unknown text. The list is sorted in place, so the caller's order
     * changes.
     */
    public static String getFreightExplain(List<Freight> freights) {
        if (freights == null || freights.isEmpty()) {
            return "运费未知";
        }

        // 先对list进行一次排序
        Collections.sort(freights, new Comparator<Freight>() {
            @Override
            public int compare(Freight lhs, Freight rhs) {
                int ret = 0;
                float lmin = EUtils.checkFloatValue(lhs.getMin());
                float rmin = EUtils.checkFloatValue(rhs.getMin());
                // Casting the difference to int truncates it, so mins less than 1 apart compare as
                // equal and, since Collections.sort is stable, keep their existing order; e.g. 0.5
                // against 0.9 gives (int)-0.4 = 0.
                ret = (int) (lmin - rmin);
                return ret;
            }
        });

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < freights.size(); i++) {
            Freight freight = freights.get(i);
            String min = freight.getMin();
            String max = freight.getMax();
            String freightStr = freight.getFreight();

            // A band counts as free only when max is empty; any other band shows its min-to-max
            // range and fee, each passed through FormatUtils.getMoneyFormat.
            boolean isFree = TextUtils.isEmpty(max) && !(EUtils.checkFloatValue(max) > 0.0f);
            String explainText = "";
            if (isFree) {
                // 没有最大值，这个区间免运费
                explainText = FormatUtils.getMoneyFormat(min) + "元以上，免运费";
            } else {
                explainText = FormatUtils.getMoneyFormat(min) + "到" +
                        FormatUtils.getMoneyFormat(max) + "元，需要付运费" +
                        FormatUtils.getMoneyFormat(freightStr) + "元";
            }

            sb.append(explainText);
            if (i != freights.size() - 1) {
                sb.append('\n');
            }
        }

        return sb.toString();
    }


    /**
     * 获取最低运费的说明
     *
     * @param freights
     * @return
     */
    public static String geTheMostCouPonFreightDes(List<Freight> freights) {
        // Takes the band with the largest min and describes it: free-shipping text when its fee is
        // zero or less (unconditional if min is also zero or less, otherwise from min upward), and
        // otherwise the min with the lowest fee. The list is not reordered.
        if (freights == null || freights.isEmpty()) {
            return "运费未知";
        }

        // 取起始金额最大的运费区间
        Freight theMostSaveFreight = Collections.max(freights, new Comparator<Freight>() {
            @Override
            public int compare(Freight lhs, Freight rhs) {
                int ret = 0;
                float lmin = EUtils.checkFloatValue(lhs.getMin());
                float rmin = EUtils.checkFloatValue(rhs.getMin());
                ret = (int) (lmin - rmin);
                return ret;
            }
        });

        float freight = EUtils.checkFloatValue(theMostSaveFreight.getFreight());

        StringBuilder sb = new StringBuilder();
        if (freight <= 0.0f) {
            if (EUtils.checkFloatValue(theMostSaveFreight.getMin()) <= 0.0f) {
                sb.append("包邮");
            } else {
                // min and the fee are appended as their raw strings, unlike getFreightExplain,
                // which formats amounts.
                sb.append("满").append(theMostSaveFreight.getMin()).append("元").append("包邮");
            }
        } else {
            sb.append("满").append(theMostSaveFreight.getMin()).append("元");
            sb.append("运费最低,低至").append(theMostSaveFreight.getFreight()).append("元");
        }
        return sb.toString();
    }


    /**
     * Maps a price-check flag to status text: "0" to delisted, "1" to out of stock, and anything
     * else, including null, to an empty string.
     */
    public static String getCheckPriceFlagDes(String flag) {
        String des = "";
        if (TextUtils.equals(flag, "0")) {
            des = "已下架";
        } else if (TextUtils.equals(flag, "1")) {
            des = "库存不足";
        }
        return des;
    }

    /**
     * Flattens the groups group by group, so the order can differ from the list first given to
     * getConfirmProduct; in its example the result is A, C, B. The list holds the same product
     * objects.
     */
    public static List<OrderProduct> getOrderProductFromConfirmOrder(ConfirmOrder confirmOrder) {
        List<OrderProductType> orderProductTypes = confirmOrder.getPdtTypeList();
        List<OrderProduct> products = new ArrayList<>();
        for (OrderProductType type : orderProductTypes) {
            products.addAll(type.getPdtList());
        }
        return products;
    }

    /**
     * Index 1 marks a repair item; any other index, including 0, counts as a regular product.
     */
    public static boolean isRepair(OrderProduct product){
        return product.getIndex() == 1;
    }

    /**
     * 获取Product的显示图片，维修的使用 productimg
     * 非维修的使用attrList的第一个attr，注意数据很多为空
     * @param product
     * @return
     */
    public static String getShowIcoImageUrl(OrderProduct product){
        if(isRepair(product)){
            return product.getProductImg();
        }else{
            // When the first attribute exists, its image is returned even if it is null or empty;
            // the product image is used only when the list is null or empty.
            if(product.getAttrList()!=null && !product.getAttrList().isEmpty()){//防止服务器传的是空的
                return product.getAttrList().get(0).getAttrImage();
            }else{
                return product.getProductImg();
            }
        }
    }

    /**
     * Adds one price per attribute, taking the second-level price when a second attribute id is
     * set and the attribute's own price otherwise; without attributes it returns the product
     * price. Example: {attrPrice "10"} and {secondAttrId "4", secondAttrPrice "5"} give 15.
     */
    public static float getProductSinglePrice(OrderProduct product){
        List<OrderProductAttr> attrList = product.getAttrList();
        if(attrList!=null && !attrList.isEmpty()){
            float price = 0.0f;
            for(OrderProductAttr attr:attrList){
                if(!TextUtils.isEmpty(attr.getSecondAttrId())){
                    String secondPrice = attr.getSecondAttrPrice();
                    price = Arith.add(price,EUtils.checkFloatValue(secondPrice)).floatValue();
                }else{
                    price = Arith.add(price,EUtils.checkFloatValue(attr.getAttrPrice())).floatValue();
                }
            }
            return price;
        }
        return EUtils.checkFloatValue(product.getProductPrice());
    }

    /**
     * 获取维修选项描述
     * @param product
     * @return
     */
    public static String getRepairItemDes(OrderProduct product){
        if(!isRepair(product)){
            return "";
        }
        List<OrderProductAttr> attrList = product.getAttrList();
        StringBuilder repairString = new StringBuilder();
        // Lays out two items per line: each item is a name followed by its price in parentheses,
        // then a tab after even positions and a newline after odd ones, with nothing after the
        // last. Three items give a(p)\tb(p)\nc(p).
        if(attrList!=null && !attrList.isEmpty()){
            int attrSize = attrList.size();
            for(int i=0;i<attrSize;i++){
                OrderProductAttr attr = attrList.get(i);
                //属性只有一个且名称与商品相同，则不打印属性
                if(TextUtils.equals(attr.getProductName(),attr.getAttrName()) && attr.getProductAttrNumber()<=1){
                    repairString.append(Util.checkNullStr(attr.getProductName()));
                    String secondName = EUtils.checkNullStr(attr.getSecondAttrName());
                    repairString.append(secondName);
                }else{
                    repairString.append(Util.checkNullStr(attr.getProductName()));
                    repairString.append("-");
                    repairString.append(Util.checkNullStr(attr.getAttrName()));
                    String secondName = EUtils.checkNullStr(attr.getSecondAttrName());
                    repairString.append(secondName);
                }

                String price = attr.getAttrPrice();
                String secondAttrId = attr.getSecondAttrId();
                // As in getProductSinglePrice, a set second attribute id means the second-level
                // price applies.
                if(!TextUtils.isEmpty(secondAttrId)){
                    price = attr.getSecondAttrPrice();
                }
                repairString.append("(").append(FormatUtils.getFormat1(price)).append(")");
                if(i%2 != 0 && i!=(attrSize-1)){
                    repairString.append("\n");
                }else if(i%2 == 0 && i!=(attrSize-1)){
                    repairString.append("\t");
                }

            }
        }
        return repairString.toString();
    }

    /**
     * 获得商品名称，商品有属性时在括号中拼接属性的名称；维修商品返回金额
     * @param orderProduct
     * @return
     */
    public static String getOderProductName(OrderProduct orderProduct){
        // Repair items show their amount after a yuan sign instead of a name. Otherwise the
        // attribute names are joined with no separator inside one pair of parentheses, e.g.
        // Shirt(RedL), and a null name adds the text "null".
        if(isRepair(orderProduct)){
            return "￥"+orderProduct.getProductAmount();
        }
        List<OrderProductAttr> list =orderProduct.getAttrList();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(orderProduct.getProductName());
        if(list!=null && !list.isEmpty()){
            stringBuilder.append("(");
            for(OrderProductAttr attr: list){
                stringBuilder.append(attr.getAttrName());
            }
            stringBuilder.append(")");
        }
        return stringBuilder.toString();
    }


    /**
     * Returns true as soon as any group has a non-empty coupon id; an empty group list gives
     * false.
     */
    public static boolean isUseCoupon(ConfirmOrder confirmOrder) {
        for(OrderProductType productType :confirmOrder.getPdtTypeList()){
            String coupon = productType.getCouponsId();
            if(!TextUtils.isEmpty(coupon)){
                return true;
            }
        }
        return false;
    }

    /**
     * 统一属性中的数量和产品中的数量相等
     * @param product
     */
    public static void unifiedNumber(OrderProduct product){
        // Unlike dealWithProudctAndAttrNum, attrNum is overwritten only when the attribute has a
        // non-empty attrId; second quantities follow the same rule in both, and the objects change
        // in place.
        String productNumber = product.getProductNum();
        List<OrderProductAttr> attrs = product.getAttrList();
        if(attrs!=null){
            for(OrderProductAttr attr:attrs){
                if(!TextUtils.isEmpty(attr.getAttrId())){
                    attr.setAttrNum(productNumber);
                }
                if(!TextUtils.isEmpty(attr.getSecondAttrId())){
                    attr.setSecondAttrNum(productNumber);
                }
            }
        }
    }

    /**
     * 统一属性中的数量和产品中的数量相等
     * @param products
     */
    public static void unifiedNumber(List<OrderProduct> products){
        // The list must be non-null; each product gets the single-product rule.
        for(OrderProduct product:products){
            unifiedNumber(product);
        }
    }

    /**
     * 判断两个商品是否相同
     * @param product1
     * @param product2
     * @return
     */
    public static boolean equalProduct(OrderProduct product1,OrderProduct product2){
        // Repair items never match, not even when compared with the same object.
        int index1 = product1.getIndex();
        int index2 = product2.getIndex();
        if(index1 == 1 || index2 == 1){
            return false;//维修均不相等
        }
        String  typeId1 = product1.getFirstTypeId();
        String  typeId2 = product2.getFirstTypeId();

        String firstId1 = product1.getTypeId();
        String firstId2 = product2.getTypeId();


        String pdtId1 = product1.getProductId();
        String pdtId2 = product2.getProductId();

        // Null ids count as equal to each other through TextUtils.equals. Only the type ids, the
        // product id and the attribute ids decide; quantities, prices and names are ignored.
        if(!TextUtils.equals(typeId1,typeId2) || !TextUtils.equals(firstId1,firstId2) || !TextUtils.equals(pdtId1,pdtId2)){
            return false;
        }else {// 商品也相同
            List<OrderProductAttr> attrs1 = product1.getAttrList();
            List<OrderProductAttr> attrs2 = product2.getAttrList();

            // A missing list counts as empty; lists of different sizes never match. Attributes
            // are compared pairwise by position.
            int size1 = attrs1 == null ? 0 : attrs1.size();
            int size2 = attrs2 == null ? 0 : attrs2.size();
            if(size1 != size2){
                return false;
            }
            if(attrs1!=null && attrs2!=null){
                for(int i=0;i<attrs1.size();i++){
                    OrderProductAttr attr1 = attrs1.get(i);
                    OrderProductAttr attr2 = attrs2.get(i);
                    if(!equalProductAttr(attr1,attr2)){
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * 判断属性是否相等
     * @param productAttr1
     * @param productAttr2
     * @return
     */
    public static boolean equalProductAttr(OrderProductAttr productAttr1,OrderProductAttr productAttr2){
        // Two attributes match when product id, attribute id and second attribute id are all
        // equal, null matching null; quantities and prices play no part.
        String productId1 = productAttr1.getProductId();
        String productId2 = productAttr2.getProductId();

        String attrId1 = productAttr1.getAttrId();
        String attrId2 = productAttr2.getAttrId();


        String attrSecondId1 = productAttr1.getSecondAttrId();
        String attrSecondId2 = productAttr2.getSecondAttrId();
        return TextUtils.equals(productId1,productId2) && TextUtils.equals(attrId1,attrId2) && TextUtils.equals(attrSecondId1,attrSecondId2);
    }
}

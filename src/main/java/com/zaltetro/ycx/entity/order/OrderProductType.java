/*
 * Groups an order's products under one pair of type ids, with an optional coupon id and remark,
 * for price calculation. OrderUtils.getConfirmProduct builds one per distinct type-id pair with an
 * empty coupon and remark, and isUseCoupon counts a non-empty couponsId as a coupon in use.
 */
package com.zaltetro.ycx.entity.order;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 订单计算时候需要的商品分类
 */
public class OrderProductType implements Serializable{

    private String firstTypeId;
    private String typeId;
    //优惠券
    private String couponsId;
    //订单备注信息
    private String remark;
    private List<OrderProduct> pdtList;

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public void setFirstTypeId(String firstTypeId) {
        this.firstTypeId = firstTypeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public List<OrderProduct> getPdtList() {
        return pdtList;
    }

    public void setPdtList(List<OrderProduct> pdtList) {
        this.pdtList = pdtList;
    }

    /**
     * Has no String[] parameter, so it is not a program entry point; when called it prints Gson's
     * JSON for an instance with only the two type ids set, and Gson leaves out the null fields.
     */
    public static void main(){
        OrderProductType orderProductType = new OrderProductType();
        orderProductType.setFirstTypeId("1");
        orderProductType.setTypeId("2");

        String json = new Gson().toJson(orderProductType);
        System.out.println(json);
    }
}

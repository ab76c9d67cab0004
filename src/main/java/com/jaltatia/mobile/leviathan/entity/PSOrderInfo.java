/*
 * Serializable order with many read-only fields and two nested record types, one for logistics and
 * one for refunds. One method fills logisticsList from a JSON string through Gson. orderState is
 * the only field with a setter.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 *
 */
public class PSOrderInfo implements Serializable {
	private String id;
	private String orderId;
	// 订单状态, 如 "00" 待付款
	private String orderState;
	// 支付方式
	private String payType;
	private String orderTotal;
	private String freight;
	private String orderNum;
	private String discountAmount;
	private String orderDate;
	private String orderTime;
	private List<PSProductInfo> orderPdtList;
	// 收货地址
	private String userName;
	private String phoneNumber;
	private String province;
	private String city;
	private String area;
	private String street;
	private String address;
	private String remarks;
	// 取件、送回的快递单号
	private String shCourierNumber;
	private String fhCourierNumber;
	// 物流信息, JSON 数组 [{"info":"…","time":"…"}]
	private String logisticsInfo;
	/**
	 * getLogisticsList returns whatever was last set: the parsed list after
	 * parseLogisticsStrToList, otherwise what the object was built with.
	 */
	private List<LogisticsLevel> logisticsList;
	/**
	 * No method fills this list; it is read as it was when the object was built.
	 */
	private List<Refund> refundList;
	private String refundFlag;
	private String refundApplyFlag;
	private String shareFlag;
	private String content;
	// 评价
	private String service;
	private String productQa;
	private String rateRemarks;
	private String rateImgUrl;

	public String getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderState() {
		return orderState;
	}

	/**
	 * The only setter, so the state can change locally while every other field stays as built.
	 */
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getPayType() {
		return payType;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public String getFreight() {
		return freight;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public List<PSProductInfo> getOrderPdtList() {
		return orderPdtList;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getShCourierNumber() {
		return shCourierNumber;
	}

	public String getFhCourierNumber() {
		return fhCourierNumber;
	}

	public String getLogisticsInfo() {
		return logisticsInfo;
	}

	public List<LogisticsLevel> getLogisticsList() {
		return logisticsList;
	}

	/**
	 * 把物流信息解析为 logisticsList; 为空或无法解析时为空列表
	 */
	public void parseLogisticsStrToList(String logisticsInfo) {
		// The argument is parsed, not the logisticsInfo field. The list is replaced first, so
		// empty input or a failure leaves an empty list, not the previous one or null.
		logisticsList = new ArrayList<LogisticsLevel>();
		if (TextUtils.isEmpty(logisticsInfo)) {
			return;
		}
		try {
			// The anonymous TypeToken subclass keeps the element type, which a plain List.class
			// would lose, so Gson builds LogisticsLevel objects instead of maps.
			List<LogisticsLevel> list = new Gson().fromJson(logisticsInfo,
					new TypeToken<List<LogisticsLevel>>() {}.getType());
			// fromJson yields null for the JSON literal null, and then the empty list stays.
			if (list != null) {
				logisticsList = list;
			}
		} catch (Exception e) {
			// Malformed JSON is logged and swallowed, and callers get the empty list.
			Log.e("PSOrderInfo", "parseLogisticsStrToList", e);
		}
	}

	public List<Refund> getRefundList() {
		return refundList;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public String getRefundApplyFlag() {
		return refundApplyFlag;
	}

	public String getShareFlag() {
		return shareFlag;
	}

	public String getContent() {
		return content;
	}

	public String getService() {
		return service;
	}

	public String getProductQa() {
		return productQa;
	}

	public String getRateRemarks() {
		return rateRemarks;
	}

	public String getRateImgUrl() {
		return rateImgUrl;
	}

	/**
	 * 一条物流记录
	 */
	public static class LogisticsLevel implements Serializable {
		/**
		 * Gson matches these to the array entries by the field names info and time.
		 */
		private String info;
		private String time;

		public String getInfo() {
			return info;
		}

		public String getTime() {
			return time;
		}
	}

	/**
	 * 一条退款记录
	 */
	public static class Refund implements Serializable {
		/**
		 * Amount and time are strings. payType uses its own codes, noted below, separate from the
		 * order's payType.
		 */
		private String money;
		// "0" 支付宝, "1" 微信, "2" 余额
		private String payType;
		private String createTime;

		public String getMoney() {
			return money;
		}

		public String getPayType() {
			return payType;
		}

		public String getCreateTime() {
			return createTime;
		}
	}
}

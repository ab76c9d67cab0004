/*
 * Carries the order parameters the server sends for an Alipay payment, as a Serializable bean with
 * one getter and one setter per field. Setters store the value unchanged, and every getter passes
 * its field through Util.checkNullStr on the way out, so any substitution for null happens only on
 * read. toString reads the raw fields instead, so a field that was never set prints as null there
 * even though its getter returns the checked value.
 */
package com.jaltatia.mobile.leviathan.entity;

import com.jaltatia.mobile.leviathan.utils.Util;

import java.io.Serializable;

public class ServerAlipayParamInfo implements Serializable {
	/**
	 * All fourteen fields are Strings, total_fee included, so this class never formats or parses a
	 * number.
	 */
	private String sign;
	private String partner;
	private String seller;
	private String out_trade_no;
	private String subject;
	private String body;
	private String total_fee;
	private String notify_url;
	private String service;
	private String paymentType;
	private String inputCharset;
	private String itBPay;
	private String showUrl;
	private String sign_type;

	public String getSign() {
		// Like every other getter here, returns Util.checkNullStr(field) rather than the field;
		// whatever Util gives for null is what callers see.
		return Util.checkNullStr(sign);
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPartner() {
		return Util.checkNullStr(partner);
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return Util.checkNullStr(seller);
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getOut_trade_no() {
		return Util.checkNullStr(out_trade_no);
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return Util.checkNullStr(subject);
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return Util.checkNullStr(body);
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTotal_fee() {
		return Util.checkNullStr(total_fee);
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getNotify_url() {
		return Util.checkNullStr(notify_url);
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getService() {
		return Util.checkNullStr(service);
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPaymentType() {
		return Util.checkNullStr(paymentType);
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getInputCharset() {
		return Util.checkNullStr(inputCharset);
	}

	public void setInputCharset(String inputCharset) {
		this.inputCharset = inputCharset;
	}

	public String getItBPay() {
		return Util.checkNullStr(itBPay);
	}

	public void setItBPay(String itBPay) {
		this.itBPay = itBPay;
	}

	public String getShowUrl() {
		return Util.checkNullStr(showUrl);
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public String getSign_type() {
		return Util.checkNullStr(sign_type);
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	@Override
	public String toString() {
		// Concatenates the raw fields rather than the getters, so its output can differ from what
		// the getters return.
		return "ServerAlipayParamInfo{" +
				"sign='" + sign + '\'' +
				", partner='" + partner + '\'' +
				", seller='" + seller + '\'' +
				", out_trade_no='" + out_trade_no + '\'' +
				", subject='" + subject + '\'' +
				", body='" + body + '\'' +
				", total_fee='" + total_fee + '\'' +
				", notify_url='" + notify_url + '\'' +
				", service='" + service + '\'' +
				", paymentType='" + paymentType + '\'' +
				", inputCharset='" + inputCharset + '\'' +
				", itBPay='" + itBPay + '\'' +
				", showUrl='" + showUrl + '\'' +
				", sign_type='" + sign_type + '\'' +
				'}';
	}
}

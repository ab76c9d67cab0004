/*
 * Holds six string flags and an activity id, title and description, each with a plain getter and
 * setter. The six-argument constructor fills only the flags and leaves the three activity fields
 * null until their setters run. toString likewise prints only the flags. The flags are Strings, so
 * which value counts as set is decided by whatever code reads them.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 *  分享对象
 */
public class ShareObject {

	private String shareFlag;
	private String shoesFlag;
	private String bagFlag;
	private String rechargeFlag;
	private String refundFlag;
	private String reputationFlag;
	private String activityId;
	private String activityDesc;//活动描述
	private String activityTitle;//活动标题

	public String getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(String shareFlag) {
		this.shareFlag = shareFlag;
	}

	public String getShoesFlag() {
		return shoesFlag;
	}

	public String getBagFlag() {
		return bagFlag;
	}

	public String getRechargeFlag() {
		return rechargeFlag;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public String getReputationFlag() {
		return reputationFlag;
	}

	public void setShoesFlag(String shoesFlag) {
		this.shoesFlag = shoesFlag;
	}

	public void setBagFlag(String bagFlag) {
		this.bagFlag = bagFlag;
	}

	public void setRechargeFlag(String rechargeFlag) {
		this.rechargeFlag = rechargeFlag;
	}

	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}

	public void setReputationFlag(String reputationFlag) {
		this.reputationFlag = reputationFlag;
	}

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public String getActivityDesc() {
		return activityDesc;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	/**
	 * Leaves all nine fields null.
	 */
	public ShareObject() {

	}

	/**
	 * All six parameters are Strings in the order share, shoes, bag, recharge, refund, reputation,
	 * so the compiler cannot catch two swapped arguments.
	 */
	public ShareObject(String shareFlag, String shoesFlag, String bagFlag, String rechargeFlag, String refundFlag, String reputationFlag) {
		this.shareFlag = shareFlag;
		this.shoesFlag = shoesFlag;
		this.bagFlag = bagFlag;
		this.rechargeFlag = rechargeFlag;
		this.refundFlag = refundFlag;
		this.reputationFlag = reputationFlag;
	}

	@Override
	public String toString() {
		return "ShareObject{" +
				"shareFlag='" + shareFlag + '\'' +
				", shoesFlag='" + shoesFlag + '\'' +
				", bagFlag='" + bagFlag + '\'' +
				", rechargeFlag='" + rechargeFlag + '\'' +
				", refundFlag='" + refundFlag + '\'' +
				", reputationFlag='" + reputationFlag + '\'' +
				'}';
	}
}

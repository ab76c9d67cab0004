/*
 * Holds one rating record: an id, the user's phone number, a type name, a creation time, text
 * content and an image URL string. It can be filled through the six-argument constructor, or
 * through the no-argument one followed by setters.
 */
package com.jaltatia.mobile.leviathan.entity;

public class GSRateInfo {
	private String imgUrl;
	private String rateId; // 编码
	private String phoneNumber; // 用户
	private String typeName;// 类型
	private String createTime; // 创建时间
	private String content;// 内容

	/**
	 * The accessor pair is named imgUrls while the field is imgUrl. Both read and write that
	 * single string field.
	 */
	public String getImgUrls() {
		return imgUrl;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRateId() {
		return rateId;
	}

	public void setRateId(String rateId) {
		this.rateId = rateId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgUrls(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Arguments go to the fields in declaration order. Swapping two string arguments still
	 * compiles but stores each value in the other field.
	 */
	public GSRateInfo(String imgUrl, String rateId, String phoneNumber, String typeName,
					  String createTime, String content) {
		this.imgUrl = imgUrl;
		this.rateId = rateId;
		this.phoneNumber = phoneNumber;
		this.typeName = typeName;
		this.createTime = createTime;
		this.content = content;
	}
	public GSRateInfo() {
	}

	@Override
	public String toString() {
		return "GSRateInfo{" +
				"rateId='" + rateId + '\'' +
				", phoneNumber='" + phoneNumber + '\'' +
				", typeName='" + typeName + '\'' +
				", createTime='" + createTime + '\'' +
				", content='" + content + '\'' +
				", imgUrls='" + imgUrl + '\'' +
				'}';
	}
}

/*
 * Serializable, cloneable banner data whose fields are all Strings or an int.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;

/**
 * 广告图
 *
 */
public class PSBannerInfo implements Cloneable, Serializable {
	// 图片名
	private String imgName;
	// 图片描述
	private String imgDesc;
	// 图片地址
	private String imgUrl;
	// 跳转地址
	private String jumpPath;
	// 排列顺序
	private String imgIndex;
	// 点击后的动作: 1 登录, 2 充值, 3 网页, 4 视频
	private int type;

	public String getImgDesc() {
		return imgDesc;
	}

	public void setImgDesc(String imgDesc) {
		this.imgDesc = imgDesc;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getJumpPath() {
		return jumpPath;
	}

	public void setJumpPath(String jumpPath) {
		this.jumpPath = jumpPath;
	}

	public String getImgIndex() {
		return imgIndex;
	}

	public void setImgIndex(String imgIndex) {
		this.imgIndex = imgIndex;
	}

	public int getType() {
		return type;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

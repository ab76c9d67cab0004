/*
 * Carries the common fields of a server reply: a result code, a message, a return value with its
 * type, a system time and an image domain. Callers test the code through isSucRsp and
 * isNeedRelogin rather than comparing strings themselves. Every field is a string and starts null.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 公共返回值
 *
 *
 */
public class BaseResponse {
	private String httpImgDomain;
	/**
	 * True only for a code of exactly "0". A null code gives false, because the literal is the
	 * receiver of equals.
	 */
	public boolean isSucRsp(){
		return "0".equals(code);
	};

	/**
	 * True for a code of "2", with case ignored. A null code gives false.
	 */
	public boolean isNeedRelogin() {
		return "2".equalsIgnoreCase(code);
	}

	public String getHttpImgDomain() {
		return httpImgDomain;
	}

	public void setHttpImgDomain(String httpImgDomain) {
		this.httpImgDomain = httpImgDomain;
	}

	/**
	 * 返回值;
	 */
	private String code;
	/**
	 * 返回消息;
	 */
	private String msg;
	private String rtnValues;
	private String rtnType;
	// 系统时间
	private String sysTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRtnValues() {
		return rtnValues;
	}

	public void setRtnValues(String rtnValues) {
		this.rtnValues = rtnValues;
	}

	public String getRtnType() {
		return rtnType;
	}

	public void setRtnType(String rtnType) {
		this.rtnType = rtnType;
	}

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	@Override
	public String toString() {
		return "BaseResponse{" +
				"httpImgDomain='" + httpImgDomain + '\'' +
				", code='" + code + '\'' +
				", msg='" + msg + '\'' +
				", rtnValues='" + rtnValues + '\'' +
				", rtnType='" + rtnType + '\'' +
				", sysTime='" + sysTime + '\'' +
				'}';
	}
}

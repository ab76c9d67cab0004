/*
 * Carries the bind-phone reply: a status code and message, a PSUserInfo payload, and the reply's
 * type, server time and image host. Callers read the outcome through isSucRsp and isNeedRelogin
 * rather than matching codes themselves.
 */
package com.zaltetro.ycx.entity;

import com.jaltatia.mobile.leviathan.entity.PSUserInfo;

public class RespondBindPhone {

    private String httpImgDomain;//图片服务器地址
    private String code; // 返回码
    private String msg; // 返回信息
    private PSUserInfo rtnValues; // 返回值

    private String rtnType;
    private String sysTime;

    /**
     * Success only for code exactly "0"; calling equals on the literal means a null code gives
     * false here instead of throwing.
     */
    public boolean isSucRsp() {
        return "0".equals(code);
    }

    /**
     * Code "2" asks for a new login; ignoring case changes nothing for a digit, and any other
     * code, null included, fails both tests.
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

    public PSUserInfo getRtnValues() {
        return rtnValues;
    }

    public void setRtnValues(PSUserInfo rtnValues) {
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
}

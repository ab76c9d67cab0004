/*
 * Holds a freight reply as a plain mutable bean: status code and message, one Freight as payload,
 * plus reply type, server time and image host. Unlike the other reply wrappers here it has no
 * success or relogin helper, so callers test code themselves.
 */
package com.zaltetro.ycx.entity;

import com.jaltatia.mobile.leviathan.entity.Freight;

public class RespondFreight {
    private String code;
    private String msg;
    private String httpImgDomain;
    /**
     * A single Freight, whereas the freight methods in OrderUtils work on a list of them.
     */
    private Freight rtnValues;
    private String rtnType;
    private String sysTime;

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


    public Freight getRtnValues() {
        return rtnValues;
    }

    public void setRtnValues(Freight rtnValues) {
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

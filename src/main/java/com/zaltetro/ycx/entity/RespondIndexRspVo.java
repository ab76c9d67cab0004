/*
 * Carries the index-page reply: an IndexRspVO payload with code, message, reply type, server time
 * and image host. Success is code "0" and relogin is code "2"; any other value, including null,
 * passes neither test, so callers need a third branch for errors.
 */
package com.zaltetro.ycx.entity;

public class RespondIndexRspVo {
    private String code;
    private String msg;

    private String rtnType;
    private String sysTime;

    private String httpImgDomain;//图片服务器地址
   private  IndexRspVO rtnValues;//返回值

    public IndexRspVO getRtnValues() {
        return rtnValues;
    }

    public void setRtnValues(IndexRspVO rtnValues) {
        this.rtnValues = rtnValues;
    }

    /**
     * Calling equals on the literal keeps a null code from throwing.
     */
    public boolean isSucRsp() {
        return "0".equals(code);
    }

    /**
     * Compared ignoring case, which for the digit "2" behaves like plain equals.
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

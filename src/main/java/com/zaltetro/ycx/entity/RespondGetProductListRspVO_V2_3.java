/*
 * Wraps a product-list reply whose payload is a GetProductListRspVO_V2_3, alongside code, message,
 * reply type, server time and image host. isSucRsp and isNeedRelogin read the code the same way as
 * the other reply wrappers, so a null or unrecognised code counts as neither success nor relogin.
 */
package com.zaltetro.ycx.entity;

public class RespondGetProductListRspVO_V2_3 {

    private String code;
    private String msg;
    private String httpImgDomain;

    private  GetProductListRspVO_V2_3 rtnValues;
    private String rtnType;
    private String sysTime;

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

    /**
     * True only when code equals "0" exactly; " 0" or null give false.
     */
    public boolean isSucRsp() {
        return "0".equals(code);
    }

    /**
     * Code "2" signals that the user must log in again.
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


    public GetProductListRspVO_V2_3 getRtnValues() {
        return rtnValues;
    }

    public void setRtnValues(GetProductListRspVO_V2_3 rtnValues) {
        this.rtnValues = rtnValues;
    }
}

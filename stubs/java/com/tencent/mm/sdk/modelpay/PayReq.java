/*
 * Stand-in for the old WeChat SDK's PayReq (com.tencent.mm.sdk; registries serve only the newer
 * com.tencent.mm.opensdk): a payment request for the WeChat app.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}

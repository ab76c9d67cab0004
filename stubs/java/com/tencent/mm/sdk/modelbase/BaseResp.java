/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk; registries serve only the newer
 * com.tencent.mm.opensdk): WeChat's answer, read from the extras of the Intent WeChat starts the
 * app with. errCode 0 is success, -1 an error and -2 a cancel; getType() 1 is a login (SendAuth)
 * and 5 a payment.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
    private final int type;

    /**
     * A missing or empty bundle, which WeChat never sends, reads as a failed answer.
     */
    public BaseResp(Bundle bundle) {
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        type = bundle.getInt("_wxapi_command_type", 0);
        errCode = bundle.getInt("_wxapi_baseresp_errcode", -1);
        errStr = bundle.getString("_wxapi_baseresp_errstr");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
        openId = bundle.getString("_wxapi_baseresp_openId");
    }

    public int getType() {
        return type;
    }
}

/*
 * Stand-in for the old WeChat SDK's SendAuth (com.tencent.mm.sdk; registries serve only the newer
 * com.tencent.mm.opensdk): the login request and WeChat's answer, whose code the app trades for
 * an openId.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp(Bundle bundle) {
            super(bundle);
            if (bundle != null) {
                code = bundle.getString("_wxapi_sendauth_resp_token");
                state = bundle.getString("_wxapi_sendauth_resp_state");
            }
        }
    }
}

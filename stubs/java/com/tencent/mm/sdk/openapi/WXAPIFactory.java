/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk; registries serve only the
 * newer com.tencent.mm.opensdk). There is no WeChat app here: the API reports it as not installed,
 * so the app takes its own "not installed" path; a request (login or payment) is not delivered,
 * so a payment stays unpaid. handleIntent still reads an answer from an Intent that carries one.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("_wxapi_command_type") || handler == null) {
                    return false;
                }
                BaseResp resp = extras.getInt("_wxapi_command_type") == 1
                        ? new SendAuth.Resp(extras) : new BaseResp(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

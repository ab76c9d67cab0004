/*
 * Stand-in for the old WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk; registries serve only
 * the newer com.tencent.mm.opensdk): receives what IWXAPI.handleIntent reads from WeChat's Intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

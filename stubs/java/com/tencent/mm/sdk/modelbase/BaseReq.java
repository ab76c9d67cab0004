/*
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk; registries serve only the newer
 * com.tencent.mm.opensdk): a request sent to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}

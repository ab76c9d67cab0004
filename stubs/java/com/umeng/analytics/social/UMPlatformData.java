/*
 * Stand-in for umeng analytics' UMPlatformData (com.umeng.analytics.social, not served by any
 * registry): the platform and user of a share, for MobclickAgent.onSocialEvent.
 */
package com.umeng.analytics.social;

public class UMPlatformData {
    public enum UMedia {
        TENCENT_QQ, TENCENT_QZONE, WEIXIN_FRIENDS, WEIXIN_CIRCLE
    }

    private final UMedia media;
    private final String usid;

    public UMPlatformData(UMedia media, String usid) {
        this.media = media;
        this.usid = usid;
    }

    @Override
    public String toString() {
        return media + ":" + usid;
    }
}

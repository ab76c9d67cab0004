/*
 * Stand-in for the old Umeng Social SDK (com.umeng.socialize, not served by any registry): the
 * global configuration. UMSocialService.postShare registers no listener in it here, so there is
 * nothing for cleanListeners to remove.
 */
package com.umeng.socialize.bean;

public class SocializeConfig {
    private static final SocializeConfig config = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return config;
    }

    public void cleanListeners() {
    }
}

/*
 * Stand-in for the old Umeng Social SDK (com.umeng.socialize, not served by any registry): there is
 * no QQ or WeChat app to share to, so postShare records the share (platform and content) in memory,
 * where getShares() reads it, and reports it to the listener as done (code 200) on the main
 * thread; what the app does after a share (the reward) comes from its own server.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    private final SocializeEntity entity = new SocializeEntity();
    private final List<String> shares = new ArrayList<String>();
    private BaseShareContent shareContent;

    /**
     * Replaces the content set before, whatever its platform.
     */
    public void setShareMedia(BaseShareContent shareContent) {
        this.shareContent = shareContent;
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        synchronized (this) {
            shares.add(platform + " " + shareContent);
        }
        if (listener == null) {
            return;
        }
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, entity);
            }
        });
    }

    public synchronized List<String> getShares() {
        return new ArrayList<String>(shares);
    }
}

/*
 * Stand-in for the old Umeng Social SDK (com.umeng.socialize, not served by any registry): the
 * content of a share, common to each platform's content class.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    private String title;
    private String shareContent;
    private UMImage shareImage;
    private String targetUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + ", content=" + shareContent
                + ", image=" + shareImage + ", targetUrl=" + targetUrl + "}";
    }
}

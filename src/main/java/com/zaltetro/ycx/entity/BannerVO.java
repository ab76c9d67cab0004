/*
 * Holds the seven string attributes of one banner image. Every field carries Gson's @Expose, so a
 * Gson built with excludeFieldsWithoutExposeAnnotation still reads and writes all of them; without
 * that setting the annotations change nothing.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;

public class BannerVO {
    @Expose
    private String flag;
    @Expose
    private String imgDesc;
    @Expose
    private String imgIndex;
    @Expose
    private String imgName;
    /**
     * imgUrl and thumbnailPath are separate strings and nothing here derives one from the other.
     * imgIndex is text, so any numeric ordering by it is up to the caller.
     */
    @Expose
    private String imgUrl;
    @Expose
    private String jumpPath;
    @Expose
    private String thumbnailPath;

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    public String getImgIndex() {
        return imgIndex;
    }

    public void setImgIndex(String imgIndex) {
        this.imgIndex = imgIndex;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}

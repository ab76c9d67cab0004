/*
 * Describes one image entry of a holiday notice: name, description, image and thumbnail addresses,
 * a jump path, an ordering index and a flag. Every field is a string with a plain getter and
 * setter, and nothing is derived or checked. The class is Serializable, so an instance can be
 * written whole by Java serialization.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;

/**
 * 节假日通知
 *
 */
public class HolidayNotificationObject implements Serializable {
    // 图片名
    private String imgName;
    // 图片描述
    private String imgDesc;
    // 图片地址
    private String imgUrl;
    // 跳转地址
    private String jumpPath;
    // bannner排列顺序
    private String imgIndex;
    // 缩略图地址
    private String thumbnailPath;
    /**
     * No meaning is assigned to this flag in this class; it is stored and returned unchanged.
     */
    private String flag;

    public String getImgName() {
        return imgName;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    /**
     * The index is a string, so sorting on it directly compares text. For example, "10" sorts
     * before "2" unless the values are parsed to numbers first.
     */
    public String getImgIndex() {
        return imgIndex;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getFlag() {
        return flag;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    public void setImgIndex(String imgIndex) {
        this.imgIndex = imgIndex;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Prints every field, flag included.
     */
    @Override
    public String toString() {
        return "HolidayNotificationObject{" +
                "imgName='" + imgName + '\'' +
                ", imgDesc='" + imgDesc + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", imgIndex='" + imgIndex + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }
}

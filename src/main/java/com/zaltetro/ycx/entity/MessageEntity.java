/*
 * Holds one message-list entry in ten string fields, covering content, sender and receiver
 * nicknames, a redirect target and read state. Identity is the id alone. Because equals compares
 * ids ignoring case, list lookups such as contains, indexOf or remove match messages by id
 * whatever their other fields hold.
 */
package com.zaltetro.ycx.entity;

import java.io.Serializable;

/**
 * Desc: 消息列表
 */
public class MessageEntity implements Serializable{
    /** 消息Id */
    private String id;
    /** 消息发送的时间 */
    private String createTime;
    /** 消息内容 */
    private String content;
    /** 消息发起人的昵称 */
    private String senderNickname;
    /** 消息接收人的昵称 */
    private String receiverNickname;
    /** 消息的跳转页面 */
    private String redirectType;
    /** 消息的跳转页面传输的值 */
    private String redirectValue;
    /** 消息的跳转显示的文字 */
    private String redirectName;
    /** 消息类型 */
    private String sysType;
    /** 消息是否已读 */
    private String hasRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public String getReceiverNickname() {
        return receiverNickname;
    }

    public void setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    public String getRedirectValue() {
        return redirectValue;
    }

    public void setRedirectValue(String redirectValue) {
        this.redirectValue = redirectValue;
    }

    public String getRedirectName() {
        return redirectName;
    }

    public void setRedirectName(String redirectName) {
        this.redirectName = redirectName;
    }

    /**
     * hasRead is a String, not a boolean, so the read check depends on the text the caller
     * compares it with.
     */
    public String getHasRead() {
        return hasRead;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    /**
     * Parameters follow field order, with sysType before hasRead. Swapping two adjacent string
     * arguments still compiles, so keep the order when calling.
     */
    public MessageEntity(String id, String createTime, String content, String senderNickname, String receiverNickname, String redirectType, String redirectValue, String redirectName, String sysType, String hasRead) {
        this.id = id;
        this.createTime = createTime;
        this.content = content;
        this.senderNickname = senderNickname;
        this.receiverNickname = receiverNickname;
        this.redirectType = redirectType;
        this.redirectValue = redirectValue;
        this.redirectName = redirectName;
        this.sysType = sysType;
        this.hasRead = hasRead;
    }

    public MessageEntity() {
    }

    /**
     * Every value is quoted except hasRead, which prints bare, for example hasRead=null when
     * unset.
     */
    @Override
    public String toString() {
        return "MessageEntity{" +
                "id='" + id + '\'' +
                ", createTime='" + createTime + '\'' +
                ", content='" + content + '\'' +
                ", senderNickname='" + senderNickname + '\'' +
                ", receiverNickname='" + receiverNickname + '\'' +
                ", redirectType='" + redirectType + '\'' +
                ", redirectValue='" + redirectValue + '\'' +
                ", redirectName='" + redirectName + '\'' +
                ", sysType='" + sysType + '\'' +
                ", hasRead=" + hasRead +
                '}';
    }

    /**
     * Returns false for null or any object that is not a MessageEntity, but accepts subclasses. If
     * the other id is null, the result is true only when this id is also null. Otherwise
     * equalsIgnoreCase decides, which gives false when this id is null. Example: ids "Ab12" and
     * "ab12" are equal even with different content, while ids null and "x" are not equal in either
     * order.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof MessageEntity))
            return false;
        if(((MessageEntity)o).getId() == null ? getId() == null : ((MessageEntity)o).getId().equalsIgnoreCase(getId()))
            return true;
        return false;
    }
}

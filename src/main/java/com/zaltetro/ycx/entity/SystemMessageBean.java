/*
 * Groups a list of MessageEntity under one time string; toString prints the time in quotes
 * followed by the list's own toString, and prints "null" for either field while it is unset.
 */
package com.zaltetro.ycx.entity;

import java.util.List;

public class SystemMessageBean {
    private String time;
    private List<MessageEntity> list;

    public String getTime() {
        return time;
    }

    public List<MessageEntity> getList() {
        return list;
    }

    public void setList(List<MessageEntity> list) {
        this.list = list;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SystemMessageBean{" +
                "time='" + time + '\'' +
                ", list=" + list +
                '}';
    }
}

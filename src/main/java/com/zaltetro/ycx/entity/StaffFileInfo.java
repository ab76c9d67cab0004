/*
 * Plain holder for one queued file: the row id as a long and the file URI as a string. Both are
 * written through setters, and id is 0 until set.
 */
package com.zaltetro.ycx.entity;

/**
 * Row of the upload queue table.
 */
public class StaffFileInfo {
    private long id;
    private String fileUri;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }
}

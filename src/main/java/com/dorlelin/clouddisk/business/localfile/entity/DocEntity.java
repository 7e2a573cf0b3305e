package com.dorlelin.clouddisk.business.localfile.entity;

import java.io.Serializable;

/**
 * A document on the phone, read from MediaStore by LocalStorageOperate.getAllDoc; time is in seconds.
 */
public class DocEntity implements Serializable {

    private String name;
    private String path;
    private long size;
    private long time;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

package com.dorlelin.clouddisk.business.device_entity;

import java.io.Serializable;

/**
 * One folder of a device directory listing.
 */
public class DeviceDirEntity implements Serializable {

    private String name;
    private String path;
    private int type;
    private long size;
    private long modifyTime;
    private int accessRight;    // 2可进入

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getAccessRight() {
        return accessRight;
    }

    public void setAccessRight(int accessRight) {
        this.accessRight = accessRight;
    }

}

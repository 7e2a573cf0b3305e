package com.dorlelin.clouddisk.business.localfile.entity;

import java.io.Serializable;

/**
 * A music file on the phone, read from MediaStore by LocalStorageOperate.getAllMusic; time is in seconds.
 */
public class AudioEntity implements Serializable {

    private String name;
    private String path;
    private String singer;
    private long size;
    private long time;
    private long duration;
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

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

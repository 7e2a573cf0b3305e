package com.dorlelin.clouddisk.business.localfile.entity;

import java.io.Serializable;

/**
 * A video on the phone, read from MediaStore by LocalStorageOperate; time is in seconds, duration in
 * milliseconds. Rows with type "title" are the date headers the lists insert.
 */
public class VideoEntity implements Serializable {

    private String name;
    private String path;
    private String thumbImg;
    private String type;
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

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

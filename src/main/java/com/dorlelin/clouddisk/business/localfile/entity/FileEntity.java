package com.dorlelin.clouddisk.business.localfile.entity;

import java.io.Serializable;

/**
 * A file or folder of a phone directory, listed by LocalStorageOperate.getLocalFileListByPath; time is in
 * milliseconds. Sorts by name, ignoring case.
 */
public class FileEntity implements Serializable, Comparable<FileEntity> {

    private String name;
    private String path;
    private String type;
    private long size;
    private long time;
    private boolean file;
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

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int compareTo(FileEntity o) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
    }
}

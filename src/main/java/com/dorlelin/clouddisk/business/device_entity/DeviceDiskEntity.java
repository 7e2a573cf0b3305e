package com.dorlelin.clouddisk.business.device_entity;

import java.io.Serializable;

/**
 * One disk of the device (type 0 = NAS, 1 = USB).
 */
public class DeviceDiskEntity implements Serializable {

    private String name;
    private String path;
    private String dev;
    private String uuid;
    private String vendor;
    private String protectPath;
    private String publicPath;
    private String sharedPath;
    private int type;
    private int status;
    private int runStatus;
    private int writable;
    private int smart;
    private int autoSleep;
    private long temp;
    private long time;
    private long totalSize;
    private long freeSize;
    private long picSize;
    private long mediaSize;
    private String picFolderName;
    private String backFolderName;
    private String musicFolderName;
    private String videoFolderName;
    private String docFolderName;
    private String fileFolderName;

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

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getProtectPath() {
        return protectPath;
    }

    public void setProtectPath(String protectPath) {
        this.protectPath = protectPath;
    }

    public String getPublicPath() {
        return publicPath;
    }

    public void setPublicPath(String publicPath) {
        this.publicPath = publicPath;
    }

    public String getSharedPath() {
        return sharedPath;
    }

    public void setSharedPath(String sharedPath) {
        this.sharedPath = sharedPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public int getWritable() {
        return writable;
    }

    public void setWritable(int writable) {
        this.writable = writable;
    }

    public int getSmart() {
        return smart;
    }

    public void setSmart(int smart) {
        this.smart = smart;
    }

    public int getAutoSleep() {
        return autoSleep;
    }

    public void setAutoSleep(int autoSleep) {
        this.autoSleep = autoSleep;
    }

    public long getTemp() {
        return temp;
    }

    public void setTemp(long temp) {
        this.temp = temp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getFreeSize() {
        return freeSize;
    }

    public void setFreeSize(long freeSize) {
        this.freeSize = freeSize;
    }

    public long getPicSize() {
        return picSize;
    }

    public void setPicSize(long picSize) {
        this.picSize = picSize;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public String getPicFolderName() {
        return picFolderName;
    }

    public void setPicFolderName(String picFolderName) {
        this.picFolderName = picFolderName;
    }

    public String getBackFolderName() {
        return backFolderName;
    }

    public void setBackFolderName(String backFolderName) {
        this.backFolderName = backFolderName;
    }

    public String getMusicFolderName() {
        return musicFolderName;
    }

    public void setMusicFolderName(String musicFolderName) {
        this.musicFolderName = musicFolderName;
    }

    public String getVideoFolderName() {
        return videoFolderName;
    }

    public void setVideoFolderName(String videoFolderName) {
        this.videoFolderName = videoFolderName;
    }

    public String getDocFolderName() {
        return docFolderName;
    }

    public void setDocFolderName(String docFolderName) {
        this.docFolderName = docFolderName;
    }

    public String getFileFolderName() {
        return fileFolderName;
    }

    public void setFileFolderName(String fileFolderName) {
        this.fileFolderName = fileFolderName;
    }

}

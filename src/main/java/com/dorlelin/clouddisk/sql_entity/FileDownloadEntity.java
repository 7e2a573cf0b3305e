package com.dorlelin.clouddisk.sql_entity;

import org.litepal.crud.LitePalSupport;

/**
 * Download task row (status 0 waiting, 1 running, 2 done, 3 failed). url is the device path, localPath the full local file path.
 */
public class FileDownloadEntity extends LitePalSupport {

    private int id;
    private long taskId;
    private String name;
    private String url;
    private String localPath;
    private String thumbName;
    private long size;
    private long downSize;
    private long downloadSpeedSize;
    private int status;
    private int type;
    private long modifyTime;
    private String userId;
    private String deviceMac;
    private long taskCreateDate;
    private long taskFinishDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public long getDownloadSpeedSize() {
        return downloadSpeedSize;
    }

    public void setDownloadSpeedSize(long downloadSpeedSize) {
        this.downloadSpeedSize = downloadSpeedSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public long getTaskCreateDate() {
        return taskCreateDate;
    }

    public void setTaskCreateDate(long taskCreateDate) {
        this.taskCreateDate = taskCreateDate;
    }

    public long getTaskFinishDate() {
        return taskFinishDate;
    }

    public void setTaskFinishDate(long taskFinishDate) {
        this.taskFinishDate = taskFinishDate;
    }

}

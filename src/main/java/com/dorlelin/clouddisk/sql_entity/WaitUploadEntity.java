package com.dorlelin.clouddisk.sql_entity;

import org.litepal.crud.LitePalSupport;

/**
 * Upload task waiting in the queue; same columns as FileUploadEntity.
 */
public class WaitUploadEntity extends LitePalSupport {

    private int id;
    private long taskId;
    private String name;
    private String path;
    private String uploadDir;
    private String uploadFrom;
    private long size;
    private long upSize;
    private long uploadSpeedSize;
    private int status;
    private int type;
    private long modifyTime;
    private String taskTime;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUploadDir() {
        return uploadDir;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }

    public String getUploadFrom() {
        return uploadFrom;
    }

    public void setUploadFrom(String uploadFrom) {
        this.uploadFrom = uploadFrom;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpSize() {
        return upSize;
    }

    public void setUpSize(long upSize) {
        this.upSize = upSize;
    }

    public long getUploadSpeedSize() {
        return uploadSpeedSize;
    }

    public void setUploadSpeedSize(long uploadSpeedSize) {
        this.uploadSpeedSize = uploadSpeedSize;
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

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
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

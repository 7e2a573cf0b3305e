package com.dorlelin.clouddisk.sql_entity;

import org.litepal.crud.LitePalSupport;

/**
 * Local album chosen for backup (status 0 active, 1 removed).
 */
public class BackupAlbumEntity extends LitePalSupport {

    private long id;
    private String folderName;
    private String folderPath;
    private int status;
    private String userId;
    private String deviceMac;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

}

package com.dorlelin.clouddisk.business.system_mgr.entity;

import java.io.Serializable;

/**
 * The latest firmware for the device (GetLatestVersionInfo); url and md5 go back to the device in APP_UPDATE_IMAGE.
 */
public class DeviceVersionEntity implements Serializable {

    private String versionCode; //最新固件版本
    private long createTime; //发布时间(ms)
    private long size; //固件大小
    private String content; //更新内容
    private String url; //下载地址
    private String md5;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}

/*
 * Serializable summary of one share: its id, owner user id, disk mac, validity, creation time,
 * url, first file name and type, file count and a select flag. ShareDetailFragment reads it from
 * its arguments under the key "ShareInfoEntity", requests the share's files by its id and shows
 * the first file name as the title.
 */
package com.dorlelin.clouddisk.business.share.model;

import java.io.Serializable;

public class ShareInfoEntity implements Serializable {

    /**
     * 分享主键id
     */

    private int id;

    /**
     * 用户id
     */

    private String userId;

    /**
     * 硬盘mac地址
     */

    private String mac;

    /**
     * 有效期
     */
    private int validity;

    /**
     * 创建时间
     */

    private long createTime;

    private String caphe;

    /**
     * 分享内容url
     */
    private String url;

    /**
     * 选择的第一个分享的文件的名称
     */

    private String firstFileName;

    /**
     * The type of the first file chosen for the share, stored alongside its name.
     */
    private int firstFileType;

    /**
     * 该分享文件数量
     */
    private int fileNumber;

    /**
     * A plain true/false flag carried with the share, with no effect on any other field here.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCaphe() {
        return caphe;
    }

    public void setCaphe(String caphe) {
        this.caphe = caphe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFirstFileName() {
        return firstFileName;
    }

    public void setFirstFileName(String firstFileName) {
        this.firstFileName = firstFileName;
    }

    public int getFirstFileType() {
        return firstFileType;
    }

    public void setFirstFileType(int firstFileType) {
        this.firstFileType = firstFileType;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

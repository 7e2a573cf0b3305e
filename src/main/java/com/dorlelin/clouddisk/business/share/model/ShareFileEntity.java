package com.dorlelin.clouddisk.business.share.model;

import java.io.Serializable;

/**
 * One file of a share link (cloud /Share/GetFileList), or a device folder entry mapped into the
 * same shape by ShareDetailFragment.
 */
public class ShareFileEntity implements Serializable {
    private String fileName;
    private String downPath;
    private String filePath;
    private long fileSize;
    private long modifyTime;
    private int type;//0 文件夹

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

package com.dorlelin.clouddisk.business.device_entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group space or shared folder on the device.
 */
public class DeviceSharedEntity implements Serializable {

    private int id;
    private String name;
    private String path;
    private int right;
    private int accessRight;
    private int fileCount;
    private long fileSize;
    private long modifyTime;
    private List<DeviceUserEntity> accessUser;
    private String createUserId;
    private String createUserName;
    private String createNickName;
    private String createbackName;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getAccessRight() {
        return accessRight;
    }

    public void setAccessRight(int accessRight) {
        this.accessRight = accessRight;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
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

    public List<DeviceUserEntity> getAccessUser() {
        return accessUser;
    }

    public void setAccessUser(List<DeviceUserEntity> accessUser) {
        this.accessUser = accessUser;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateNickName() {
        return createNickName;
    }

    public void setCreateNickName(String createNickName) {
        this.createNickName = createNickName;
    }

    public String getCreatebackName() {
        return createbackName;
    }

    public void setCreatebackName(String createbackName) {
        this.createbackName = createbackName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}

/*
 * Holds one folder's data as a plain serializable bean: identity, path and name, type and access
 * codes, favourite state, cover, the users who may access it, and creator details. Each field has
 * a getter and setter that read or replace it directly, with no checks, so any int is accepted
 * even outside the documented codes.
 */
package com.dorlelin.clouddisk.business.device_entity;

import java.io.Serializable;
import java.util.List;

public class DeviceAlbumEntity implements Serializable {

    private int id;
    private String path;
    private String name;
    private int type;		// 文件夹类型 普通文件夹：0， 公共文件夹：1， 共享文件夹：2，
    private int right;     //1:读写,2:只读,3:密码访问
    private int fav;     //1:收藏,2:未收
    private int favId;     //收藏记录ID
    private String cover;
    private String coverDownPath;
    /**
     * List of users with access; the getter and setter pass the same list reference, so edits to
     * the returned list change this album.
     */
    private List<DeviceUserEntity> accessUser;
    private String contentType;
    private int accessRight; //0继承,1读写,2只读
    /**
     * Starts as an empty string, so getCreatebackName returns "" rather than null until a value is
     * set; every other reference field here starts null.
     */
    private String createbackName = "";
    private String createNickName;
    /**
     * Count is stored as given; this class does not compute it from any list.
     */
    private int fileCount;
    private String createUserId;
    private String createUserName;

    public String getCreatebackName() {
        return createbackName;
    }

    /**
     * Stores the argument as is, so passing null replaces the empty default with null.
     */
    public void setCreatebackName(String createbackName) {
        this.createbackName = createbackName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public String getCreateNickName() {
        return createNickName;
    }

    public void setCreateNickName(String createNickName) {
        this.createNickName = createNickName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getFavId() {
        return favId;
    }

    public void setFavId(int favId) {
        this.favId = favId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverDownPath() {
        return coverDownPath;
    }

    public void setCoverDownPath(String coverDownPath) {
        this.coverDownPath = coverDownPath;
    }

    public List<DeviceUserEntity> getAccessUser() {
        return accessUser;
    }

    /**
     * Keeps the caller's list itself; later changes to that list show through getAccessUser.
     */
    public void setAccessUser(List<DeviceUserEntity> accessUser) {
        this.accessUser = accessUser;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getAccessRight() {
        return accessRight;
    }

    public void setAccessRight(int accessRight) {
        this.accessRight = accessRight;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }
}

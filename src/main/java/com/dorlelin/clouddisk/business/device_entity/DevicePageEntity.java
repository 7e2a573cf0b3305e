package com.dorlelin.clouddisk.business.device_entity;

import com.jl.base.common.BaseResult;
import java.io.Serializable;
import java.util.List;

/**
 * One page of a device list reply. Each command fills the list it names.
 */
public class DevicePageEntity<T> extends BaseResult implements Serializable {

    private List<T> files;
    private List<DeviceSharedEntity> shared;
    private List<DeviceAlbumEntity> album;
    private List<DeviceDirEntity> space;
    private List<T> usrArr;
    private List<DeviceDiskEntity> nasDisk;
    private List<T> contacts;
    private List<T> backList;
    private List<T> staArr;
    private int totalPage;
    private int totalSize;
    private String path;
    private String trashDir;

    public List<T> getFiles() {
        return files;
    }

    public void setFiles(List<T> files) {
        this.files = files;
    }

    public List<DeviceSharedEntity> getShared() {
        return shared;
    }

    public void setShared(List<DeviceSharedEntity> shared) {
        this.shared = shared;
    }

    public List<DeviceAlbumEntity> getAlbum() {
        return album;
    }

    public void setAlbum(List<DeviceAlbumEntity> album) {
        this.album = album;
    }

    public List<DeviceDirEntity> getSpace() {
        return space;
    }

    public void setSpace(List<DeviceDirEntity> space) {
        this.space = space;
    }

    public List<T> getUsrArr() {
        return usrArr;
    }

    public void setUsrArr(List<T> usrArr) {
        this.usrArr = usrArr;
    }

    public List<DeviceDiskEntity> getNasDisk() {
        return nasDisk;
    }

    public void setNasDisk(List<DeviceDiskEntity> nasDisk) {
        this.nasDisk = nasDisk;
    }

    public List<T> getContacts() {
        return contacts;
    }

    public void setContacts(List<T> contacts) {
        this.contacts = contacts;
    }

    public List<T> getBackList() {
        return backList;
    }

    public void setBackList(List<T> backList) {
        this.backList = backList;
    }

    public List<T> getStaArr() {
        return staArr;
    }

    public void setStaArr(List<T> staArr) {
        this.staArr = staArr;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTrashDir() {
        return trashDir;
    }

    public void setTrashDir(String trashDir) {
        this.trashDir = trashDir;
    }

}

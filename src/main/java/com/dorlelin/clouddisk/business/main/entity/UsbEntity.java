/*
 * Serializable holder pairing a name string with a list of DeviceDiskEntity items, exposed through
 * plain getters and setters that store and return the references exactly as given.
 */
package com.dorlelin.clouddisk.business.main.entity;

import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;

import java.io.Serializable;
import java.util.List;

public class UsbEntity implements Serializable {
    private String name;//存储器名称
    private List<DeviceDiskEntity> diskEntity;//存储器下的分区

    public List<DeviceDiskEntity> getDiskEntity() {
        return diskEntity;
    }

    public void setDiskEntity(List<DeviceDiskEntity> diskEntity) {
        this.diskEntity = diskEntity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

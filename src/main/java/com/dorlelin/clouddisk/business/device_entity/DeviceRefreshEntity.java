/*
 * Holds a smaller status update extending BaseResult: the device name, down and up rates, online
 * device count, and the NAS and USB disk lists. These repeat a subset of DeviceInfoEntity's fields
 * with the same names and types, read and written through plain accessors.
 */
package com.dorlelin.clouddisk.business.device_entity;

import com.jl.base.common.BaseResult;

import java.util.List;

public class DeviceRefreshEntity extends BaseResult {

    private String name;
    private int downRate;
    private int upRate;
    private int onlineDevice;
    /**
     * Disk lists are held by reference; getters return the stored list, or null if never set.
     */
    private List<DeviceDiskEntity> nasDisk;
    private List<DeviceDiskEntity> usbDisk;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDownRate() {
        return downRate;
    }

    public void setDownRate(int downRate) {
        this.downRate = downRate;
    }

    public int getUpRate() {
        return upRate;
    }

    public void setUpRate(int upRate) {
        this.upRate = upRate;
    }

    public int getOnlineDevice() {
        return onlineDevice;
    }

    public void setOnlineDevice(int onlineDevice) {
        this.onlineDevice = onlineDevice;
    }

    public List<DeviceDiskEntity> getNasDisk() {
        return nasDisk;
    }

    public void setNasDisk(List<DeviceDiskEntity> nasDisk) {
        this.nasDisk = nasDisk;
    }

    public List<DeviceDiskEntity> getUsbDisk() {
        return usbDisk;
    }

    public void setUsbDisk(List<DeviceDiskEntity> usbDisk) {
        this.usbDisk = usbDisk;
    }
}

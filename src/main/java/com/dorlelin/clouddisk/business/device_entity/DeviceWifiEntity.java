package com.dorlelin.clouddisk.business.device_entity;

import java.io.Serializable;

/**
 * One Wi-Fi band of the device.
 */
public class DeviceWifiEntity implements Serializable {

    private String ssid;
    private String pwd;
    private int enable;
    private int type;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}

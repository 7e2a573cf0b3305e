/*
 * Groups the basic Wi-Fi settings response: an int staCtrl value and one DeviceWifiEntity each for
 * the 2.4G and 5G radios, with plain accessors and no checks.
 */
package com.dorlelin.clouddisk.business.network.entity;

import com.jl.base.common.BaseResult;
import com.dorlelin.clouddisk.business.device_entity.DeviceWifiEntity;

import java.io.Serializable;

/**
 * Description:WIFI配置-基础设置
 */
public class WifiInfoEntity extends BaseResult implements Serializable {

    private int staCtrl;
    /**
     * Both radio entries stay null until their setters run, so callers must handle a missing band.
     */
    private DeviceWifiEntity wifi2g;
    private DeviceWifiEntity wifi5g;

    public int getStaCtrl() {
        return staCtrl;
    }

    public void setStaCtrl(int staCtrl) {
        this.staCtrl = staCtrl;
    }

    public DeviceWifiEntity getWifi2g() {
        return wifi2g;
    }

    public void setWifi2g(DeviceWifiEntity wifi2g) {
        this.wifi2g = wifi2g;
    }

    public DeviceWifiEntity getWifi5g() {
        return wifi5g;
    }

    public void setWifi5g(DeviceWifiEntity wifi5g) {
        this.wifi5g = wifi5g;
    }
}

/*
 * Carries advanced router settings as a response object built on BaseResult. It holds firewall,
 * guest Wi-Fi and smart-home Wi-Fi states as ints, plus the guest and smart-home SSIDs and
 * passwords and a separate 2G guest SSID. Each field has a plain getter and setter with no checks,
 * so the int states read 0 and the strings read null until set.
 */
package com.dorlelin.clouddisk.business.network.entity;

import com.jl.base.common.BaseResult;

import java.io.Serializable;

/**
 * Description:ADVANCE信息实体
 */
public class AdvanceInfoEntity extends BaseResult implements Serializable {

    //防火墙状态
    private int fireWall;
    //来宾WIFI状态
    private int guestWifi;
    //智慧家庭WIFI状态
    private int smartHomeWifi;
    //来宾WIFI密码
    private String guestWifiPwd;
    //来宾WIFI SSID
    private String guestWifiName;
    //智慧家庭WIFI密码
    private String smartHomeWifiPwd;
    //智慧家庭WIFI SSID
    private String smartHomeWifiName;
    //来宾WIFI 2G SSID
    private String guestWifiName2g;

    /**
     * Kept apart from guestWifiName, so the guest network's 2G SSID can differ from the name that
     * getGuestWifiName returns.
     */
    public String getGuestWifiName2g() {
        return guestWifiName2g;
    }

    public void setGuestWifiName2g(String guestWifiName2g) {
        this.guestWifiName2g = guestWifiName2g;
    }

    public int getFireWall() {
        return fireWall;
    }

    public void setFireWall(int fireWall) {
        this.fireWall = fireWall;
    }

    public int getGuestWifi() {
        return guestWifi;
    }

    public void setGuestWifi(int guestWifi) {
        this.guestWifi = guestWifi;
    }

    public int getSmartHomeWifi() {
        return smartHomeWifi;
    }

    public void setSmartHomeWifi(int smartHomeWifi) {
        this.smartHomeWifi = smartHomeWifi;
    }

    /**
     * The password is stored and returned as plain text, unchanged.
     */
    public String getGuestWifiPwd() {
        return guestWifiPwd;
    }

    public void setGuestWifiPwd(String guestWifiPwd) {
        this.guestWifiPwd = guestWifiPwd;
    }

    public String getSmartHomeWifiPwd() {
        return smartHomeWifiPwd;
    }

    public void setSmartHomeWifiPwd(String smartHomeWifiPwd) {
        this.smartHomeWifiPwd = smartHomeWifiPwd;
    }

    public String getGuestWifiName() {
        return guestWifiName;
    }

    public void setGuestWifiName(String guestWifiName) {
        this.guestWifiName = guestWifiName;
    }

    public String getSmartHomeWifiName() {
        return smartHomeWifiName;
    }

    public void setSmartHomeWifiName(String smartHomeWifiName) {
        this.smartHomeWifiName = smartHomeWifiName;
    }
}

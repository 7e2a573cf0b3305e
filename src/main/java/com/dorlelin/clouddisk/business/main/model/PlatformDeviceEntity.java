package com.dorlelin.clouddisk.business.main.model;

import java.io.Serializable;

/**
 * A device bound to the user, from cloud GET /UserDevice/GetBindDevicesByUserId/{userId}.
 */
public class PlatformDeviceEntity implements Serializable {
    private String mac;//设备mac
    private String deviceName;//设备名称
    private String uid;//TUTK UID
    private String productCode;//设备型号
    private String sn;//序列号
    private String adminNickname;//管理员昵称
    private String adminUsername;//管理员用户名
    private int online;//0 离线
    private int roleId;//4 管理员
    private boolean select;//列表选中状态（本地）

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAdminNickname() {
        return adminNickname;
    }

    public void setAdminNickname(String adminNickname) {
        this.adminNickname = adminNickname;
    }

    public String getAdminUsername() {
        return adminUsername;
    }

    public void setAdminUsername(String adminUsername) {
        this.adminUsername = adminUsername;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

package com.dorlelin.clouddisk.business.system_mgr.entity;

import java.io.Serializable;

/**
 * A user bound to the device, as listed by getBindUserByMac; passed to the user detail in a Bundle.
 */
public class DeviceUserInfoEntity implements Serializable {

    private String userId;
    private String username; //用户账号
    private String nickname; //昵称(或备注名)
    private String avatar;
    private String mac; //设备MAC
    private int online; //0-离线
    private int roleId; //4-管理员
    private long createTime; //绑定时间(ms)
    private long lastOnlineTime; //最后在线时间(ms)

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }
}

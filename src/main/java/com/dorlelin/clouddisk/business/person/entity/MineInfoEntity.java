package com.dorlelin.clouddisk.business.person.entity;

import java.io.Serializable;

/**
 * The reply to GetMine: the counts shown on the person page and the account fields copied into USER_INFO.
 */
public class MineInfoEntity implements Serializable {

    private int deviceCount; //绑定设备数
    private int terminalCount; //登录终端数
    private String avatar; //头像URL
    private String username; //用户账号
    private String nickname; //昵称
    private String password;
    private String phoneNumber; //手机号

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getTerminalCount() {
        return terminalCount;
    }

    public void setTerminalCount(int terminalCount) {
        this.terminalCount = terminalCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

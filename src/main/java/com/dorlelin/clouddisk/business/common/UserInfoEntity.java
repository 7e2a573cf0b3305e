package com.dorlelin.clouddisk.business.common;

import java.io.Serializable;

/**
 * Cloud login reply, saved as ShareKey.USER_INFO.
 */
public class UserInfoEntity implements Serializable {

    private String userId;
    private String token;
    private String frpHost;
    private String deviceMac;
    private String deviceUid;
    private String phoneNumber;
    private String avatar;
    private String nickname;
    private String username;
    private String password;
    private int isMain;
    private int isFirstLoginTerminal;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFrpHost() {
        return frpHost;
    }

    public void setFrpHost(String frpHost) {
        this.frpHost = frpHost;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsMain() {
        return isMain;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }

    public int getIsFirstLoginTerminal() {
        return isFirstLoginTerminal;
    }

    public void setIsFirstLoginTerminal(int isFirstLoginTerminal) {
        this.isFirstLoginTerminal = isFirstLoginTerminal;
    }

}

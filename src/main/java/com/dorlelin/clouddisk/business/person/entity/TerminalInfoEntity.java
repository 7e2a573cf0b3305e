package com.dorlelin.clouddisk.business.person.entity;

import java.io.Serializable;

/**
 * One terminal (logged-in client) of the account, as listed by GetTerminalList.
 */
public class TerminalInfoEntity implements Serializable {

    private int id; //终端ID
    private String userId;
    private String name; //终端名称
    private String guid; //设备序列号
    private String systemVersion; //设备型号
    private String operatorSystem; //Windows/Android/iOS/Mac
    private String ip;
    private String address; //登录地点
    private long loginTime; //登录时间(ms)
    private int isMain; //1-主设备

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getOperatorSystem() {
        return operatorSystem;
    }

    public void setOperatorSystem(String operatorSystem) {
        this.operatorSystem = operatorSystem;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public int getIsMain() {
        return isMain;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }
}

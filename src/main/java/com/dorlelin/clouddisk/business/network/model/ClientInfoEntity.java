package com.dorlelin.clouddisk.business.network.model;

import java.io.Serializable;

/**
 * One client (station) of the router, as listed by GET_STA_INFO.
 */
public class ClientInfoEntity implements Serializable {

    private String name; //设备名称
    private String nickName; //备注名
    private String ip;
    private String mac;
    private int type; //1-手机；2-平板；3-电脑
    private int accessType; //0-未知；1-网线；2-2.4G；3-5G
    private int accessEnable; //0-黑名单
    private int netStatus; //0-离线
    private int limitState; //1-已限速
    private int parentState; //1-已设家长控制
    private long accessTime; //接入时长(秒)
    private long downSpeed; //KB/s
    private long upSpeed; //KB/s

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public int getAccessEnable() {
        return accessEnable;
    }

    public void setAccessEnable(int accessEnable) {
        this.accessEnable = accessEnable;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }

    public int getLimitState() {
        return limitState;
    }

    public void setLimitState(int limitState) {
        this.limitState = limitState;
    }

    public int getParentState() {
        return parentState;
    }

    public void setParentState(int parentState) {
        this.parentState = parentState;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public long getDownSpeed() {
        return downSpeed;
    }

    public void setDownSpeed(long downSpeed) {
        this.downSpeed = downSpeed;
    }

    public long getUpSpeed() {
        return upSpeed;
    }

    public void setUpSpeed(long upSpeed) {
        this.upSpeed = upSpeed;
    }
}

/*
 * Carries a device's full status as one bean that extends BaseResult: identity and versions,
 * network addresses and rates, service switches, nested CPU, memory, light and disk objects, Wi-Fi
 * entries, user counts, binding state and access flags. Fields are set and read only through plain
 * accessors with no validation or derivation, so values leave exactly as stored. Nested objects
 * and lists are held by reference, so a caller that mutates a returned list or object changes this
 * entity too.
 */
package com.dorlelin.clouddisk.business.device_entity;

import com.jl.base.common.BaseResult;

import java.io.Serializable;
import java.util.List;

public class DeviceInfoEntity extends BaseResult implements Serializable {

    private String mac;
    private String name;
    private String softVersion;
    private String addsoftVersion;
    private String hardWareVersion;
    private String devIp;
    private String devType;
    private String modelName;
    /**
     * Network fields are stored as raw ints whose codes are not interpreted anywhere in this
     * class.
     */
    private int wanType;
    private int upLink;
    private int wanStatus;
    private String wanIp;
    private String lanIp;
    private int downRate;
    private int upRate;
    private int onlineDevice;
    /**
     * Uptime is the only long field, so it can hold values beyond the int range the other counters
     * use.
     */
    private long upTime;
    /**
     * Service flags are plain ints; the class does not restrict them to any set of values.
     */
    private int samba;
    private int ftp;
    /**
     * CPU and light details are separate Serializable beans held by reference, and stay null until
     * their setters are called.
     */
    private DeviceCpuEntity cpu;
    private DeviceMemEntity mem;
    private List<DeviceWifiEntity> wifi;
    /**
     * NAS and USB disks use the same DeviceDiskEntity type in two separate lists, so the list a
     * disk sits in is what tells the two apart.
     */
    private List<DeviceDiskEntity> nasDisk;
    private List<DeviceDiskEntity> usbDisk;
    /**
     * Stored and returned as given text; nothing here hashes or masks it.
     */
    private String protectPsw;
    private int userType;
    private int userNum;
    private int fanMode;
    private DeviceLightEntity light;
    private String sn;

    /**
     * Starts at -1, which is neither the bound nor the unbound code, so a value still at -1 means
     * neither code has been stored.
     */
    private int bindStatus = -1;    //设备绑定状态  1：已绑定(绑定用户ID/绑定用户名称有值）   0：未绑定（没绑定用户ID/绑定用户名称为NULL对象）
    /**
     * Both binding strings start empty rather than null, so reads before any set return "".
     */
    private String bindUserId = "";  //绑定用户ID（已绑定状态时下发）
    private String bindPhone = "";  //绑定用户名称（已绑定状态时下发）

    /**
     * Defaults to 0, the off state, so a new entity reports the test as off.
     */
    private int test_link = 0;  //通断测试 0：关 1：开

    /**
     * Plain stored string with no default, so getAppKey returns null until set.
     */
    private String appKey;

    /**
     * Defaults to 0, the normal state, since int fields start at zero.
     */
    private int extranetAccess; //0正常状态   1已关闭公网访问

    public String getBindPhone() {
        return bindPhone;
    }

    /**
     * Accepts null, which would replace the empty default.
     */
    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(String bindUserId) {
        this.bindUserId = bindUserId;
    }

    public int getTest_link() {
        return test_link;
    }

    public void setTest_link(int test_link) {
        this.test_link = test_link;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    /**
     * Takes any int; the class does not check it against the documented codes.
     */
    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getAddsoftVersion() {
        return addsoftVersion;
    }

    public void setAddsoftVersion(String addsoftVersion) {
        this.addsoftVersion = addsoftVersion;
    }

    public String getHardWareVersion() {
        return hardWareVersion;
    }

    public void setHardWareVersion(String hardWareVersion) {
        this.hardWareVersion = hardWareVersion;
    }

    public String getDevIp() {
        return devIp;
    }

    public void setDevIp(String devIp) {
        this.devIp = devIp;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getWanType() {
        return wanType;
    }

    public void setWanType(int wanType) {
        this.wanType = wanType;
    }

    public int getUpLink() {
        return upLink;
    }

    public void setUpLink(int upLink) {
        this.upLink = upLink;
    }

    public int getWanStatus() {
        return wanStatus;
    }

    public void setWanStatus(int wanStatus) {
        this.wanStatus = wanStatus;
    }

    public String getWanIp() {
        return wanIp;
    }

    public void setWanIp(String wanIp) {
        this.wanIp = wanIp;
    }

    public String getLanIp() {
        return lanIp;
    }

    public void setLanIp(String lanIp) {
        this.lanIp = lanIp;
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

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public int getSamba() {
        return samba;
    }

    public void setSamba(int samba) {
        this.samba = samba;
    }

    public int getFtp() {
        return ftp;
    }

    public void setFtp(int ftp) {
        this.ftp = ftp;
    }

    public DeviceCpuEntity getCpu() {
        return cpu;
    }

    public void setCpu(DeviceCpuEntity cpu) {
        this.cpu = cpu;
    }

    public DeviceMemEntity getMem() {
        return mem;
    }

    public void setMem(DeviceMemEntity mem) {
        this.mem = mem;
    }

    /**
     * Returns the stored list itself, not a copy, and null if no list was set.
     */
    public List<DeviceWifiEntity> getWifi() {
        return wifi;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setWifi(List<DeviceWifiEntity> wifi) {
        this.wifi = wifi;
    }

    public List<DeviceDiskEntity> getNasDisk() {
        return nasDisk;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setNasDisk(List<DeviceDiskEntity> nasDisk) {
        this.nasDisk = nasDisk;
    }

    public List<DeviceDiskEntity> getUsbDisk() {
        return usbDisk;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setUsbDisk(List<DeviceDiskEntity> usbDisk) {
        this.usbDisk = usbDisk;
    }

    public String getProtectPsw() {
        return protectPsw;
    }

    public void setProtectPsw(String protectPsw) {
        this.protectPsw = protectPsw;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getFanMode() {
        return fanMode;
    }

    public void setFanMode(int fanMode) {
        this.fanMode = fanMode;
    }

    public DeviceLightEntity getLight() {
        return light;
    }

    public void setLight(DeviceLightEntity light) {
        this.light = light;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getExtranetAccess() {
        return extranetAccess;
    }

    /**
     * Stores the flag as given, including values other than the two documented states.
     */
    public void setExtranetAccess(int extranetAccess) {
        this.extranetAccess = extranetAccess;
    }
}

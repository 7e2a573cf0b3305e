package com.dorlelin.clouddisk.business.network.entity;

import com.jl.base.common.BaseResult;
import java.io.Serializable;

/**
 * The LAN settings (GET_LANIP_INFO / SET_LANIP_INFO).
 */
public class LanInfoEntity extends BaseResult implements Serializable {

    private String ip; //局域网IP
    private String netMask; //子网掩码
    private String startIp; //DHCP起始IP
    private String endIp; //DHCP结束IP
    private long leaseTime; //租期(秒)

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetMask() {
        return netMask;
    }

    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }

    public String getStartIp() {
        return startIp;
    }

    public void setStartIp(String startIp) {
        this.startIp = startIp;
    }

    public String getEndIp() {
        return endIp;
    }

    public void setEndIp(String endIp) {
        this.endIp = endIp;
    }

    public long getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(long leaseTime) {
        this.leaseTime = leaseTime;
    }
}

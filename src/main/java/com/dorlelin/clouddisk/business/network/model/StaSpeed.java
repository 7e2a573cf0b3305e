package com.dorlelin.clouddisk.business.network.model;

import com.jl.base.common.BaseResult;

/**
 * The reply to GET_STA_SPEED: the live speed of one client.
 */
public class StaSpeed extends BaseResult {

    private long downSpeed; //KB/s
    private long upSpeed; //KB/s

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

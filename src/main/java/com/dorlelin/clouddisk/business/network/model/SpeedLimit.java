package com.dorlelin.clouddisk.business.network.model;

import com.jl.base.common.BaseResult;

/**
 * The reply to GET_SPEED_LIMIT for one client.
 */
public class SpeedLimit extends BaseResult {

    private int limitState; //1-已限速
    private int limitData; //限速值(KB/s)

    public int getLimitState() {
        return limitState;
    }

    public void setLimitState(int limitState) {
        this.limitState = limitState;
    }

    public int getLimitData() {
        return limitData;
    }

    public void setLimitData(int limitData) {
        this.limitData = limitData;
    }
}

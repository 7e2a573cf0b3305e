package com.dorlelin.clouddisk.business.network.model;

import com.jl.base.common.BaseResult;

/**
 * The reply to GET_WAN_CONNECT_STATE.
 */
public class WanState extends BaseResult {

    private int state; //1-外网已连接

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

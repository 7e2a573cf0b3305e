package com.dorlelin.clouddisk.business.system_mgr.entity;

import com.jl.base.common.BaseResult;

/**
 * The reply to GET_LED_STATUS: whether the ambient light is on and its mode.
 */
public class DeviceLedEntity extends BaseResult {

    private int enable; //{0-off；1-on}
    private int mode; //0-炫彩；1-呼吸；2-常亮

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

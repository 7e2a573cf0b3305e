package com.dorlelin.clouddisk.entity;

import com.jl.base.common.BaseResult;

/**
 * State of the device's hardware key (GET_XLINK_STATUS): enable, short-press and long-press modes.
 */
public class SpeedSmartKeyStatusEntity extends BaseResult {

    private int enable;
    private int shortPress;
    private int longPress;
    private String name;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getShortPress() {
        return shortPress;
    }

    public void setShortPress(int shortPress) {
        this.shortPress = shortPress;
    }

    public int getLongPress() {
        return longPress;
    }

    public void setLongPress(int longPress) {
        this.longPress = longPress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

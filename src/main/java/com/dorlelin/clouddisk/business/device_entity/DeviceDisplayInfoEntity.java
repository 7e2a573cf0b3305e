package com.dorlelin.clouddisk.business.device_entity;

import com.jl.base.common.BaseResult;
import java.io.Serializable;

/**
 * Screen schedule of the device: enable, start and end (HH:mm).
 */
public class DeviceDisplayInfoEntity extends BaseResult implements Serializable {

    private int enable;
    private String start;
    private String end;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

}

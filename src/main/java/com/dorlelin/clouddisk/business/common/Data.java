package com.dorlelin.clouddisk.business.common;

import com.jl.base.common.BaseResult;

/**
 * Generic device reply: ret and errMsg (from BaseResult) plus the values some commands add.
 */
public class Data extends BaseResult {

    private int formatStatus;    // 格式化状态
    private int power;    // wifi功率
    private int status;    // 升级状态

    public int getFormatStatus() {
        return formatStatus;
    }

    public void setFormatStatus(int formatStatus) {
        this.formatStatus = formatStatus;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

package com.dorlelin.clouddisk.business.main.model;

import com.jl.base.common.BaseResult;

/**
 * Reply of dev:GET_DISK_CHECK_STATUS. checkStatus: 0 or 3 running, 1 done, 2 failed.
 */
public class diskStatus extends BaseResult {
    private int checkStatus;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
}

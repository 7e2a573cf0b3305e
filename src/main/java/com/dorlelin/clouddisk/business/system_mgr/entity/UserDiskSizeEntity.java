package com.dorlelin.clouddisk.business.system_mgr.entity;

import com.jl.base.common.BaseResult;

/**
 * The reply to GET_USER_SPACE_SIZE: the space a user takes on the NAS, in KB.
 */
public class UserDiskSizeEntity extends BaseResult {

    private long size; //已使用空间(KB)

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

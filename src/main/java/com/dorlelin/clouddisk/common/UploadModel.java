package com.dorlelin.clouddisk.common;

/**
 * Reply of a multipart upload to the device.
 */
public class UploadModel {

    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

}

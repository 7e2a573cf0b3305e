package com.dorlelin.clouddisk.common;

/**
 * Reply of a multipart upload to the device.
 */
public class UploadModel {

    private int ret;
    private String errMsg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

}

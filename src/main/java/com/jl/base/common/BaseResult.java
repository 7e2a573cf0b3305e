package com.jl.base.common;

import java.io.Serializable;

/**
 * Common reply fields. Device replies carry ret and errMsg (ret 0 = ok); BaseDeviceObserver reads
 * code and message.
 */
public class BaseResult implements Serializable {
    private int ret;
    private String errMsg;
    private int code;
    private String message;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

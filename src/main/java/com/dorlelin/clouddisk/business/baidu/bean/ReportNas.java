package com.dorlelin.clouddisk.business.baidu.bean;

/**
 * Reply of the netdisk device calls that carry no data (task operate, batch clear): errno 0 is
 * success.
 */
public class ReportNas {

    private int errno;
    private String errmsg;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}

package com.dorlelin.clouddisk.business.baidu.bean;

/**
 * Reply of adding transfer tasks between the netdisk and the NAS (xpan/nas?method=download and
 * method=upload): errno 0 is success, succ_count the tasks created.
 */
public class BDUpload {

    private int errno;
    private String errmsg;
    private int succ_count;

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

    public int getSucc_count() {
        return succ_count;
    }

    public void setSucc_count(int succ_count) {
        this.succ_count = succ_count;
    }
}

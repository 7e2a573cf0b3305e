/*
 * A plain holder for four int status values, each with a getter and setter and no other logic.
 */
package com.dorlelin.clouddisk.business.bind.model;

public class SetUpStatus {
    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getUpLink() {
        return upLink;
    }

    public void setUpLink(int upLink) {
        this.upLink = upLink;
    }

    public int getWanStatus() {
        return wanStatus;
    }

    public void setWanStatus(int wanStatus) {
        this.wanStatus = wanStatus;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    /**
     * Fields sit after their accessors. Any value never set reads as 0.
     */
    private int ret;
    private int upLink;
    private int wanStatus;
    private int bindStatus;
}

package com.dorlelin.clouddisk.entity;

/**
 * Progress of a batch file operation (GET_OPERATE_PROGRESS).
 */
public class FileDeleteProgressEntity {

    private int ret;
    private int count;
    private int finish;
    private long totalsize;
    private long donesize;
    private int complete;
    private int type;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public long getDonesize() {
        return donesize;
    }

    public void setDonesize(long donesize) {
        this.donesize = donesize;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}

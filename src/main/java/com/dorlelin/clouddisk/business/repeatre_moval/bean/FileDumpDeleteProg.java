package com.dorlelin.clouddisk.business.repeatre_moval.bean;

import com.jl.base.common.BaseResult;

/**
 * Reply of FILE_DUMPLICATION_DELETE_PROGRESS: ret 0 while a batch clean runs, with the files done
 * so far (finish) out of all (count).
 */
public class FileDumpDeleteProg extends BaseResult {
    private int finish;
    private int count;

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

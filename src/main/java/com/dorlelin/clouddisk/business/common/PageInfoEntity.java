package com.dorlelin.clouddisk.business.common;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a cloud list reply.
 */
public class PageInfoEntity<T> implements Serializable {

    private List<T> list;
    private int pageTotal;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

}

package com.dorlelin.clouddisk.business.task.bean;

import java.util.List;

/**
 * Reply of the netdisk folder listing (xpan/file?method=list&folder=1) that the upload target picker
 * shows: errno 0 is success, -7 no access, -9 not found; each entry is one folder by its full path.
 */
public class BaiDuFolder {

    private int errno;
    private String errmsg;
    private List<ListDTO> list;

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

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ListDTO {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}

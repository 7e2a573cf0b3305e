package com.dorlelin.clouddisk.business.bean;

import java.util.List;

/**
 * A page of the device backup-album list (GET_BACNKUP_ALBUM_INFO). Each id is a Base64 JSON of a backed-up photo.
 */
public class BackPic {

    private int ret;
    private int totalPage;
    private List<ListDTO> list;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ListDTO {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

}

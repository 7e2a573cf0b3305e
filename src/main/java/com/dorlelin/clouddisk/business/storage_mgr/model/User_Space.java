package com.dorlelin.clouddisk.business.storage_mgr.model;

import java.util.List;

/**
 * The reply to GET_DEL_USER_SPACE: the space still held by users removed from the device.
 */
public class User_Space {

    private int ret;
    private List<SpaceDTO> space;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<SpaceDTO> getSpace() {
        return space;
    }

    public void setSpace(List<SpaceDTO> space) {
        this.space = space;
    }

    public static class SpaceDTO {
        private String userId;
        private String name;
        private String phone;
        private long size; //已使用空间
        private long time; //最后使用时间(ms)

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}

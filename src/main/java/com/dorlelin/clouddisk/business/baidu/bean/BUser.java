package com.dorlelin.clouddisk.business.baidu.bean;

/**
 * Reply of xpan/device?method=iotqueryuinfo: the NAS membership (is_iot_svip) and netdisk super
 * membership (is_svip), 1 for a member, and the membership's end in seconds.
 */
public class BUser {

    private int errno;
    private DataDTO data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private int is_iot_svip;
        private int is_svip;
        private long end_time;

        public int getIs_iot_svip() {
            return is_iot_svip;
        }

        public void setIs_iot_svip(int is_iot_svip) {
            this.is_iot_svip = is_iot_svip;
        }

        public int getIs_svip() {
            return is_svip;
        }

        public void setIs_svip(int is_svip) {
            this.is_svip = is_svip;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }
    }
}

package com.dorlelin.clouddisk.business.baidu.bean;

import java.util.List;

/**
 * Reply of xpan/nas?method=progress: the device's transfer tasks of one type (2 download to the
 * NAS, 1 upload to the netdisk). Task status 1 waiting, 3 running, 4 paused, 5 done, 6 failed;
 * sizes in bytes, speed in bytes per second, ctime in seconds.
 */
public class BDTaskDown {

    private int errno;
    private String errmsg;
    private String request_id;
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

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "BDTaskDown{errno=" + errno + ", errmsg='" + errmsg + "', request_id='" + request_id + "'}";
    }

    public static class ListDTO {
        private String task_id;
        private String name;
        private long size;
        private long current_size;
        private long speed;
        private int status;
        private long ctime;

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getCurrent_size() {
            return current_size;
        }

        public void setCurrent_size(long current_size) {
            this.current_size = current_size;
        }

        public long getSpeed() {
            return speed;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }
    }
}

package com.dorlelin.clouddisk.business.network.entity;

import java.util.List;

/**
 * The reply to GET_PARENT_ACCESS_TIME: the parental access rules of one client.
 */
public class GetParentAccess {

    private int ret;
    private List<ParentDTO> parent;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<ParentDTO> getParent() {
        return parent;
    }

    public void setParent(List<ParentDTO> parent) {
        this.parent = parent;
    }

    public static class ParentDTO {
        private String name; //规则名
        private String mac;
        private String startTime; //HH:mm
        private String endTime; //HH:mm
        private int time; //周一到周日的7位掩码
        private int enable;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}

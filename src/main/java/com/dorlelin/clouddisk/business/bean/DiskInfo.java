package com.dorlelin.clouddisk.business.bean;

import java.util.List;

/**
 * Disk list reply of the device.
 */
public class DiskInfo {

    private int ret;
    private List<NasDiskDTO> nasDisk;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<NasDiskDTO> getNasDisk() {
        return nasDisk;
    }

    public void setNasDisk(List<NasDiskDTO> nasDisk) {
        this.nasDisk = nasDisk;
    }

    public static class NasDiskDTO {

        private String dev;
        private int type;
        private int runStatus;
        private int smart;
        private int autoSleep;
        private long temp;
        private long time;
        private long totalSize;
        private long freeSize;
        private long picSize;
        private long mediaSize;

        public String getDev() {
            return dev;
        }

        public void setDev(String dev) {
            this.dev = dev;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRunStatus() {
            return runStatus;
        }

        public void setRunStatus(int runStatus) {
            this.runStatus = runStatus;
        }

        public int getSmart() {
            return smart;
        }

        public void setSmart(int smart) {
            this.smart = smart;
        }

        public int getAutoSleep() {
            return autoSleep;
        }

        public void setAutoSleep(int autoSleep) {
            this.autoSleep = autoSleep;
        }

        public long getTemp() {
            return temp;
        }

        public void setTemp(long temp) {
            this.temp = temp;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public long getFreeSize() {
            return freeSize;
        }

        public void setFreeSize(long freeSize) {
            this.freeSize = freeSize;
        }

        public long getPicSize() {
            return picSize;
        }

        public void setPicSize(long picSize) {
            this.picSize = picSize;
        }

        public long getMediaSize() {
            return mediaSize;
        }

        public void setMediaSize(long mediaSize) {
            this.mediaSize = mediaSize;
        }

    }

}

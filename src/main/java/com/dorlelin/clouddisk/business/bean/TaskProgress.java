package com.dorlelin.clouddisk.business.bean;

import java.util.List;

/**
 * Progress of the device copy/move/extract tasks (type 3 = no target).
 */
public class TaskProgress {

    private int ret;
    private List<FilesDTO> files;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<FilesDTO> getFiles() {
        return files;
    }

    public void setFiles(List<FilesDTO> files) {
        this.files = files;
    }

    public static class FilesDTO {

        private String filename;
        private int type;
        private String topath;
        private int progress;
        private long doneSize;
        private long size;
        private long speed;
        private long time;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTopath() {
            return topath;
        }

        public void setTopath(String topath) {
            this.topath = topath;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public long getDoneSize() {
            return doneSize;
        }

        public void setDoneSize(long doneSize) {
            this.doneSize = doneSize;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getSpeed() {
            return speed;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

    }

}

package com.dorlelin.clouddisk.business.timemachine;

import com.jl.base.common.BaseResult;

import java.util.List;

/**
 * Reply of GET_TIMEMACHINE_RECORD: the Time Machine backups on the device, one entry per backup.
 */
public class timebean extends BaseResult {

    private List<FilesDTO> files;

    public List<FilesDTO> getFiles() {
        return files;
    }

    public void setFiles(List<FilesDTO> files) {
        this.files = files;
    }

    public static class FilesDTO {
        private String name;
        private String filePath;
        private long size;
        private long modifyTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }
    }
}

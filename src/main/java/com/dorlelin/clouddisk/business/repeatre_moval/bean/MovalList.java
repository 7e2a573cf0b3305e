package com.dorlelin.clouddisk.business.repeatre_moval.bean;

import com.jl.base.common.BaseResult;

import java.util.List;

/**
 * One page of FILE_DUMPLICATION: groups of identical files (same content id, cid). totalPage,
 * groupCount and totalCount describe the whole scan. A group may continue on the next page.
 */
public class MovalList extends BaseResult {
    private int totalPage;
    private int groupCount;
    private int totalCount;
    private List<FilesDTO> files;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<FilesDTO> getFiles() {
        return files;
    }

    public void setFiles(List<FilesDTO> files) {
        this.files = files;
    }

    public static class FilesDTO {
        private String cid;
        private List<CidfilesDTO> cidfiles;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public List<CidfilesDTO> getCidfiles() {
            return cidfiles;
        }

        public void setCidfiles(List<CidfilesDTO> cidfiles) {
            this.cidfiles = cidfiles;
        }

        /**
         * One copy of the duplicated file. sele is the local tick state only.
         */
        public static class CidfilesDTO {
            private String name;
            private String filePath;
            private String downPath;
            private String thumbName;
            private long modifyTime;
            private long size;
            private boolean sele;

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

            public String getDownPath() {
                return downPath;
            }

            public void setDownPath(String downPath) {
                this.downPath = downPath;
            }

            public String getThumbName() {
                return thumbName;
            }

            public void setThumbName(String thumbName) {
                this.thumbName = thumbName;
            }

            public long getModifyTime() {
                return modifyTime;
            }

            public void setModifyTime(long modifyTime) {
                this.modifyTime = modifyTime;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public boolean isSele() {
                return sele;
            }

            public void setSele(boolean sele) {
                this.sele = sele;
            }
        }
    }
}

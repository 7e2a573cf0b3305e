package com.dorlelin.clouddisk.business.img.model;

import com.jl.base.common.BaseResult;

import java.util.List;

/**
 * Reply of GET_PIC_PREVIEW_WITH_FILTERS and GET_ALBUM_PIC_PREVIEW: one entry per year (type 0) or
 * per month (type 1), with the number of photos and videos and one of them as the cover.
 */
public class yearMonthBean extends BaseResult {

    private List<PreviewDTO> preview;

    public List<PreviewDTO> getPreview() {
        return preview;
    }

    public void setPreview(List<PreviewDTO> preview) {
        this.preview = preview;
    }

    public static class PreviewDTO {
        private int year;
        private int month;
        private int count;
        private String thumbName;
        private String downPath;

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getThumbName() {
            return thumbName;
        }

        public void setThumbName(String thumbName) {
            this.thumbName = thumbName;
        }

        public String getDownPath() {
            return downPath;
        }

        public void setDownPath(String downPath) {
            this.downPath = downPath;
        }
    }
}

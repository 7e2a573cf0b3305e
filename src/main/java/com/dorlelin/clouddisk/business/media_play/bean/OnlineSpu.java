package com.dorlelin.clouddisk.business.media_play.bean;

import java.util.List;

/**
 * The online subtitle index of one video (subxl/&lt;cid&gt;.json): each entry gives a subtitle URL,
 * its name, language and rating.
 */
public class OnlineSpu {

    private List<SublistDTO> sublist;

    public List<SublistDTO> getSublist() {
        return sublist;
    }

    public void setSublist(List<SublistDTO> sublist) {
        this.sublist = sublist;
    }

    public static class SublistDTO {
        private String surl;
        private String sname;
        private String language;
        private String rate;

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public String getSname() {
            return sname;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }
}

package com.dorlelin.clouddisk.business.main.entity;

import java.io.Serializable;

/**
 * One content entry of a plate (cloud /Content/GetContentByCondition): the main-page banner and
 * the about list show its cover and title, and a tap opens its url.
 */
public class AdInfoEntity implements Serializable {
    private String title;
    private String url;
    private String cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}

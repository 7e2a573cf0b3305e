/*
 * A Serializable holder for an avatar's two path forms, relative and URL, with plain accessors
 * that do not check either value.
 */
package com.dorlelin.clouddisk.business.person.entity;

import java.io.Serializable;

public class AvatarInfoEntity implements Serializable {
    private String relativePath; //相对路径
    private String urlPath; //URL路径

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
}

package com.dorlelin.clouddisk.business.media_play.bean;

import androidx.annotation.NonNull;

import com.android.cast.dlna.core.ICast;

/**
 * Image cast payload built only from a URL, an id and a name, like TVVideo.
 */
public class TVImage implements ICast.ICastImage {

    private String url;
    /**
     * Size stays 0 because nothing sets it.
     */
    private Long size = 0L;
    private String id;
    private String name;


    public TVImage(String url, String id, String name) {
        this.url = url;
        this.id = id;
        this.name = name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @NonNull
    @Override
    public String getUri() {
        return url;
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }
}

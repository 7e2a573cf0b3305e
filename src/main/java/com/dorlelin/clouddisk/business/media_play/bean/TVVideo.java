/*
 * Video description for casting, built from a URL, an id and a name. Duration, size and bitrate
 * start at zero and no code here changes them, so those getters always return 0.
 */
package com.dorlelin.clouddisk.business.media_play.bean;

import androidx.annotation.NonNull;

import com.android.cast.dlna.core.ICast;

public class TVVideo implements ICast.ICastVideo {

    private String url;
    private Long duration = 0L;
    private Long size = 0L;
    private Long bitrate = 0L;
    private String id;
    private String name;


    public TVVideo(String url, String id, String name) {
        this.url = url;
        this.id = id;
        this.name = name;
    }

    @Override
    public long getDurationMillSeconds() {
        // The field is a Long set to 0L and never reassigned, so unboxing it to long cannot hit
        // null.
        return duration;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getBitrate() {
        return bitrate;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @NonNull
    @Override
    public String getUri() {
        // Declared non-null, but the constructor does not check, so callers must pass a non-null
        // URL, id and name.
        return url;
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }
}

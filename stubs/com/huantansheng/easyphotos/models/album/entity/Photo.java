// Stand-in for EasyPhotos' picked item (com.huantansheng.easyphotos.models.album.entity.Photo): file path and Uri.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

public class Photo {

    public String name;
    public String path;
    public Uri uri;

    public Photo(String name, Uri uri, String path) {
        this.name = name;
        this.uri = uri;
        this.path = path;
    }
}

// Stand-in for EasyPhotos' AlbumBuilder (com.huantansheng.easyphotos.builder): picks the newest `count` pictures
// from MediaStore and reports them on the main thread; none (or the camera, which is absent) is a cancel.
package com.huantansheng.easyphotos.builder;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class AlbumBuilder {

    private final Context context;
    private final boolean camera;
    private int count = 1;
    private boolean video;

    public AlbumBuilder(Context context, boolean camera) {
        this.context = context;
        this.camera = camera;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    public AlbumBuilder setOriginalMenu(boolean show, boolean usable, String unusableHint) {
        return this;
    }

    public void start(SelectCallback callback) {
        ArrayList<Photo> photos = camera ? new ArrayList<>() : newest();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (photos.isEmpty()) callback.onCancel();
            else callback.onResult(photos, false);
        });
    }

    private ArrayList<Photo> newest() {
        ArrayList<Photo> photos = new ArrayList<>();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos);
        if (video) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, photos);
        return photos;
    }

    private void query(Uri table, ArrayList<Photo> photos) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        try (Cursor c = context.getContentResolver().query(table, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && photos.size() < count && c.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(table, c.getLong(0));
                photos.add(new Photo(c.getString(2), uri, c.getString(1)));
            }
        } catch (RuntimeException e) {
            // no media provider: nothing to pick
        }
    }
}

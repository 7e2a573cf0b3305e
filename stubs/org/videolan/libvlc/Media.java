// Stand-in for libVLC's Media (org.videolan.libvlc.Media): a path or URI with options; its length comes from
// Android's MediaMetadataRetriever when that can read it.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Media {

    public static class Slave {
        public static class Type {
            public static final int Subtitle = 0;
            public static final int Audio = 1;
        }
    }

    final LibVLC libVLC;
    final Uri uri;
    final List<String> options = new ArrayList<>();

    /** A local path, or a URL with a scheme. */
    public Media(LibVLC libVLC, String path) {
        this(libVLC, path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
    }

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
    }

    /** Length in ms, or 0 when unknown. */
    long readLength() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("file".equals(scheme)) retriever.setDataSource(uri.getPath());
            else if ("http".equals(scheme) || "https".equals(scheme)) retriever.setDataSource(uri.toString(), new HashMap<>());
            else retriever.setDataSource(libVLC.context, uri);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (Throwable e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /** False for a local file that is missing. */
    boolean readable() {
        return !"file".equals(uri.getScheme()) || new java.io.File(uri.getPath()).isFile();
    }
}

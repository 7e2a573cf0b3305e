// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos.EasyPhotos), which no registry serves: instead of a
// picking screen it hands back the newest pictures of the phone's MediaStore; there is no camera here.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine engine) {
        return new AlbumBuilder(activity, false);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, boolean useWidth, ImageEngine engine) {
        return new AlbumBuilder(fragment.requireContext(), false);
    }

    public static AlbumBuilder createCamera(Fragment fragment, boolean useWidth) {
        return new AlbumBuilder(fragment.requireContext(), true);
    }

    /** Lets the media scanner index new files, so they show in galleries. */
    public static void notifyMedia(Context context, String... paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}

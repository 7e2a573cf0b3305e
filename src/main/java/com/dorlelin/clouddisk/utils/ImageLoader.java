/*
 * Puts images from a remote file service, local storage or app assets into ImageViews through
 * Glide, and builds the URLs for remote files. A remote path becomes a URL by prefixing a host and
 * "/download_sgai": ApiConstant.Base_Intranet_IP when an intranet flag in SharedUtil is true,
 * otherwise the host string stored under TUTK_SERVICE_HOST. Several loaders use SharedUtil as a
 * map from a key built from the remote path to a local file path. They load that file when it
 * exists and the remote URL otherwise, and some download a copy, save it and record its path for
 * the next call. Many methods first call clearMemory, which empties Glide's whole memory cache and
 * must run on the main thread.
 */
package com.dorlelin.clouddisk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 图片加载工具类
 */
public class ImageLoader {

    /**
     * 加载Assets图片
     *
     * @param context
     * @param imageurl
     * @param view
     */
    public static void loadAssetsImage(Context context, String imageurl, final ImageView view) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .load("file:///android_asset/" + imageurl.substring(9))
                .apply(requestOptions)
                .into(view);
    }

    /**
     * 加载本地图片
     *
     * @param context
     * @param imagePath 图片本地路径
     * @param view
     */
    public static void loadLocalImage(Context context, String imagePath, final ImageView view) {
        // The cache signature is the path itself, so repeated calls with the same path can reuse
        // cached results. TextUtils.isEmpty also accepts null; an empty or null path gets the
        // current time in milliseconds as its key, which makes each such call a new cache entry.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(TextUtils.isEmpty(imagePath) ? new ObjectKey("" + System.currentTimeMillis()) : new ObjectKey(imagePath));
        // The bitmap goes to a SimpleTarget and is set by hand in onResourceReady. No placeholder
        // or error image is shown, and a failed load leaves the view as it was. The request is not
        // bound to the view, so Glide does not cancel it when the view is given another load.
        Glide.with(context).asBitmap()
                .load(imagePath)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        view.setImageBitmap(resource);
                    }
                });
    }

    /**
     * url is loaded as given, with no host prefix. cornerDp goes to RoundedCorners without
     * conversion, and RoundedCorners takes its radius in pixels. Center crop runs before rounding,
     * and one drawable serves as both placeholder and error image.
     */
    public static void loadLocalImageByCorner(Context context, String url, int cornerDp, final ImageView view) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new CenterCrop(), new RoundedCorners(cornerDp))
                .error(R.drawable.icon_img)
                .placeholder(R.drawable.icon_img);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * Same request as loadLocalImageByCorner, with the video icon as placeholder and error image.
     */
    public static void loadLocalVideoByCorner(Context context, String url, int cornerDp, final ImageView view) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new CenterCrop(), new RoundedCorners(cornerDp))
                .error(R.drawable.icon_video)
                .placeholder(R.drawable.icon_video);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * Same request as loadLocalImageByCorner, with icon_img_bg as placeholder and error image.
     */
    public static void loadLocaluploadImageByCorner(Context context, String url, int cornerDp, final ImageView view) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new CenterCrop(), new RoundedCorners(cornerDp))
                .error(R.drawable.icon_img_bg)
                .placeholder(R.drawable.icon_img_bg);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * 加载设备图片
     *
     * @param context
     * @param devicePath 设备图片地址 eg: /TUTK_USER/00000000-00000-00-XXXXX-001/IMG/abc.jpg
     * @param view
     */
    public static void loadDeviceImage(Context context, String devicePath, final ImageView view) {
        // The cache key follows devicePath in the same way as in loadLocalImage, and an empty path
        // gets a time-based key.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_img)
                .placeholder(R.drawable.icon_default_img)
                .signature(TextUtils.isEmpty(devicePath) ? new ObjectKey("" + System.currentTimeMillis()) : new ObjectKey(devicePath));
        // devicePath is appended without URL encoding, unlike getUrl. Example: with the flag true
        // and devicePath "/U/IMG/abc.jpg", the model is Base_Intranet_IP +
        // "/download_sgai/U/IMG/abc.jpg". With the flag false, the stored service host takes
        // Base_Intranet_IP's place.
        Glide.with(context)
                .load(SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + devicePath : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + devicePath)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide goes on as usual: it shows the error
                    // drawable on failure or sets the image on success.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(view);
    }

    /**
     * 加载设备图片
     *
     * @param context
     * @param devicePath 设备图片地址 eg: /TUTK_USER/00000000-00000-00-XXXXX-001/IMG/abc.jpg
     * @param cornerDp
     * @param view
     */
    public static void loadDeviceImageByCorner(Context context, String devicePath, int cornerDp, final ImageView view) {
        KLog.e(devicePath);
        // Builds the same kind of unencoded remote URL as loadDeviceImage and reads the flag under
        // the literal key "is_intranet_network". It sets no signature, so Glide keys its cache on
        // the URL string alone.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(cornerDp))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_img)
                .placeholder(R.drawable.icon_default_img);
        Glide.with(context)
                .load(SharedUtil.instance().getBoolean("is_intranet_network", false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + devicePath : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + devicePath)
                .apply(options)
                .into(view);
    }

    /**
     * Same request as loadDeviceImageByCorner, with album_cover as placeholder and error image.
     */
    public static void loadAlbumImageByCorner(Context context, String devicePath, int cornerDp, final ImageView view) {
        KLog.e(devicePath);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(cornerDp))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.album_cover)
                .placeholder(R.drawable.album_cover);
        Glide.with(context)
                .load(SharedUtil.instance().getBoolean("is_intranet_network", false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + devicePath : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + devicePath)
                .apply(options)
                .into(view);
    }

    /**
     * Unlike loadImageByCorner, imageurl is loaded exactly as passed, with no host prefix.
     */
    public static void loadnetworkImageByCorner(Context context, String imageurl, int cornerDp, final ImageView view) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(cornerDp))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_img)
                .placeholder(R.drawable.icon_default_img);

        Glide.with(context)
                .load(imageurl)
                .apply(options)
                .into(view);
    }

    /**
     * Prefixes the chosen host and "/download_sgai" to url without encoding, rounds by cornerDp
     * pixels and uses icon_img_bg as placeholder and error image.
     */
    public static void loadImageByCorner(Context context, String url, int cornerDp, final ImageView view) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(cornerDp))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_img_bg)
                .placeholder(R.drawable.icon_img_bg);

        Glide.with(context)
                .load(SharedUtil.instance().getBoolean("is_intranet_network", false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + url : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + url)
                .apply(options)
                .into(view);
    }

    /**
     * 加载缩略图
     *
     * @param context
     * @param thumbnailPath  缩略图地址 eg: /TUTK_USER/00000000-00000-00-XXXXX-001/IMG/abc_thumbnail.jpg
     * @param originalPath   原图片地址 eg: /TUTK_USER/00000000-00000-00-XXXXX-001/IMG/abc.jpg
     * @param corner         圆角dp值
     * @param view
     */
    public static void loadImageThumb(Context context, String thumbnailPath, String originalPath, int corner, final ImageView view) {
        // Empties the memory cache before each load. corner is turned from dp into pixels with
        // DensityUtil.dip2px before rounding, and override(100) requests a 100 by 100 pixel
        // result.
        clearMemory(context);
        // host already ends in "/download_sgai" and paths are appended straight after it, so each
        // path needs its own leading slash, as in the examples.
        String host = SharedUtil.instance().getBoolean("is_intranet_network", false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai";
        // 远程图片资源str
        //Resource-IP/download_sgai/TUTK_USER/00000000-00000-00-XXXXX-001/IMG/abc_thumbnail.jpg
        //Resource-IP/download_sgai/TUTK_USER/00000000-00000-00-XXXXX-001/IMG/abc.jpg
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, corner)))
                .override(100)
                .error(R.drawable.icon_img_bg)
                .placeholder(R.drawable.icon_img_bg);
        // thumbnailPath must not be null, since isEmpty is called on it. When it is non-empty, its
        // SharedUtil entry decides the source: a path to an existing file loads that file, a path
        // to a missing file loads the remote thumbnail, and an empty entry loads the remote
        // original.
        if (!thumbnailPath.isEmpty()) {
            // String.valueOf turns a null lookup into the text "null", which is not empty. So a
            // missing entry is checked as a file path, and only an empty stored string reaches the
            // original-image branch.
            String imagePath = String.valueOf(SharedUtil.instance().getString(thumbnailPath));
            if (!imagePath.isEmpty()) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    Glide.with(context).load(host + thumbnailPath).apply(options).into(view);
                } else {
                    Glide.with(context).load(file).apply(options).into(view);
                }
            } else {
                // An empty stored entry for the thumbnail falls back to the remote original, not
                // to the remote thumbnail.
                Glide.with(context).load(host + originalPath).apply(options).into(view);
            }
        } else {      //缩略图路径为空时，加载原图
            // With no thumbnail path, the same check runs on originalPath's entry, and every
            // fallback loads the remote original.
            String imagePath = String.valueOf(SharedUtil.instance().getString(originalPath));
            if (!imagePath.isEmpty()) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    Glide.with(context).load(host + originalPath).apply(options).into(view);
                } else {
                    Glide.with(context).load(file).apply(options).into(view);
                }
            } else {
                Glide.with(context).load(host + originalPath).apply(options).into(view);
            }
        }
    }

    /**
     * Same lookup order as loadImageThumb, but with no rounding, disk caching off and a 200 by 200
     * pixel target.
     */
    public static void Grid_loadImageThumb(Context context, String thumbnailPath, String originalPath, final ImageView view) {
        clearMemory(context);
        String host = SharedUtil.instance().getBoolean("is_intranet_network", false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai";
        // 远程图片资源str
        //Resource-IP/download_sgai/TUTK_USER/00000000-00000-00-XXXXX-001/IMG/abc_thumbnail.jpg
        //Resource-IP/download_sgai/TUTK_USER/00000000-00000-00-XXXXX-001/IMG/abc.jpg
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(200)
                .error(R.drawable.icon_img_bg)
                .placeholder(R.drawable.icon_img_bg);

        // Branches match loadImageThumb exactly: local file when it exists, remote thumbnail when
        // the stored file is missing, remote original when the entry is empty or there is no
        // thumbnail path.
        if (!thumbnailPath.isEmpty()) {
            String imagePath = String.valueOf(SharedUtil.instance().getString(thumbnailPath));
            if (!imagePath.isEmpty()) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    Glide.with(context).load(host + thumbnailPath).apply(options).into(view);
                } else {
                    Glide.with(context).load(file).apply(options).into(view);
                }
            } else {
                Glide.with(context).load(host + originalPath).apply(options).into(view);
            }
        } else {      //缩略图路径为空时，加载原图
            String imagePath = String.valueOf(SharedUtil.instance().getString(originalPath));
            if (!imagePath.isEmpty()) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    Glide.with(context).load(host + originalPath).apply(options).into(view);
                } else {
                    Glide.with(context).load(file).apply(options).into(view);
                }
            } else {
                Glide.with(context).load(host + originalPath).apply(options).into(view);
            }
        }
    }

    /**
     * Same lookup order as loadImageThumb, with video background drawables and disk caching off.
     * When no thumbnail is usable, the original's URL goes to Glide; for example, an empty entry
     * for "/U/VID/a_thumb.jpg" loads host + "/U/VID/a.mp4" if that is originalPath.
     */
    public static void loadVideoThumb(Context context, String thumbnailPath, String originalPath, int corner, final ImageView view) {
        clearMemory(context);
        String host = SharedUtil.instance().getBoolean("is_intranet_network", false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai";
        // 远程视频资源str
        //Resource-IP/download_sgai/TUTK_USER/00000000-00000-00-XXXXX-001/VID/abc_thumnail.jpg
        //Resource-IP/download_sgai/TUTK_USER/00000000-00000-00-XXXXX-001/VID/abc.mp4
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, corner)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(100)
                .error(R.drawable.icon_video_bg)
                .placeholder(R.drawable.icon_video_bg);

        if (!thumbnailPath.isEmpty()) {
            String imagePath = String.valueOf(SharedUtil.instance().getString(thumbnailPath));
            if (!imagePath.isEmpty()) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    Glide.with(context).load(host + thumbnailPath).apply(options).into(view);
                } else {
                    Glide.with(context).load(file).apply(options).into(view);
                }
            } else {
                Glide.with(context).load(host + originalPath).apply(options).into(view);
            }
        } else {      //视频缩略图路径为空时，加载原视频
            String imagePath = String.valueOf(SharedUtil.instance().getString(originalPath));
            if (!imagePath.isEmpty()) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    Glide.with(context).load(host + originalPath).apply(options).into(view);
                } else {
                    Glide.with(context).load(file).apply(options).into(view);
                }
            } else {
                Glide.with(context).load(host + originalPath).apply(options).into(view);
            }
        }
    }

    /**
     * 加载照片缩略图
     */
    public static void loadPhotoThumbnail(Context context, String fileName, ImageView view) {
        // Always loads remotely through getUrl, which encodes fileName. The 18 dp corners are
        // converted to pixels and the target is 200 pixels.
        clearMemory(context);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, 18)))
                .override(200)
                .error(R.drawable.icon_default_img)
                .placeholder(R.drawable.icon_default_img);
        Glide.with(context)
                .load(getUrl(fileName))
                .apply(options)
                .into(view);
    }

    /**
     * 加载原图保存到本地
     */
    public static void loadImageAndSave(Context context, String fileName, ImageView view) {
        // The local copy is recorded under fileName + "big"; for example, "/U/abc.jpg" uses the
        // key "/U/abc.jpgbig".
        clearMemory(context);
        RequestOptions options = new RequestOptions().centerCrop()
                .error(R.drawable.big_default)
                .placeholder(R.drawable.big_default);
        String path = String.valueOf(SharedUtil.instance().getString(fileName + "big"));
        File file = new File(path);
        // new File("") never exists, so an empty stored path also leads to the download, as does a
        // stored path whose file has been deleted.
        if (!file.exists()) {
            // downloadOnly fetches the encoded URL as a File, and preload starts it without a view
            // target. The listener then handles the display in both outcomes.
            Glide.with(context).downloadOnly().load(getUrl(fileName)).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    // On failure the default icon is loaded with the same options, so big_default
                    // is its placeholder and it is center-cropped.
                    Glide.with(context).load(R.drawable.icon_default_img).apply(options).into(view);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    // Shows the downloaded file first, then hands the copy to
                    // HandlerUtils.postWorkHandler instead of doing it inside the callback.
                    Glide.with(context).load(resource).apply(options).into(view);
                    HandlerUtils.postWorkHandler(new Runnable() {
                        @Override
                        public void run() {
                            // Example: fileName "/U/IMG/abc.jpg" loses its separators and gives
                            // LOCAL_THUMBNAIL_PATH + "/UIMGabc.jpg", then newName ends in
                            // "/UIMGabc.jfif". File.separator is used as a regex here, and "/"
                            // matches a plain slash.
                            String savePath = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + fileName.replaceAll(File.separator, "");
                            // lastIndexOf searches the whole path. If there is no dot it returns
                            // -1 and substring throws, so this step needs a dot somewhere in the
                            // path.
                            String newName = savePath.substring(0, savePath.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), newName);
                            // Records the copy under the same "big" key that was read at the
                            // start, so the next call loads the local file directly.
                            SharedUtil.instance().saveString(fileName + "big", newName);
                        }
                    });
                    // Returning false leaves the preload's result handling to Glide.
                    return false;
                }
            }).preload();
        } else {
            Glide.with(context).load(file).apply(options).into(view);
        }
    }


    /**
     * 加载网络图片
     */
    public static void loadNetworkImageAndSave(Context context, String fileName, ImageView view) {
        // Same download-and-save scheme as loadImageAndSave, but the key is fileName itself.
        // Corners are 10 dp converted to pixels, and disk caching is off for the display requests.
        clearMemory(context);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, 10))).placeholder(R.drawable.icon_default_img).error(R.drawable.icon_default_img).diskCacheStrategy(DiskCacheStrategy.NONE);
        String path = String.valueOf(SharedUtil.instance().getString(fileName));
        File file = new File(path);
        // Tests for an empty stored path explicitly before checking the file.
        if (path.isEmpty() || !file.exists()) {
            Glide.with(context).downloadOnly().load(getUrl(fileName)).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    Glide.with(context).load(R.drawable.icon_default_img).apply(options).into(view);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    Glide.with(context).load(resource).apply(options).into(view);
                    HandlerUtils.postWorkHandler(new Runnable() {
                        @Override
                        public void run() {
                            // Builds the copy's name the same way as loadImageAndSave and records
                            // it under fileName, the key read at the start.
                            String savePath = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + fileName.replaceAll(File.separator, "");
                            String newName = savePath.substring(0, savePath.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), newName);
                            SharedUtil.instance().saveString(fileName + "", newName);
                        }
                    });
                    return false;
                }
            }).preload();
        } else {
            Glide.with(context).load(file).apply(options).into(view);
        }
    }

    /**
     * 加载网络图片,不设置圆角
     */
    public static void loadNetworkImageAndSaveNoRounded(Context context, String fileName, ImageView view) {
        // Same scheme as loadNetworkImageAndSave, without rounding, with a 200 pixel target and
        // with icon_img_bg for placeholder, error and failed downloads.
        clearMemory(context);
        RequestOptions options = new RequestOptions()
                .override(200)
                .error(R.drawable.icon_img_bg)
                .placeholder(R.drawable.icon_img_bg);
        String path = String.valueOf(SharedUtil.instance().getString(fileName));
        File file = new File(path);
        if (path.isEmpty() || !file.exists()) {
            Glide.with(context).downloadOnly().load(getUrl(fileName)).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    Glide.with(context).load(R.drawable.icon_img_bg).apply(options).into(view);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    Glide.with(context).load(resource).apply(options).into(view);
                    HandlerUtils.postWorkHandler(new Runnable() {
                        @Override
                        public void run() {
                            String savePath = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + fileName.replaceAll(File.separator, "");
                            String newName = savePath.substring(0, savePath.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), newName);
                            SharedUtil.instance().saveString(fileName + "", newName);
                        }
                    });
                    return false;
                }
            }).preload();
        } else {
            Glide.with(context).load(file).apply(options).into(view);
        }
    }

    /**
     * 加载网络视频的第一帧
     */
    public static void loadNetworkVideoFrameAndSave(Context context, String fileName, ImageView view) {
        // Same scheme as loadNetworkImageAndSave; frame(0) asks Glide for the frame at time zero
        // when the source is a video. The failure path loads the default icon without these
        // options.
        clearMemory(context);
        RequestOptions options = new RequestOptions().frame(0)
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, 10)))
                .override(200)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.icon_default_img)
                .placeholder(R.drawable.icon_default_img);
        String path = String.valueOf(SharedUtil.instance().getString(fileName));
        File file = new File(path);
        if (path.isEmpty() || !file.exists()) {
            Glide.with(context).downloadOnly().load(getUrl(fileName)).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    Glide.with(context).load(R.drawable.icon_default_img).into(view);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    Glide.with(context).load(resource).apply(options).into(view);
                    HandlerUtils.postWorkHandler(new Runnable() {
                        @Override
                        public void run() {
                            String savePath = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + fileName.replaceAll(File.separator, "");
                            String newName = savePath.substring(0, savePath.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), newName);
                            SharedUtil.instance().saveString(fileName + "", newName);
                        }
                    });
                    return false;
                }
            }).preload();
        } else {
            Glide.with(context).load(file).apply(options).into(view);
        }
    }

    /**
     * 加载视频缩略图
     */
    public static void ViewVideoThumb(Context context, String fileName, ImageView view) {
        // Same download-and-save scheme with no request options, so there is no placeholder,
        // resizing or rounding. Only a stored path whose file exists skips the download.
        clearMemory(context);
        String path = String.valueOf(SharedUtil.instance().getString(fileName));
        File file = new File(path);
        if (!file.exists()) {
            Glide.with(context).downloadOnly().load(getUrl(fileName)).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    Glide.with(context).load(R.drawable.icon_default_img).into(view);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    Glide.with(context).load(resource).into(view);
                    HandlerUtils.postWorkHandler(new Runnable() {
                        @Override
                        public void run() {
                            String savePath = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + fileName.replaceAll(File.separator, "");
                            String newName = savePath.substring(0, savePath.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), newName);
                            SharedUtil.instance().saveString(fileName + "", newName);
                        }
                    });
                    return false;
                }
            }).preload();
        } else {
            Glide.with(context).load(file).into(view);
        }
    }

    /**
     * 加载视频帧
     */
    public static void ViewVideoFrame(Context context, String fileName, ImageView view) {
        // Same as ViewVideoThumb, with frame(0) applied both to the downloaded file and to a saved
        // local copy.
        clearMemory(context);
        RequestOptions options = new RequestOptions().frame(0);
        String path = String.valueOf(SharedUtil.instance().getString(fileName));
        File file = new File(path);
        if (!file.exists()) {
            Glide.with(context).downloadOnly().load(getUrl(fileName)).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    Glide.with(context).load(R.drawable.icon_default_img).into(view);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    Glide.with(context).load(resource).apply(options).into(view);
                    HandlerUtils.postWorkHandler(new Runnable() {
                        @Override
                        public void run() {
                            String savePath = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + fileName.replaceAll(File.separator, "");
                            String newName = savePath.substring(0, savePath.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), newName);
                            SharedUtil.instance().saveString(fileName + "", newName);
                        }
                    });
                    return false;
                }
            }).preload();
        } else {
            Glide.with(context).load(file).apply(options).into(view);
        }
    }

    /**
     * 加载视频缩略图
     */
    public static void loadVideoThumbnail(Context context, String fileName, ImageView view) {
        // Always remote through getUrl, with 18 dp corners, a 200 pixel target and the video icon
        // as placeholder and error image.
        clearMemory(context);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, 18)))
                .override(200)
                .error(R.drawable.icon_video)
                .placeholder(R.drawable.icon_video);
        Glide.with(context)
                .load(getUrl(fileName))
                .apply(options)
                .into(view);
    }

    /**
     * 加载音频缩略图
     *
     * @param context
     * @param fileName
     * @param view
     */
    public static void loadAudioThumbnail(Context context, String fileName, ImageView view) {
        // Always remote through getUrl, with 18 dp corners, a 200 pixel target and the music
        // background as placeholder and error image.
        clearMemory(context);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, 18)))
                .override(200)
                .error(R.drawable.icon_music_bg)
                .placeholder(R.drawable.icon_music_bg);
        Glide.with(context)
                .load(getUrl(fileName))
                .apply(options)
                .into(view);
    }

    /**
     * Like loadAudioThumbnail but with no rounding transform.
     */
    public static void Grid_loadAudioThumbnail(Context context, String fileName, ImageView view) {
        clearMemory(context);
        RequestOptions options = new RequestOptions()
                .override(200)
                .error(R.drawable.icon_music_bg)
                .placeholder(R.drawable.icon_music_bg);
        Glide.with(context)
                .load(getUrl(fileName))
                .apply(options)
                .into(view);
    }

    /**
     * Like Grid_loadAudioThumbnail with the video icon as placeholder and error image.
     */
    public static void Grid_loadVidioThumbnail(Context context, String fileName, ImageView view) {
        clearMemory(context);
        RequestOptions options = new RequestOptions()
                .override(200)
                .error(R.drawable.icon_video)
                .placeholder(R.drawable.icon_video);
        Glide.with(context)
                .load(getUrl(fileName))
                .apply(options)
                .into(view);
    }

    /**
     * 加载保险柜图片
     *
     * @param context
     * @param path    "/TUTK_USER/00000000-00000-00-XXXXX-001/IMG/abc_thumbnail.jpg"
     * @param view
     */
    public static void loadSafeImage(Context context, String path, ImageView view) {
        // A recorded local copy keyed by path is used when its file exists, otherwise the encoded
        // remote URL. Nothing is saved here.
        clearMemory(context);
        KLog.e("图片地址", path);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, 12)))
                .override(200)
                .error(R.drawable.icon_img_bg)
                .placeholder(R.drawable.icon_img_bg);
        String localPath = String.valueOf(SharedUtil.instance().getString(path));
        KLog.e("查询到的地址", localPath);
        File file = new File(localPath);
        if (file.exists()) {
            Glide.with(context).load(file).apply(options).into(view);
        } else {
            Glide.with(context).load(getUrl(path)).apply(options).into(view);
        }
    }

    /**
     * 加载高清原图，做压缩处理，提高加载速度
     */
    public static void loadOriginalButCompress(Context context, String fileName, ImageView view) {
        // Always remote; override(400) makes Glide decode to fit 400 pixels instead of full
        // resolution. No local copy is checked.
        RequestOptions options = new RequestOptions()
                .override(400)
                .error(R.drawable.original_default)
                .placeholder(R.drawable.original_default);
        Glide.with(context)
                .load(getUrl(fileName))
                .apply(options)
                .into(view);
    }

    /**
     * 加载缩略图并保存
     */
    public static void loadThumbnailAndSave(Context context, String fileName, ImageView view) {
        // Unlike the other save methods, this one shows the remote URL right away and downloads
        // the copy in a separate request, so the same URL is requested twice.
        KLog.e("缩略图", fileName);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.original_default)
                .placeholder(R.drawable.original_default);
        String path = String.valueOf(SharedUtil.instance().getString(fileName));
        File file = new File(path);
        if (!file.exists()) {
            Glide.with(context).load(getUrl(fileName)).apply(options).into(view);
            // The download request is itself created inside the posted Runnable, and the copy is
            // made in onResourceReady.
            HandlerUtils.postWorkHandler(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context).downloadOnly().load(getUrl(fileName)).listener(new RequestListener<File>() {
                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                            // fileName keeps its slashes here. For example, "/U/abc.jpg" gives
                            // LOCAL_THUMBNAIL_PATH + "//U/abc.jpg", and newName becomes
                            // LOCAL_THUMBNAIL_PATH + "//U/abc.jfif".
                            String savePath = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + fileName;
                            String newName = savePath.substring(0, savePath.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), newName);
                            SharedUtil.instance().saveString(fileName + "", newName);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // A failed download does nothing; the display request shows its own
                            // error drawable.
                            return false;
                        }
                    }).preload();
                }
            });
        } else {
            Glide.with(context).load(file).apply(options).into(view);
        }
    }

    /**
     * 加载原图并保存
     */
    public static void loadOriginalAndSave(Context context, String fileName, ImageView view) {
        // Same two-request flow as loadThumbnailAndSave, but the copy goes under LOCAL_IMG_PATH.
        KLog.e("原图", fileName);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.original_default)
                .placeholder(R.drawable.original_default);
        String path = String.valueOf(SharedUtil.instance().getString(fileName));
        File file = new File(path);
        if (!file.exists()) {
            Glide.with(context).load(getUrl(fileName)).apply(options).into(view);
            HandlerUtils.postWorkHandler(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context).downloadOnly().load(getUrl(fileName)).listener(new RequestListener<File>() {
                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // Each "/" becomes "_". For example, "/U/abc.jpg" gives localName
                            // "_U_abc.jpg" and newName LOCAL_IMG_PATH + "/_U_abc.jfif". The entry
                            // is stored under localName.
                            String localName = fileName.replaceAll("/", "_");
                            String savePath = AppConstant.LOCAL_IMG_PATH + File.separator + localName;
                            String newName = savePath.substring(0, savePath.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), newName);
                            SharedUtil.instance().saveString(localName + "", newName);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            return false;
                        }
                    }).preload();
                }
            });
        } else {
            Glide.with(context).load(file).apply(options).into(view);
        }
    }

    /**
     * The cache signature follows url, with a time-based key when url is empty. RoundedCorners(12)
     * is in pixels, and override(248, 228) is set after apply, giving a 248 by 228 pixel target.
     */
    public static void loadAlbumCoverImage(Context context, String url, final ImageView view) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(12))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(TextUtils.isEmpty(url) ? new ObjectKey("" + System.currentTimeMillis()) : new ObjectKey(url))
                .error(R.drawable.icon_album_default_img)
                .placeholder(R.drawable.icon_album_default_img);
        Glide.with(context)
                .load(SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + url : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + url)
                .apply(options)
                .override(248, 228)
                .into(view);
    }

    /**
     * 加载圆形图片
     *
     * @param context
     * @param url
     * @param corner  尺寸
     * @param view
     */
    public static void loadImageByCircle(Context context, String url, int corner, final ImageView view) {
        // Starts from a circle-crop transform and adds the avatar drawable as placeholder and
        // error image. corner is used as the pixel size of both sides through override(corner,
        // corner).
        RequestOptions options = RequestOptions.circleCropTransform();
        options = options.error(R.drawable.icon_avatar_black)
                .placeholder(R.drawable.icon_avatar_black);
        options = options.circleCrop().override(corner, corner);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * 加载图片预览
     *
     * @param context
     * @param url
     * @param view
     */
    public static void previewImage(Context context, String url, final ImageView view) {
        // The logged URL takes its host from HAS_TUTK_SERVICE_START, not from the intranet flag
        // that getUrl uses, so it need not match the URL that is loaded.
        LogUtil.e("ImageLoader", "previewImage", SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTK_SERVICE_START, false) ? SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + url : ApiConstant.Base_Intranet_IP + "/download_sgai" + url);

        // Two keys are read. url itself holds a thumbnail copy, and url with "_thumbnail.jpg"
        // removed holds an original copy; for example, "/U/abc_thumbnail.jpg" gives the second key
        // "/U/abc".
        String thumbUrl = SharedUtil.instance().getString(url);
        String originUrl = SharedUtil.instance().getString(url.replace("_thumbnail.jpg", ""));
        // The first choice is an existing original copy, then an existing thumbnail copy, then the
        // remote URL for url. A stored path whose file is gone is reset to "" so the next lookup
        // skips it.
        if (TextUtils.isEmpty(originUrl)) {
            if (TextUtils.isEmpty(thumbUrl)) {
                originUrl = getUrl(url);
            } else {
                File file = new File(thumbUrl);
                if (!file.exists()) {
                    SharedUtil.instance().saveString(url, "");
                    originUrl = getUrl(url);
                } else {
                    originUrl = thumbUrl;
                }
            }
        } else {
            File file = new File(originUrl);
            if (!file.exists()) {
                SharedUtil.instance().saveString(url.replace("_thumbnail.jpg", ""), "");
                originUrl = getUrl(url);
            }
        }
        // originUrl is now either a local path or a remote URL, and trim removes surrounding
        // spaces before Glide uses it as the model. Disk caching is off, and the signature follows
        // url as in the other loaders.
        RequestOptions options = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(TextUtils.isEmpty(url) ? new ObjectKey("" + System.currentTimeMillis()) : new ObjectKey(url));
        Glide.with(context)
                .load(originUrl.trim())
                .apply(options)
                .into(view);

    }

    /**
     * 加载图片大图
     *
     * @param context
     * @param url
     * @param view
     */
    public static void bigImage(Context context, String url, final ImageView view) {
        LogUtil.e("ImageLoader", "previewImage", SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTK_SERVICE_START, false) ? SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + url : ApiConstant.Base_Intranet_IP + "/download_sgai" + url);

        // The thumbnail key is url itself when it contains "_thumbnail.jpg". Otherwise it is url +
        // "_thumbnail.jpg"; for example, "/U/abc.jpg" gives "/U/abc.jpg_thumbnail.jpg".
        String originUrl = SharedUtil.instance().getString(url.replace("_thumbnail.jpg", ""));
        String thumbnailUrl;
        if (url.contains("_thumbnail.jpg")) {
            thumbnailUrl = SharedUtil.instance().getString(url);
        } else {
            thumbnailUrl = SharedUtil.instance().getString(url + "_thumbnail.jpg");
        }
        // An existing original copy and an existing thumbnail copy each load straight into the
        // view and return. Missing files have their entry reset to "" and fall through to the
        // remote URL.
        if (TextUtils.isEmpty(originUrl)) {
            if (TextUtils.isEmpty(thumbnailUrl)) {
                originUrl = getUrl(url);
            } else {
                File file = new File(thumbnailUrl);
                if (!file.exists()) {
                    SharedUtil.instance().saveString(url, "");
                    originUrl = getUrl(url);
                } else {
                    Glide.with(context).load(file).into(view);
                    return;
                }
            }
        } else {
            File file = new File(originUrl);
            if (!file.exists()) {
                SharedUtil.instance().saveString(url.replace("_thumbnail.jpg", ""), "");
                originUrl = getUrl(url);
            } else {
                Glide.with(context).load(file).into(view);
                return;
            }
        }

        // Execution reaches this point only when originUrl came from getUrl, so the check passes
        // only if the chosen host contains "http". Otherwise nothing is loaded.
        if (originUrl.contains("http")) {
            // A thumbnail URL loads at its own size; any other URL is limited to 500 pixels. Both
            // set the drawable through a SimpleTarget, so no placeholder is shown.
            if (url.contains("_thumbnail.jpg")) {
                Glide.with(context).load(originUrl.trim()).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setImageDrawable(resource);
                    }
                });
            } else {
                Glide.with(context).load(originUrl.trim()).override(500).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setImageDrawable(resource);
                    }
                });
            }
        }

    }

    //加载gif图片
    public static void previewGifImage(Context context, String path, ImageView view) {
        // dontAnimate stops Glide's transition. Because asGif is used, a source that is not a GIF
        // fails and shows the default icon.
        RequestOptions options = new RequestOptions();
        options
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.icon_default_img)
                .placeholder(R.drawable.icon_default_img)
                .dontAnimate();

        // path is appended to the chosen host without encoding.
        Glide.with(context)
                .asGif()
                .load(SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + path : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + path)
                .apply(options)
                .into(view);
    }

    /**
     * frame(0) takes the frame at time zero. The result is center-cropped, rounded by 12 pixels
     * and limited to 60 pixels, with the video background as placeholder and error image.
     */
    public static void loadVideoFirstFrame(Context context, String videoPath, final ImageView view) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .frame(0)
                .centerCrop()
                .transforms(new CenterCrop(), new RoundedCorners(12))
                .error(R.drawable.icon_video_bg)
                .placeholder(R.drawable.icon_video_bg)
                .override(60);
        Glide.with(context)
                .load(SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + videoPath : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + videoPath)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * Pauses the Glide requests of the RequestManager for this context.
     */
    public static void onStop(Context context) {
        Glide.with(context).onStop();
    }

    /**
     * Evicts every entry from Glide's memory cache, not just one image, so images shown elsewhere
     * must be decoded again.
     */
    public static void clearMemory(Context c) {
        Glide.get(c).clearMemory();
    }

    /**
     * fileName is encoded as UTF-8 with URLEncoderURI; if that throws, the unencoded name is used.
     * Each "+" left afterwards becomes "%20", and the "+" is escaped because replaceAll reads it
     * as a regex. The host is then chosen as in the other loaders.
     */
    public static String getUrl(String fileName) {
        try {
            fileName = URLEncoderURI.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        fileName = fileName.replaceAll("\\+", "%20");
        return SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + fileName : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + fileName;
    }

    /**
     * Same host choice as getUrl, with fileName appended exactly as given.
     */
    public static String getUrlNoEncode(String fileName) {
        return SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + fileName : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + fileName;
    }

    /**
     * Returns the chosen host followed by "/files/"; for example, with the flag true it is
     * Base_Intranet_IP + "/files/".
     */
    public static String getUpLoadUrl() {
        return SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP + "/files/" : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/files/";
    }
}

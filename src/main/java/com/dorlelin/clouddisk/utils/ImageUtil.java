package com.dorlelin.clouddisk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.dorlelin.clouddisk.config.AppConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 *     desc  : 图片压缩、保存、截图与缩略图
 * </pre>
 */
public class ImageUtil {

    private ImageUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 按比例缩小读取图片（长边不超过 800x480 对应的比例）
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (w / ww);
        } else if (w < h && h > hh) {
            be = (int) (h / hh);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(be, 1);
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * 质量压缩到 100KB 以内
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 100 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * 保存为 JPEG 到缩略图目录，返回文件路径，失败时为 null
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        return save(bitmap, new File(AppConstant.LOCAL_THUMBNAIL_PATH, name), Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * 保存为 PNG 到存储根目录，返回文件路径，失败时为 null
     */
    public static String saveDrawableRootPath(Bitmap bitmap, String name) {
        return save(bitmap, new File(AppConstant.SDCard_PATH, name), Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * 上传用的缩略图：保存为 缩略图目录/name_thumbnail.jfif（JPEG），返回路径；bitmap 为空或失败时为 null
     */
    public static String BitmaptoFile(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        return save(bitmap, new File(AppConstant.LOCAL_THUMBNAIL_PATH, name + "_thumbnail.jfif"), Bitmap.CompressFormat.JPEG, 80);
    }

    private static String save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(format, quality, os);
            os.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把 View 当前的内容画成 Bitmap
     */
    public static Bitmap viewToBitmap(View view) {
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 本地视频首帧，失败时为 null
     */
    public static Bitmap getLocalVideoBitmap(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 音频文件内嵌的专辑封面，没有时为 null
     */
    public static Bitmap getAlbumImage(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 复制文件，目标目录不存在时自动创建
     */
    public static boolean copyFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.isFile()) {
            return false;
        }
        File newFile = new File(newPath);
        File parent = newFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream is = new FileInputStream(oldFile); OutputStream os = new FileOutputStream(newFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

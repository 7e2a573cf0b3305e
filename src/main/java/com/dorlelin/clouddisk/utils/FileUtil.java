package com.dorlelin.clouddisk.utils;

import android.content.Context;
import android.util.Base64;

import com.dorlelin.clouddisk.config.AppConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * <pre>
 *     desc  : 文件相关工具类
 * </pre>
 */
public class FileUtil {

    private FileUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 复制文件，目标目录不存在时自动创建
     */
    public static boolean copyFiles(String oldPath, String newPath) {
        return ImageUtil.copyFile(oldPath, newPath);
    }

    /**
     * 删除文件或整个文件夹
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 文件是否存在
     */
    public static boolean scannerFile(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * 读取 assets 下的文本文件，失败时返回 null
     */
    public static String loadAsset(String fileName, Context context) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 图片（可带 "data:image/png;base64," 前缀）保存为文件
     */
    public static boolean base64ToFile(String base64, String filePath) {
        if (base64 == null) {
            return false;
        }
        String data = base64.contains(",") ? base64.substring(base64.indexOf(",") + 1) : base64;
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(Base64.decode(data, Base64.DEFAULT));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 邀请二维码图片文件（目录不存在时创建）
     */
    public static File getInviteQrcodeFile() {
        File dir = new File(AppConstant.LOCAL_QRCODE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "invite_qrcode.jpg");
    }
}

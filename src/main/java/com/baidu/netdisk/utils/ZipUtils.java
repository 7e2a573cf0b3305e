/*
 * Extracts zip archives in two ways: from a file bundled in the app's assets into the app's
 * private files area, or from any input stream into a folder on disk. Both walk the archive entry
 * by entry with ZipInputStream, copying each entry's bytes through a buffer before asking for the
 * next one, so entries are handled strictly in archive order. The stream form checks the
 * destination folder and the stream first, and refuses any entry whose resolved path falls outside
 * the destination folder.
 */
package com.baidu.netdisk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip解压工具类。
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * Buffer size for the asset extraction, 1024 * 1024 = 1,048,576 bytes, allocated once per call
     * and reused for every entry.
     */
    private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte

    /**
     * 解压 asset 目录下的zip文件到应用私有目录
     * @param context 上下文
     * @param path zip文件在asset中的路径
     * @param targetPath 解压后文件名的前缀
     */
    public static void unZipAssetsFileToAppData(final Context context, String path, String targetPath) throws IOException {
        InputStream is = null;
        ZipInputStream zis = null;
        FileOutputStream fileOutputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            is = assetManager.open(path);
            zis = new ZipInputStream(is);
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[BUFF_SIZE];
            while ((zipEntry = zis.getNextEntry()) != null) {
                // Each entry becomes a private app file named targetPath followed by the entry
                // name, so targetPath "v2_" and entry "a.js" give "v2_a.js".
                fileOutputStream = context.openFileOutput(targetPath + zipEntry.getName(), Context.MODE_PRIVATE);
                int length = 0;
                // read only returns bytes of the current entry and reports its end, so this loop
                // copies exactly one entry before getNextEntry moves on.
                while ((length = zis.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.close();
                // Cleared after closing so the finally block does not close the same stream again;
                // it stays non-null only when a copy stops midway.
                fileOutputStream = null;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (zis != null) {
                zis.close();
            }
        }
    }



    /**
     * Unzip a file
     *
     * @param zin              the input zip stream
     * @param targetZipFolder  the zip files will be unziped into this folder
     */
    public static void unzip(InputStream zin, String targetZipFolder) throws IOException {
        File targetFolder = new File(targetZipFolder);
        if (!targetFolder.isDirectory()) {
            throw new IOException("Invalid Unzip destination " + targetFolder);
        }
        if (zin == null) {
            throw new IOException("InputStream is null");
        }

        ZipInputStream zipIn = new ZipInputStream(zin);
        try {
            ZipEntry entry = null;
            while ((entry = zipIn.getNextEntry()) != null) {
                // Built from the folder's absolute path and the raw entry name, so folder /data/x
                // and entry "img/a.png" give /data/x/img/a.png.
                String filePath = targetFolder.getAbsolutePath() + File.separator + entry.getName();
                String entryName = entry.getName();
                // reject entries that resolve outside the target folder
                if (!new File(filePath).getCanonicalPath().startsWith(targetFolder.getCanonicalPath() + File.separator)) {
                    // An entry such as "../evil" resolves to the folder's parent and fails the
                    // prefix test; the appended separator also stops a sibling such as /data/xy
                    // from passing as /data/x.
                    throw new IOException("Invalid zip entry " + entryName);
                }
                // Entries ending in the separator, such as "img/", are treated as folders, and a
                // folder that already exists is accepted.
                if (entryName.charAt(entryName.length() - 1) == File.separatorChar) {
                    // This is a folder
                    File folder = new File(filePath);
                    if (!(folder.exists() || folder.mkdirs())) {
                        throw new IOException("Unable to create folder " + folder);
                    }
                } else {
                    // this is a file
                    FileOutputStream fos = new FileOutputStream(filePath);
                    try {
                        byte[] bytes = new byte[1024];
                        int length;
                        // Here -1 marks the end of the current entry, not the end of the archive.
                        while ((length = zipIn.read(bytes)) != -1) {
                            fos.write(bytes, 0, length);
                        }
                        zipIn.closeEntry();
                    } finally {
                        fos.close();
                    }
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the caller's stream zin.
            zipIn.close();
        }
    }

}

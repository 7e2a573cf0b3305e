package com.dorlelin.clouddisk.media;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.cast.dlna.dmc.DLNACastManager;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.config.AppConstant;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the media tests: start from a saved login, the user's files on the device, media on the phone, a TV. */
public final class Media {

    private Media() {
    }

    /**
     * A fresh device and cloud, a signed-in user with the device bound (who has let the app read the phone's storage),
     * the phone on the device's Wi-Fi, and the app started again: MainActivity with the device read (and the user's space
     * made, with the device's samples 图片/风景.jpg, 视频/示例.mp4, 文档/使用说明.doc).
     */
    static Activity main() {
        AppLauncher.newPhone();
        Phone.db = null;
        DLNACastManager.getInstance().announce(TV);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstant.STORAGE_PERMISSION);
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        Activity main = AppLauncher.launch();
        if (!Screens.shows(main, "已使用") || !AppLauncher.waitFor(() -> nas("文档/使用说明.doc").exists())) {
            throw new AssertionError("main page not read: " + AppLauncher.describe(main));
        }
        return main;
    }

    /** A file of the signed-in user's space on the device's disk ({@code rel} under /mnt/nas/<user>). */
    static File nas(String rel) {
        return StandIns.device().file("/mnt/nas/" + AppConstant.USER_ID + "/" + rel);
    }

    /** A picture in the user's space (a copy of the device's sample unless there), taken on {@code date} (yyyy-MM-dd). */
    static File photo(String rel, String date) {
        File f = nas(rel);
        try {
            f.getParentFile().mkdirs();
            if (!f.exists()) {
                Files.copy(nas("图片/风景.jpg").toPath(), f.toPath());
            }
            f.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(date + " 12:00").getTime());
        } catch (IOException | ParseException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    /**
     * A file in the phone's shared storage with its MediaStore row, as the media scanner would leave it; the bytes
     * are the device's sample picture. {@code mime} picks the kind (image/, video/, audio/, other).
     */
    static File phone(String rel, String mime) {
        File f = new File(Environment.getExternalStorageDirectory(), rel);
        try {
            f.getParentFile().mkdirs();
            Files.copy(nas("图片/风景.jpg").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return scanned(f, mime);
    }

    /** Gives the phone file {@code f} its MediaStore row, as the media scanner would; the provider comes up on first use. */
    public static File scanned(File f, String mime) {
        if (Phone.db == null) {
            Robolectric.setupContentProvider(Phone.class, MediaStore.AUTHORITY);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        row.put(MediaStore.MediaColumns.TITLE, f.getName().replaceFirst("\\.[^.]*$", ""));
        row.put(MediaStore.MediaColumns.SIZE, f.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.DATE_ADDED, f.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DURATION, mime.startsWith("video/") || mime.startsWith("audio/") ? 61000 : 0);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0);
        long id = Phone.db.insert("files", null, row);
        Uri table = mime.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : mime.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : mime.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(ContentUris.withAppendedId(table, id), () -> {
            try {
                return new FileInputStream(f);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return f;
    }

    /** The phone's media provider: one table of files, seen through its images, video, audio and files tables. */
    public static class Phone extends ContentProvider {
        public static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key, _data text, _display_name text, title text, _size integer,"
                    + " mime_type text, date_added integer, date_modified integer, duration integer, media_type integer, artist text)");
            db.execSQL("create table thumbnails (_id integer primary key, _data text, video_id integer, kind integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            for (String column : projection == null ? new String[0] : projection) {
                if (!column.matches("\\w+")) {
                    throw new IllegalArgumentException("Invalid column " + column); // as the media provider of API 30+
                }
            }
            List<String> path = uri.getPathSegments();
            if (path.contains("thumbnails")) {
                return db.query("thumbnails", projection, selection, args, null, null, sort);
            }
            String kind = path.contains("images") ? "1" : path.contains("audio") ? "2" : path.contains("video") ? "3" : null;
            String where = kind == null ? selection : "media_type=" + kind + (selection == null ? "" : " and (" + selection + ")");
            return db.query("files", projection, where, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A TV on the network: the DLNA renderer the cast stand-in reports to searches. */
    static final Device<?, ?, ?> TV = new Device<Object, Object, Object>(new DeviceDetails("客厅电视")) {
    };
}

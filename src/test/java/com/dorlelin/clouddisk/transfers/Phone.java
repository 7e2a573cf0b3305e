package com.dorlelin.clouddisk.transfers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.config.AppConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Random;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Steps the transfers tests share: a signed-in start, files on the phone and on the NAS stand-in, a stalled NAS. */
final class Phone {

    private Phone() {
    }

    /** Fresh servers, a user signed in with the NAS bound, the permissions granted: the app's main page. */
    static Activity signedIn() {
        return signedIn(true);
    }

    /** As signedIn, on the NAS's Wi-Fi or (wifi false) away from home on mobile data. */
    static Activity signedIn(boolean wifi) {
        AppLauncher.newPhone();
        Media.db = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        if (!wifi) {
            AppLauncher.onMobileData(false);
        }
        Activity main = AppLauncher.launch();
        AppLauncher.settle(6500); // the start's own restart of the transfers (5 s after the device check) is done
        return main;
    }

    /** The view of the screen's fragment of that type (among its fragments' fragments too). */
    static View view(Activity on, Class<? extends Fragment> type) {
        Fragment f = find(((FragmentActivity) on).getSupportFragmentManager(), type);
        if (f == null) {
            throw new AssertionError("no " + type.getSimpleName() + " on " + AppLauncher.describe(on));
        }
        return f.getView();
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** My files from the main page, opened at its folder 文件. */
    static Activity myFiles(Activity main) {
        Activity files = Screens.tap(main, "我的文件");
        pick(files.findViewById(R.id.file_rview), "文件", false);
        return files;
    }

    /** Opens the list row showing name, then (with select) ticks it instead. */
    static void pick(View list, String name, boolean select) {
        Screens.click(Screens.row(list, name, select ? R.id.item_ll_checked : 0));
        AppLauncher.settle(200);
    }

    /** A file of size random bytes in the phone's shared storage. */
    static File phoneFile(String relative, int size) {
        File f = new File(Environment.getExternalStorageDirectory(), relative);
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        new Random(relative.hashCode()).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    /** A file of mib MiB put on the NAS, each MiB filled with its own index (so a misplaced range shows). */
    static File nasFile(String devPath, int mib) {
        File f = nas(devPath);
        f.getParentFile().mkdirs();
        byte[] block = new byte[1 << 20];
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int i = 0; i < mib; i++) {
                java.util.Arrays.fill(block, (byte) i);
                out.write(block);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    /** A picture or video (by mime) taken on the phone, with its MediaStore row as the media scanner leaves it. */
    static File media(String relative, String mime) {
        if (Media.db == null) {
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }
        File f = phoneFile(relative, 200 << 10);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        row.put(MediaStore.MediaColumns.SIZE, f.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DURATION, 1000);
        row.put("media_type", mime.startsWith("image/") ? 1 : 3);
        Media.db.insert("files", null, row);
        return f;
    }

    /** The phone's media provider: its files, seen through the images and video tables. */
    public static class Media extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key, _data text, _display_name text, _size integer,"
                    + " mime_type text, date_modified integer, duration integer, media_type integer)");
            db.execSQL("create table thumbnails (_id integer primary key, _data text, video_id integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPathSegments().contains("thumbnails")) {
                return db.query("thumbnails", projection, selection, args, null, null, sort);
            }
            String kind = uri.getPathSegments().contains("images") ? "1" : "3";
            return db.query("files", projection, "media_type=" + kind + (selection == null ? "" : " and (" + selection + ")"), args, null, null, sort);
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

    /** A file on the NAS stand-in's disk, by its device path. */
    static File nas(String devPath) {
        return StandIns.device().file(devPath);
    }

    /**
     * Waits until tus uploads have brought at least bytes to the NAS and returns the stand-ins' lock: while a test
     * holds it the NAS takes no further chunk, as on a stalled link.
     */
    static Object holdNas(long bytes) {
        File parts = nas("/mnt/nas/.uploads");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            File[] all = parts.listFiles();
            long sum = 0;
            for (File f : all == null ? new File[0] : all) {
                sum += f.length();
            }
            if (sum >= bytes) {
                return StandIns.cloud();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        }
        throw new AssertionError("no upload reached the NAS");
    }

    /** The signed-in user's own folder on the NAS. */
    static String home() {
        return "/mnt/nas/" + AppConstant.USER_ID;
    }
}

package com.dorlelin.clouddisk.transfers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.AppConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Random;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Steps the transfers tests share: a signed-in start, taps by text, files on the phone and on the NAS stand-in. */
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
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's phone
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // one phone storage for the whole run, as the app keeps its paths in constants
        File storage = new File(AppConstant.SDCard_PATH);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        Media.db = null;
        onWifi(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        onWifi(wifi);
        Activity main = AppLauncher.launch();
        AppLauncher.settle(6500); // the start's own restart of the transfers (5 s after the device check) is done
        return main;
    }

    /** The phone on the NAS's Wi-Fi, or on mobile data. */
    static void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The shown view under root whose text is exactly text, or null. */
    static View byText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (or the nearest clickable view holding it) and follows the app to where it rests. */
    static Activity tap(Activity on, String text) {
        View v = byText(on.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + AppLauncher.describe(on));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return AppLauncher.follow(on, 800);
    }

    /** Taps the view with that id (on the screen or in a dialog over it) and follows the app to where it rests. */
    static Activity tap(Activity on, int id) {
        View v = on.findViewById(id);
        if (v == null) {
            v = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(id);
        }
        if (v == null) {
            v = on.getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + AppLauncher.describe(on));
        }
        v.performClick();
        return AppLauncher.follow(on, 800);
    }

    /** A finger's tap: the view is pressed while it clicks (switches and radio buttons here heed only pressed taps). */
    static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        AppLauncher.settle(100);
    }

    /** The list row (a direct child of a RecyclerView) under root that shows text. */
    static View row(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getParent() instanceof RecyclerView && byText(root, text) != null) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps OK on the app's hint dialog (a DialogFragment of the screen or of one of its fragments). */
    static void confirm(Activity on) {
        okOf(((FragmentActivity) on).getSupportFragmentManager()).performClick();
        AppLauncher.settle(300);
    }

    private static View okOf(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            View ok = f instanceof DialogFragment && f.getView() != null ? f.getView().findViewById(R.id.dialog_btn_ok)
                    : f.isAdded() ? okOf(f.getChildFragmentManager()) : null;
            if (ok != null) {
                return ok;
            }
        }
        return null;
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

    static boolean popShown() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing();
    }

    /** The pop shown last (the app's pops are PopupWindows). */
    static View pop() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new AssertionError("no pop shown");
        }
        return window.getContentView();
    }

    /** My files from the main page, opened at its folder 文件. */
    static Activity myFiles(Activity main) {
        Activity files = tap(main, "我的文件");
        pick(files.findViewById(R.id.file_rview), "文件", false);
        return files;
    }

    /** Opens the list row showing name, then (with select) ticks it instead. */
    static void pick(View list, String name, boolean select) {
        AppLauncher.waitFor(() -> row(list, name) != null);
        View row = row(list, name);
        (select ? row.findViewById(R.id.item_ll_checked) : row).performClick();
        AppLauncher.settle(500);
    }

    static boolean shows(Activity on, String text) {
        return shows(on.getWindow().getDecorView(), text);
    }

    static boolean shows(View root, String text) {
        return AppLauncher.texts(root).stream().anyMatch(t -> t.contains(text));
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

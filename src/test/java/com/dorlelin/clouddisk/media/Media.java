package com.dorlelin.clouddisk.media;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.cast.dlna.dmc.DLNACastManager;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.config.AppConstant;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the media tests: start from a saved login, tap what a user taps, read what the screen shows. */
final class Media {

    /** The screens the tests went through, oldest first. */
    private static final List<Activity> stack = new ArrayList<>();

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
        stack.clear();
        DLNACastManager.getInstance().announce(TV);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstant.STORAGE_PERMISSION);
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = AppLauncher.launch();
        if (!shows(main, "已使用") || !AppLauncher.waitFor(() -> nas("文档/使用说明.doc").exists())) {
            throw new AssertionError("main page not read: " + AppLauncher.describe(main));
        }
        return main;
    }

    /** Taps the shown view that reads {@code text} (through its clickable ancestor; on the pop shown, else the screen) and follows the app. */
    static Activity tap(Activity activity, String text) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = pop != null && pop.isShowing() ? find(pop.getContentView(), text) : null;
        if (v == null) {
            v = find(activity.getWindow().getDecorView(), text);
        }
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + AppLauncher.describe(activity));
        }
        click(v);
        return follow(activity);
    }

    /** Taps the view with this id on the activity's screen and follows the app. */
    static Activity tap(Activity activity, int id) {
        click(activity.findViewById(id));
        return follow(activity);
    }

    /**
     * Follows the app after a tap and returns the screen in front: screens the app finished go through the rest of
     * their lifecycle, and the one they uncover resumes, as on a phone.
     */
    private static Activity follow(Activity activity) {
        Activity next = AppLauncher.follow(activity, 1500);
        for (Activity a : new Activity[]{activity, next}) {
            if (!stack.contains(a)) {
                stack.add(a);
            }
        }
        boolean ended = false;
        for (Activity a : new ArrayList<>(stack)) {
            if (a.isFinishing()) {
                Instrumentation system = InstrumentationRegistry.getInstrumentation();
                system.callActivityOnPause(a);
                system.callActivityOnStop(a);
                system.callActivityOnDestroy(a);
                stack.remove(a);
                ended = true;
            }
        }
        if (ended && !stack.isEmpty()) {
            try {
                Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
                resume.setAccessible(true);
                resume.invoke(stack.get(stack.size() - 1), false, "uncovered");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            AppLauncher.settle(300);
        }
        return stack.isEmpty() ? next : stack.get(stack.size() - 1);
    }

    /** Leaves the screen as the back key does; returns the screen in front. */
    static Activity back(Activity activity) {
        activity.finish();
        return follow(activity);
    }

    /** The list row (a RecyclerView's child) that shows {@code text}. */
    static View row(Activity activity, String text) {
        View found = row(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no row \"" + text + "\" on " + AppLauncher.describe(activity));
        }
        return found;
    }

    private static View row(View root, String text) {
        if (root instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) root).getChildCount(); i++) {
                View child = ((RecyclerView) root).getChildAt(i);
                if (find(child, text) != null) {
                    return child;
                }
            }
        } else if (root instanceof ViewGroup && root.isShown()) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View v) {
        AppLauncher.settle(10);
        sleep(600); // the app ignores a second tap within half a second
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            // a finger lands on the row first (some lists check where the touch began)
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
                MotionEvent touch = MotionEvent.obtain(0, 0, action, v.getLeft() + 1, v.getTop() + 1, 0);
                list.dispatchTouchEvent(touch);
                touch.recycle();
            }
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.setPressed(true); // as under a finger: some screens act only on pressed buttons
            v.performClick();
            v.setPressed(false);
        }
        AppLauncher.settle(300);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen's texts, one string. */
    static String screen(Activity activity) {
        return String.join(" | ", AppLauncher.texts(activity.getWindow().getDecorView()));
    }

    /** Waits until the screen shows {@code text}. */
    static boolean shows(Activity activity, String text) {
        return AppLauncher.waitFor(() -> screen(activity).contains(text));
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
        if (Phone.db == null) {
            Robolectric.setupContentProvider(Phone.class, MediaStore.AUTHORITY);
        }
        File f = new File(Environment.getExternalStorageDirectory(), rel);
        try {
            f.getParentFile().mkdirs();
            Files.copy(nas("图片/风景.jpg").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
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
        static SQLiteDatabase db;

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

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(Activity activity) {
        return (T) AppLauncher.topFragment(activity);
    }
}

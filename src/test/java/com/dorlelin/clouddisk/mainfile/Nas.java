package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.jl.base.http.ServiceFactory;
import com.jl.base.toast.toastcompat.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the mainfile tests: the main page reached from a saved login, the user's folders and lists, the disk. */
final class Nas {

    static final String HOME = "/mnt/nas/10001";

    private Nas() {
    }

    /** Fresh stand-ins, a signed-in user with the device bound, the phone on the device's Wi-Fi: MainActivity with the device read. */
    static Activity main() {
        AppLauncher.newPhone();
        return start();
    }

    /** As {@link #main()}, after {@link AppLauncher#newPhone()} and the test's own set-up of the device. */
    static Activity start() {
        signedIn();
        Activity main = AppLauncher.launch();
        Screens.expect(main, "SGAI-NAS | SGAI-NAS");
        // the device makes the user's space (图片, 文档, ...) at the user's first file command: make it now, before a test adds files
        Map<String, Object> list = new HashMap<>();
        list.put("cmdType", "GET_PERSON_DIR");
        list.put("userId", "10001");
        list.put("path", HOME);
        ServiceFactory.createDeviceServer(IDeviceService.class, null).operateFile(list).blockingFirst();
        return main;
    }

    /** The app started once and a user signed in with the device bound (a saved login), storage allowed. */
    static void signedIn() {
        AppLauncher.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstant.STORAGE_PERMISSION);
        AppLauncher.signIn(AppLauncher.PHONE, true);
    }

    /** My files opened from the main page, and in it the folder {@code name} (of the user's space). */
    static Activity folder(Activity main, String name) {
        Activity files = Screens.tap(main, "我的文件");
        AppLauncher.waitFor(() -> Screens.names(files.findViewById(R.id.file_rview)).contains(name));
        open(files, R.id.file_rview, name);
        AppLauncher.waitFor(() -> !Screens.names(files.findViewById(R.id.file_rview)).contains("我的备份"));
        return files;
    }

    /** Taps the row of the list {@code listId} that shows {@code name} (a file or folder) and lets the app load. */
    static void open(Activity on, int listId, String name) {
        Screens.click(Screens.row(on.findViewById(listId), name, 0));
        AppLauncher.settle(500);
    }

    /** Ticks the rows' check boxes (id item_ll_checked) of the list {@code listId}, entering the select mode. */
    static void select(Activity on, int listId, String... names) {
        for (String name : names) {
            Screens.click(Screens.row(on.findViewById(listId), name, R.id.item_ll_checked));
        }
    }

    /** Pulls the list up at its end, as a person does to load the next page. */
    static void pullUp(SmartRefreshLayout refresh, int listId) {
        androidx.recyclerview.widget.RecyclerView list = refresh.findViewById(listId);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.settle(100);
        refresh.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 500, 0));
        refresh.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, 100, 0));
        AppLauncher.settle(300);
    }

    /** The activity the app asked to start last from {@code on}, or null. */
    static String started(Activity on) {
        android.content.Intent i = shadowOf(on).getNextStartedActivity();
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /** Whether the app toasts {@code text} (its toasts show one after another, each in the screen then current). */
    static boolean toasted(String text) {
        return AppLauncher.waitFor(() -> {
            View toast = ReflectionHelpers.getStaticField(CustomToast.class, "toastView");
            return toast != null && Screens.byText(toast, text) != null;
        });
    }

    /** The file on the stand-in's disk behind a device path. */
    static File disk(String devPath) {
        return StandIns.device().file(devPath);
    }

    /** Puts a file (or, with null content, a folder) on the device's disk. */
    static File put(String devPath, String content) {
        File f = disk(devPath);
        try {
            if (content == null) {
                f.mkdirs();
            } else {
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return f;
    }
}

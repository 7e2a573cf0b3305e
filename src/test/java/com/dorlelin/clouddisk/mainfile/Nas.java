package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlelin.clouddisk.AppLauncher;
import com.jl.base.utils.SharedUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the mainfile tests: the phone on the NAS's Wi-Fi, the main page reached from a saved login, taps, the disk. */
final class Nas {

    static final String HOME = "/mnt/nas/10001";

    private Nas() {
    }

    /** Fresh stand-ins, a signed-in user with the device bound, the phone on the device's Wi-Fi: MainActivity with the device read. */
    static Activity main() {
        AppLauncher.newPhone();
        return start();
    }

    /** The saved login started again with the phone on the device's Wi-Fi: the screen the app reaches. */
    static Activity home() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return AppLauncher.launch();
    }

    /** As {@link #main()}, after {@link AppLauncher#newPhone()} and the test's own set-up of the device. */
    static Activity start() {
        signedIn();
        Activity main = home();
        if (!shows(main, "SGAI-NAS | SGAI-NAS")) {
            throw new AssertionError("main page not read: " + AppLauncher.describe(main));
        }
        // the device makes the user's space (图片, 文档, ...) at the user's first file command: make it now, before a test adds files
        java.util.Map<String, Object> list = new java.util.HashMap<>();
        list.put("cmdType", "GET_PERSON_DIR");
        list.put("userId", "10001");
        list.put("path", HOME);
        com.jl.base.http.ServiceFactory.createDeviceServer(com.dorlelin.clouddisk.config.IDeviceService.class, null).operateFile(list).blockingFirst();
        return main;
    }

    /** The app started once and a user signed in with the device bound (a saved login). */
    static void signedIn() {
        // the base keeps the first App of the process as the app's context, and the app its phone folders under the
        // storage path of that first start (a constant): this test's App and storage are the phone's
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jl.base.application.BaseApp.class, "mContext", RuntimeEnvironment.getApplication());
        org.robolectric.util.ReflectionHelpers.setStaticField(SharedUtil.class, "instance", null);
        java.io.File sd = new java.io.File(com.dorlelin.clouddisk.config.AppConstant.SDCard_PATH);
        sd.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        // the file sender is a singleton that subscribes once, to the event bus of its process: subscribe it to this phone's
        try {
            com.jl.base.eventBus.EventBus.getDefault().register(com.dorlelin.clouddisk.manager.FileSendManager.getInstance());
        } catch (RuntimeException alreadySubscribed) {
            // made just now, on this bus
        }
        AppLauncher.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.dorlelin.clouddisk.config.AppConstant.STORAGE_PERMISSION);
        AppLauncher.signIn(AppLauncher.PHONE, true);
    }

    /** Taps the shown text (through its clickable ancestor) and follows the app to the screen it opens. */
    static Activity tap(Activity on, String text) {
        click(find(on.getWindow().getDecorView(), text));
        return AppLauncher.follow(on, 1000);
    }

    static void click(View v) {
        AppLauncher.settle(10);
        sleep(600); // the app ignores a second tap within half a second
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.setPressed(true); // as under a finger: some views act only on a pressed tap
        v.performClick();
        v.setPressed(false);
        AppLauncher.settle(300);
    }

    static View find(View root, String text) {
        View found = search(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppLauncher.texts(root));
        }
        return found;
    }

    private static View search(View root, String text) {
        return search(root, text, true);
    }

    private static View search(View root, String text, boolean shown) {
        if (shown && !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = search(((ViewGroup) root).getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of a list row that shows {@code text}, or of the row itself (id 0). */
    static View row(View list, String text, int id) {
        int at = names(list).indexOf(text);
        if (at >= 0) {
            ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(at);
            AppLauncher.settle(50);
        }
        View v = find(list, text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return id == 0 ? v : v.findViewById(id);
    }

    /** My files opened from the main page, and in it the folder {@code name} (of the user's space). */
    static Activity folder(Activity main, String name) {
        Activity files = tap(main, "我的文件");
        AppLauncher.waitFor(() -> names(files, com.dorlelin.clouddisk.R.id.file_rview).contains(name));
        open(files, com.dorlelin.clouddisk.R.id.file_rview, name);
        AppLauncher.waitFor(() -> !names(files, com.dorlelin.clouddisk.R.id.file_rview).contains("我的备份"));
        return files;
    }

    /** Taps the row of the list {@code listId} that shows {@code name} (a file or folder) and lets the app load. */
    static void open(Activity on, int listId, String name) {
        click(row(on.findViewById(listId), name, 0));
        AppLauncher.settle(500);
    }

    /** Ticks the rows' check boxes (id item_ll_checked) of the list {@code listId}, entering the select mode. */
    static void select(Activity on, int listId, String... names) {
        for (String name : names) {
            click(row(on.findViewById(listId), name, com.dorlelin.clouddisk.R.id.item_ll_checked));
        }
    }

    /** The names of the files (or other named items) the list's adapter holds, shown or scrolled off. */
    static java.util.List<String> names(View list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object item : items(list)) {
            try {
                out.add(String.valueOf(item.getClass().getMethod("getName").invoke(item)));
            } catch (ReflectiveOperationException e) {
                out.add(String.valueOf(item));
            }
        }
        return out;
    }

    /** The items the list's adapter holds. */
    static java.util.List<Object> items(View list) {
        java.util.List<Object> out = new java.util.ArrayList<>();
        androidx.recyclerview.widget.RecyclerView.Adapter<?> a = ((androidx.recyclerview.widget.RecyclerView) list).getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            out.add(org.robolectric.util.ReflectionHelpers.callInstanceMethod(a, "getItem",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, i)));
        }
        return out;
    }

    static java.util.List<Object> items(Activity on, int listId) {
        return items(on.findViewById(listId));
    }

    static java.util.List<String> names(Activity on, int listId) {
        return names(on.findViewById(listId));
    }

    /** The number of rows the list's adapter holds (shown or scrolled off). */
    static int rows(Activity on, int listId) {
        return ((androidx.recyclerview.widget.RecyclerView) on.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Pulls the list up at its end, as a person does to load the next page. */
    static void pullUp(com.scwang.smartrefresh.layout.SmartRefreshLayout refresh, int listId) {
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

    /** Taps OK on the hint dialog shown (DialogManager). */
    static void confirm(Activity on) {
        dialog(on).requireView().findViewById(com.dorlelin.clouddisk.R.id.dialog_btn_ok).performClick();
        AppLauncher.settle(300);
    }

    /** The dialog fragment shown last on the screen (or in one of its fragments). */
    static androidx.fragment.app.DialogFragment dialog(Activity on) {
        androidx.fragment.app.DialogFragment found = dialog(((androidx.fragment.app.FragmentActivity) on).getSupportFragmentManager());
        if (found == null) {
            throw new AssertionError("no dialog on " + AppLauncher.describe(on));
        }
        return found;
    }

    private static androidx.fragment.app.DialogFragment dialog(androidx.fragment.app.FragmentManager fm) {
        androidx.fragment.app.DialogFragment found = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && f.isAdded() && f.getView() != null) {
                found = (androidx.fragment.app.DialogFragment) f;
            } else if (f.isAdded()) {
                androidx.fragment.app.DialogFragment inner = dialog(f.getChildFragmentManager());
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    /** Whether the app toasts {@code text} (its toasts show one after another, each in the screen then current). */
    static boolean toasted(String text) {
        return AppLauncher.waitFor(() -> {
            View toast = org.robolectric.util.ReflectionHelpers.getStaticField(com.jl.base.toast.toastcompat.CustomToast.class, "toastView");
            return toast != null && search(toast, text, false) != null;
        });
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The pop shown last, as the user sees it. */
    static View pop() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new AssertionError("no pop shown");
        }
        return window.getContentView();
    }

    /** Closes a screen as the system does after finish(): paused, stopped and destroyed (so it leaves the app's screen stack). */
    static void close(Activity on) {
        on.finish();
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(on);
        system.callActivityOnStop(on);
        system.callActivityOnDestroy(on);
        AppLauncher.settle(300);
    }


    /** Asks the SMS code in the shown check pop and enters the one the cloud sent. */
    static void smsCheck() {
        View pop = pop();
        click(pop.findViewById(com.dorlelin.clouddisk.R.id.pop_btn_verify));
        AppLauncher.waitFor(() -> StandIns.lastSmsCode() != null);
        type(pop, com.dorlelin.clouddisk.R.id.pop_et, StandIns.lastSmsCode());
        click(pop.findViewById(com.dorlelin.clouddisk.R.id.pop_btn_ok));
        AppLauncher.settle(500);
    }

    static String screen(Activity on) {
        return String.join(" | ", AppLauncher.texts(on.getWindow().getDecorView()));
    }

    static boolean shows(Activity on, String text) {
        return AppLauncher.waitFor(() -> screen(on).contains(text));
    }

    /** Waits until the screen shows {@code text}, else fails with what it shows. */
    static void expect(Activity on, String text) {
        if (!shows(on, text)) {
            throw new AssertionError("no \"" + text + "\" on " + AppLauncher.describe(on));
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(Activity on) {
        return (T) AppLauncher.topFragment(on);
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

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

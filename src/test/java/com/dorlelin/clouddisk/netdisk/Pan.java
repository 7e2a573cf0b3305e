package com.dorlelin.clouddisk.netdisk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.netdisk.external.operation.ITransmitterCallBack;
import com.baidu.netdisk.external.operation.TransmitterResult;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.baidu.fragment.BaiduFragment1;
import com.jl.base.eventBus.EventBus;
import com.jl.base.toast.toastcompat.CustomToast;
import com.jl.base.utils.SharedUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** Steps the netdisk tests share: the main page from a saved login, the netdisk screen, taps, what shows. */
final class Pan {

    private Pan() {
    }

    /** Fresh stand-ins, a signed-in user with the device bound, the phone on the device's Wi-Fi: the main page with the device read. */
    static Activity main() {
        newProcess();
        AppLauncher.restartServers();
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = AppLauncher.launch();
        if (!shows(main, "已使用")) {
            throw new AssertionError("main page not read: " + AppLauncher.describe(main));
        }
        return main;
    }

    /**
     * What an earlier test in this JVM left in the app's statics goes: the saved preferences (SharedUtil keeps the
     * first application's), the event bus's subscribers, the toast queue, the netdisk screen's selection mode.
     */
    private static void newProcess() {
        ReflectionHelpers.<SharedPreferences>getField(SharedUtil.instance(), "sp").edit().clear().commit();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(CustomToast.class, "isShow", false);
        ReflectionHelpers.setStaticField(CustomToast.class, "container", null);
        ReflectionHelpers.setStaticField(CustomToast.class, "toastView", null);
        ReflectionHelpers.<Collection<?>>getStaticField(CustomToast.class, "queue").clear();
        BaiduFragment1.isSeleMode = false;
    }

    /** The netdisk screen as a user opens it: 更多应用, then 百度网盘; it links the account on a first visit. */
    static Activity open(Activity main) {
        sleep(550); // the app lists ignore a second tap within half a second
        Activity apps = tap(main, "更多应用");
        sleep(550);
        Activity pan = tap(apps, "百度网盘");
        find(pan.getWindow().getDecorView(), "我的图片");
        return pan;
    }

    /** Taps the shown text (through its clickable ancestor) and follows the app to the screen it opens. */
    static Activity tap(Activity on, String text) {
        return tap(on, find(on.getWindow().getDecorView(), text));
    }

    /** Taps a view and follows the app to the screen it opens. */
    static Activity tap(Activity on, View v) {
        click(v);
        return AppLauncher.follow(on, 1000);
    }

    /** Scrolls the screen's list to its end, as a user's swipe would. */
    static void scrollDown(Activity on) {
        RecyclerView list = on.findViewById(R.id.recyclerview);
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.settle(100);
    }

    /** Taps the shown text and lets the app answer, staying on the screen (a toast still shows). */
    static void press(Activity on, String text) {
        click(find(on.getWindow().getDecorView(), text));
    }

    static void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppLauncher.settle(300);
    }

    /** Ticks the check box of the netdisk file row showing name. */
    static void check(Activity on, String name) {
        click(row(on.getWindow().getDecorView(), name, R.id.item_ll_checked));
    }

    /** The view with the id in the list row that shows name. */
    static View row(View root, String name, int id) {
        View row = find(root, name);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** The shown view whose text is text, once it shows. */
    static View find(View root, String text) {
        AppLauncher.waitFor(() -> search(root, text) != null);
        View found = search(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppLauncher.texts(root));
        }
        return found;
    }

    private static View search(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = search(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String screen(View root) {
        return String.join(" | ", AppLauncher.texts(root));
    }

    static boolean shows(Activity on, String text) {
        return AppLauncher.waitFor(() -> screen(on.getWindow().getDecorView()).contains(text));
    }

    /** One call of the netdisk module: what it hands its callback, once it has. */
    static <T> TransmitterResult<T> result(Consumer<ITransmitterCallBack<T>> call) {
        AtomicReference<TransmitterResult<T>> got = new AtomicReference<>();
        call.accept(got::set);
        if (!AppLauncher.waitFor(() -> got.get() != null)) {
            throw new AssertionError("no answer from the netdisk module");
        }
        return got.get();
    }

    /** The data of a module call that succeeded. */
    static <T> T call(Consumer<ITransmitterCallBack<T>> call) {
        TransmitterResult<T> result = result(call);
        if (result.getErrorInfo() == null || result.getErrorInfo().getErrorCode() != 0) {
            throw new AssertionError("module call failed: " + result);
        }
        return result.getData();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

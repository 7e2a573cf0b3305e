package com.dorlelin.clouddisk.netdisk;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.netdisk.external.operation.ITransmitterCallBack;
import com.baidu.netdisk.external.operation.TransmitterResult;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Steps the netdisk tests share: the main page from a saved login, the netdisk screen, its lists, the module's answers. */
final class Pan {

    private Pan() {
    }

    /** Fresh stand-ins, a signed-in user with the device bound, the phone on the device's Wi-Fi: the main page with the device read. */
    static Activity main() {
        AppLauncher.newPhone();
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        Activity main = AppLauncher.launch();
        if (!Screens.shows(main, "已使用")) {
            throw new AssertionError("main page not read: " + AppLauncher.describe(main));
        }
        return main;
    }

    /** The netdisk screen as a user opens it: 更多应用, then 百度网盘; it links the account on a first visit. */
    static Activity open(Activity main) {
        Activity pan = Screens.tap(Screens.tap(main, "更多应用"), "百度网盘");
        Screens.find(pan.getWindow().getDecorView(), "我的图片");
        return pan;
    }

    /** Scrolls the screen's list to its end, as a user's swipe would. */
    static void scrollDown(Activity on) {
        RecyclerView list = on.findViewById(R.id.recyclerview);
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.settle(100);
    }

    /** Ticks the check box of the netdisk file row showing name. */
    static void check(Activity on, String name) {
        Screens.click(Screens.row(on.getWindow().getDecorView(), name, R.id.item_ll_checked));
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
}

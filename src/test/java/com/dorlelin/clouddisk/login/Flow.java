package com.dorlelin.clouddisk.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.pw.presenter.ModifyPwPresenter;
import com.dorlelin.clouddisk.business.pw.view.IModifyPwView;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.http.NetworkConfig;
import com.jl.base.toast.toastcompat.CustomToast;
import com.jl.base.utils.SharedUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Steps the login part's tests share: a fresh start, taps that follow the app, the phone's network. */
final class Flow {

    private Flow() {
    }

    /** Servers with no state, then the app from its launcher. */
    static Activity fresh() {
        AppLauncher.newPhone();
        newProcess();
        return AppLauncher.launch();
    }

    /** As fresh, with the agreement read: the app opens the login screen. */
    static Activity atLogin() {
        AppLauncher.newPhone();
        return loginScreen();
    }

    /** The app started again with nothing saved but the agreement read; the servers keep their state. */
    static Activity loginScreen() {
        newProcess();
        SharedUtil.instance().saveBoolean("HasReadNotice", true);
        return AppLauncher.launch();
    }

    /**
     * A user signed in with the device bound, the phone on the device's Wi-Fi; the app started
     * again from that login: the main page with the device read.
     */
    static Activity mainPage(String phone) {
        fresh();
        AppLauncher.signIn(phone, true);
        onDeviceWifi(false);
        Activity main = AppLauncher.launch();
        if (!shows(main, "在线终端")) {
            throw new AssertionError("main page not read: " + screen(main));
        }
        return main;
    }

    /** The cloud holds an account with this password (set through the app's own presenter). */
    static void account(String phone, String password) {
        fresh();
        AppLauncher.signIn(phone, false);
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        ModifyPwPresenter presenter = AppLauncher.attach(new ModifyPwPresenter(), IModifyPwView.class, calls);
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", password);
        presenter.updateUserPw(params);
        if (!AppLauncher.waitFor(() -> calls.contains("modifySuccess"))) {
            throw new AssertionError("password not set: " + calls);
        }
    }

    /** Taps the button that asks for an SMS code and returns the code the cloud then sent. */
    static String smsCode(View button) {
        String before = StandIns.lastSmsCode();
        button.performClick();
        if (!AppLauncher.waitFor(() -> StandIns.lastSmsCode() != null && !StandIns.lastSmsCode().equals(before))) {
            throw new AssertionError("no SMS code sent");
        }
        return StandIns.lastSmsCode();
    }

    /** On the login screen (opened in password mode): phone and SMS code, agreement ticked, login: device choice. */
    static Activity smsLogin(Activity a, String phone) {
        a.findViewById(R.id.login_ll_account).performClick();
        type(a, R.id.verify_et_phone, phone);
        type(a, R.id.verify_et_pw, smsCode(a.findViewById(R.id.verify_btn_verify)));
        ((CheckBox) a.findViewById(R.id.login_cbox_pass)).setChecked(true);
        return tap(a, R.id.verify_btn_login, DeviceSelectFragment.class);
    }

    /**
     * The phone on the device's Wi-Fi (address beside the device's, the device as gateway), with
     * mobile data on as the active network too, or not.
     */
    static void onDeviceWifi(boolean mobileData) {
        wifi(mobileData, 0);
    }

    /** The phone on another Wi-Fi: its gateway is not the device. */
    static void onOtherWifi() {
        wifi(false, 1);
    }

    private static void wifi(boolean mobileData, int gatewayOffset) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(mobileData ? mobile : wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        byte[] device = address(ApiConstant.LAN_HOST);
        byte[] phone = device.clone();
        phone[3] = (byte) (phone[3] + 3);
        WifiInfo info = ShadowWifiInfo.newInstance();
        try {
            shadowOf(info).setInetAddress(InetAddress.getByAddress(phone));
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (device[0] & 255) | (device[1] & 255) << 8 | (device[2] & 255) << 16 | (device[3] + gatewayOffset & 255) << 24;
        shadowOf(wm).setDhcpInfo(dhcp);
    }

    private static final Set<ConnectivityManager.NetworkCallback> HANDED = new HashSet<>();

    /** As the system does once the phone's Wi-Fi is up: hands the Wi-Fi network to the app's new request for it. */
    static void handWifiNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!AppLauncher.waitFor(() -> !HANDED.containsAll(shadowOf(cm).getNetworkCallbacks()))) {
            throw new AssertionError("the app asked for no network");
        }
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (HANDED.add(callback)) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
        }
    }

    /** The system gives no network to the app's requests so far (they stay unanswered). */
    static void withholdWifiNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        HANDED.addAll(shadowOf(cm).getNetworkCallbacks());
    }

    private static byte[] address(String host) {
        try {
            return InetAddress.getByName(host).getAddress();
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view and follows the app until it shows screen (an activity, or the fragment on top). */
    static Activity tap(Activity on, View v, Class<?> screen) {
        v.performClick();
        return reach(on, screen);
    }

    static Activity tap(Activity on, int id, Class<?> screen) {
        return tap(on, on.findViewById(id), screen);
    }

    /** Follows the app until it shows screen, for at most about ten seconds. */
    static Activity reach(Activity on, Class<?> screen) {
        Activity[] now = {on};
        if (!AppLauncher.waitFor(() -> is(now[0] = AppLauncher.follow(now[0], 100), screen))) {
            throw new AssertionError("no " + screen.getSimpleName() + " but " + screen(now[0]));
        }
        return now[0];
    }

    static boolean is(Activity a, Class<?> screen) {
        return screen.isInstance(a) || screen.isInstance(top(a));
    }

    /** The system ends a finished screen: pause, stop, destroy. */
    static void destroy(Activity a) {
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(a);
        system.callActivityOnStop(a);
        system.callActivityOnDestroy(a);
        AppLauncher.settle(200);
    }

    /** Types into an EditText under root. */
    static void type(Activity on, int id, String text) {
        ((EditText) on.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /** Waits until text shows on the screen (toasts show inside the activity, one after another). */
    static boolean shows(Activity on, String text) {
        return AppLauncher.waitFor(() -> AppLauncher.texts(on.getWindow().getDecorView()).contains(text));
    }

    /** The shown view under root whose text is exactly text. */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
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

    static Fragment top(Activity a) {
        return AppLauncher.topFragment(a);
    }

    static String screen(Activity a) {
        return AppLauncher.describe(a);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The pop (DevicePopMgr) shown now, or null. */
    static View pop() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    /** The hint dialog (DialogManager) shown on the screen, or null. */
    static View hintDialog(Activity on) {
        for (Fragment f : ((FragmentActivity) on).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof DialogFragment && child.getView() != null) {
                    return child.getView();
                }
            }
        }
        return null;
    }

    /**
     * A new process: lets go what an earlier test in this JVM left in static holders. SharedUtil
     * keeps the first application's preferences, a toast still showing holds the toast queue, and
     * the user, device address and headers stay in statics.
     */
    private static void newProcess() {
        try {
            Field sp = SharedUtil.class.getDeclaredField("sp");
            sp.setAccessible(true);
            ((SharedPreferences) sp.get(SharedUtil.instance())).edit().clear().commit();
            for (String name : new String[]{"isShow", "container", "toastView"}) {
                Field f = CustomToast.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
            Field handler = CustomToast.class.getDeclaredField("handler");
            handler.setAccessible(true);
            ((Handler) handler.get(null)).removeCallbacksAndMessages(null);
            Field queue = CustomToast.class.getDeclaredField("queue");
            queue.setAccessible(true);
            ((Collection<?>) queue.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppConstant.USER_ID = null;
        AppConstant.DEVICE_MAC = null;
        ApiConstant.Base_Intranet_IP = "http://" + ApiConstant.LAN_HOST;
        NetworkConfig.setHeaderMap(new HashMap<>());
        HANDED.clear();
    }
}

package com.dorlelin.clouddisk.person;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.login.presenter.LoginPresenter;
import com.dorlelin.clouddisk.business.login.view.ILoginView;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.NetworkConfig;
import com.jl.base.toast.toastcompat.CustomToast;
import com.jl.base.utils.SharedUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** The person part's test steps: reach the main page from a saved login and tap through screens as a user. */
final class Ui {

    private Ui() {
    }

    /**
     * A user signed in with the stand-in device bound, the phone on the device's Wi-Fi; the app
     * started again from that login, the main page showing the device.
     */
    static Activity main() {
        start();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        return home();
    }

    /** The phone joins the device's Wi-Fi and the app starts again from the saved login, on the main page. */
    static Activity home() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        wifiAddress("127.0.0.100");
        Activity main = AppLauncher.launch();
        if (!AppLauncher.waitFor(() -> SharedUtil.instance().getInt("NasStatus", -1) == 2)) {
            throw new AssertionError("main page without the device: " + screen(main));
        }
        return main;
    }

    /** A phone the app was never used on (as far as this JVM's earlier tests go) and new servers; the app started once. */
    static Activity start() {
        try {
            Field sp = SharedUtil.class.getDeclaredField("sp");
            sp.setAccessible(true);
            ((SharedPreferences) sp.get(SharedUtil.instance())).edit().clear().commit();
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (String name : new String[]{"isShow", "container", "toastView"}) {
                Field f = CustomToast.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppConstant.USER_ID = null;
        AppConstant.DEVICE_MAC = null;
        ApiConstant.Base_Intranet_IP = "http://" + ApiConstant.LAN_HOST;
        NetworkConfig.setHeaderMap(new HashMap<>());
        AppLauncher.restartServers();
        return AppLauncher.launch();
    }

    /** The phone's address on the Wi-Fi it is on (the device's LAN is 127.0.0.x). */
    static void wifiAddress(String ip) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** Taps the view and follows the app to the screen it opens (or stays). */
    static Activity tap(Activity on, View view) {
        view.performClick();
        return AppLauncher.follow(on, 1000);
    }

    static Activity tap(Activity on, int id) {
        return tap(on, view(on, id));
    }

    /** Taps the first shown text (or its clickable parent) of the screen. */
    static Activity tap(Activity on, String text) {
        return tap(on, clickable(find(on.getWindow().getDecorView(), text)));
    }

    static <T extends View> T view(Activity on, int id) {
        T v = on.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + AppLauncher.describe(on));
        }
        return v;
    }

    /** A finger's tap: switches and radio buttons here only heed a pressed one. */
    static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        AppLauncher.settle(300);
    }

    static void press(Activity on, int id) {
        press(view(on, id));
    }

    /** Row {@code index} of a list on the screen (the last row for -1), scrolled into view. */
    static View row(Activity on, int list, int index) {
        RecyclerView rows = view(on, list);
        AppLauncher.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > Math.max(index, 0));
        int at = index < 0 ? rows.getAdapter().getItemCount() - 1 : index;
        rows.scrollToPosition(at);
        AppLauncher.settle(100);
        return rows.findViewHolderForAdapterPosition(at).itemView;
    }

    static boolean shows(Activity on, String text) {
        return AppLauncher.texts(on.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static View find(View root, String text) {
        View found = search(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppLauncher.texts(root));
        }
        return found;
    }

    private static View search(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    static View clickable(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    static boolean popShown() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing();
    }

    /** The pop shown last (DevicePopMgr), as the user sees it. */
    static View pop() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new AssertionError("no pop shown");
        }
        return window.getContentView();
    }

    /** Taps a view of the pop shown and lets the app work. */
    static void tapPop(int id) {
        pop().findViewById(id).performClick();
        AppLauncher.settle(500);
    }

    /** Picks an entry of the menu shown (a list's row). */
    static void menu(Activity on, String text) {
        View row = find(on.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int at = list.getPositionForView(row);
        // the finger touches the row first (menus tell a tap from a drag by that)
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getX() + 1, row.getY() + 1, 0));
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, row.getX() + 1, row.getY() + 1, 0));
        AppLauncher.settle(500);
    }

    /** Taps OK on the hint dialog shown (DialogManager), the screen's or one of its fragments'. */
    static void confirm(Activity on) {
        DialogFragment dialog = dialog(((FragmentActivity) on).getSupportFragmentManager());
        if (dialog == null) {
            throw new AssertionError("no dialog on " + AppLauncher.describe(on));
        }
        dialog.requireView().findViewById(R.id.dialog_btn_ok).performClick();
        AppLauncher.settle(500);
    }

    /** Taps the other button (cancel) of the hint dialog shown. */
    static void confirmNot(Activity on) {
        AppLauncher.waitFor(() -> dialog(((FragmentActivity) on).getSupportFragmentManager()) != null);
        dialog(((FragmentActivity) on).getSupportFragmentManager()).requireView().findViewById(R.id.dialog_btn_cancel).performClick();
        AppLauncher.settle(300);
    }

    /** Draws a pattern on the gesture pad through the cells numbered 0-8, row by row. */
    static void draw(Activity on, int... cells) {
        LockPatternView pad = view(on, R.id.lockPatternView);
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - cell * 3) / 2f, top = (pad.getHeight() - cell * 3) / 2f;
        for (int i = 0; i < cells.length; i++) {
            float x = left + cell * (cells[i] % 3 + 0.5f), y = top + cell * (cells[i] / 3 + 0.5f);
            pad.onTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.onTouchEvent(MotionEvent.obtain(0, cells.length, MotionEvent.ACTION_UP, 0, 0, 0));
        AppLauncher.settle(300);
    }

    private static DialogFragment dialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            DialogFragment inner = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
            if (f instanceof DialogFragment && f.getView() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** The user signs in on a terminal (this phone or another one) through the app's login presenter. */
    static void login(String guid, String model, String system, String name) {
        List<String> calls = new ArrayList<>();
        LoginPresenter login = AppLauncher.attach(new LoginPresenter(), ILoginView.class, calls);
        Map<String, Object> params = new HashMap<>();
        params.put("info", AESUtils.encrypt("YUSGF" + AppLauncher.PHONE));
        login.getVerifyCode(params);
        AppLauncher.waitFor(() -> calls.contains("getVerifyCodeSuccess"));
        params.clear();
        params.put("captcha", StandIns.lastSmsCode());
        params.put("phoneNumber", AppLauncher.PHONE);
        params.put("operatorSystem", system);
        params.put("systemVersion", model);
        params.put("guid", guid);
        params.put("terminalName", name);
        login.loginWithPhone(params);
        if (!AppLauncher.waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("loginSuccess")))) {
            throw new AssertionError("login refused: " + calls);
        }
    }

    /**
     * Another person signs up with that phone and joins the device through an invitation link,
     * as the link opened in a browser does; returns their userId.
     */
    static String member(String phone) {
        call("/SMS/sendMessage", "{\"info\":\"" + AESUtils.encrypt("YUSGF" + phone) + "\"}");
        String id = call("/SMS/loginByPhone", "{\"phoneNumber\":\"" + phone + "\",\"captcha\":\"" + StandIns.lastSmsCode()
                + "\",\"guid\":\"" + phone + "\"}").getJSONObject("data").getString("userId");
        String link = call("/Invitation/CreateInvitationLink/" + StandIns.device().mac, null).getString("data");
        call(link.substring(link.indexOf("/Invitation")) + "?userId=" + id, null);
        return id;
    }

    private static JSONObject call(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://services.example" + path).openConnection();
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            }
            JSONObject reply = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            if (reply.getIntValue("code") != 0) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks the SMS code in the shown check pop and enters the one the cloud sent. */
    static void smsCheck() {
        View pop = pop();
        pop.findViewById(R.id.pop_btn_verify).performClick();
        AppLauncher.waitFor(() -> StandIns.lastSmsCode() != null);
        AppLauncher.settle(300);
        type(pop, R.id.pop_et, StandIns.lastSmsCode());
        pop.findViewById(R.id.pop_btn_ok).performClick();
        AppLauncher.settle(500);
    }

    /**
     * The phone's album holds one picture (a real JPEG) under that name, and the app may read
     * storage and use the camera.
     */
    static void albumHolds(String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // the host cannot hand out file descriptors, so the picture's bytes are served as a stream
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
    }

    static String screen(Activity on) {
        return AppLauncher.describe(on);
    }
}

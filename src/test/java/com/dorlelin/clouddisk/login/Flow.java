package com.dorlelin.clouddisk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.pw.presenter.ModifyPwPresenter;
import com.dorlelin.clouddisk.business.pw.view.IModifyPwView;
import com.jl.base.utils.SharedUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Steps the login part's tests share: a fresh start, the login screen, the Wi-Fi network the system hands the app. */
final class Flow {

    private Flow() {
    }

    /** A new phone and servers with no state, then the app from its launcher. */
    static Activity fresh() {
        AppLauncher.newPhone();
        HANDED.clear();
        return AppLauncher.launch();
    }

    /** As fresh, with the agreement read: the app opens the login screen. */
    static Activity atLogin() {
        AppLauncher.newPhone();
        return loginScreen();
    }

    /** The app installed anew (nothing saved but the agreement read) and started; the servers keep their state. */
    static Activity loginScreen() {
        AppLauncher.newProcess();
        ReflectionHelpers.<SharedPreferences>getField(SharedUtil.instance(), "sp").edit().clear().commit();
        HANDED.clear();
        SharedUtil.instance().saveBoolean("HasReadNotice", true);
        return AppLauncher.launch();
    }

    /** A user signed in with the device bound, the phone on the device's Wi-Fi; the app started again from that login: the main page with the device read. */
    static Activity mainPage(String phone) {
        fresh();
        AppLauncher.signIn(phone, true);
        Activity main = AppLauncher.launch();
        if (!Screens.shows(main, "在线终端")) {
            throw new AssertionError("main page not read: " + AppLauncher.describe(main));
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
        Screens.type(a, R.id.verify_et_phone, phone);
        Screens.type(a, R.id.verify_et_pw, smsCode(a.findViewById(R.id.verify_btn_verify)));
        ((CheckBox) a.findViewById(R.id.login_cbox_pass)).setChecked(true);
        return Screens.tap(a, R.id.verify_btn_login, DeviceSelectFragment.class);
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
}

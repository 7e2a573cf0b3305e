package com.dorlelin.clouddisk.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.jl.base.utils.SharedUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The views part's test steps: the main page of a signed-in user, taps, the pop shown, and what a pop answered. */
final class Views {

    private Views() {
    }

    /**
     * A user signed in with the stand-in device bound, the phone on the device's Wi-Fi (so the main
     * page reads the device) and storage allowed; the app started again from that login, resting on the main page.
     */
    static MainActivity main() {
        AppLauncher.newPhone();
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        WifiInfo onDeviceLan = ShadowWifiInfo.newInstance();
        try {
            String lan = System.getProperty("clouddisk.lan.host", "127.0.0.2");
            shadowOf(onDeviceLan).setInetAddress(InetAddress.getByName(lan.substring(0, lan.lastIndexOf('.')) + ".100"));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(onDeviceLan);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) AppLauncher.launch();
        if (!AppLauncher.waitFor(() -> SharedUtil.instance().getInt("NasStatus", -1) == 2)) {
            throw new AssertionError("main page without the device: " + AppLauncher.describe(main));
        }
        return main;
    }

    /** Taps an entry of the main page's app list (its code, as in mainApp.json) and follows the app. */
    static Activity open(MainActivity main, String code) {
        AppLauncher.settle(600);
        main.onItemClick(0, code);
        return AppLauncher.follow(main, 1000);
    }

    /** Taps the view and lets the app work. */
    static void tap(View v) {
        v.performClick();
        AppLauncher.settle(500);
    }

    /** Taps a radio button as a finger does (pressed, then clicked). */
    static void press(View v) {
        v.setPressed(true);
        tap(v);
        v.setPressed(false);
    }

    /** Taps the shown text, or the row or button that holds it. */
    static void tapText(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(Activity on, int id) {
        return text(on.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    /** The view {@code id} of the list row that shows {@code text}. */
    static View inRow(View root, String text, int id) {
        View v = find(root, text);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** Taps a button of the dialog fragment shown last (ShowHintDialog and the like), wherever it was added. */
    static void tapDialog(Activity on, int id) {
        tap(lastDialog(((FragmentActivity) on).getSupportFragmentManager()).requireView().findViewById(id));
    }

    private static DialogFragment lastDialog(FragmentManager fm) {
        DialogFragment found = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                found = (DialogFragment) f;
            }
            DialogFragment inner = f.isAdded() ? lastDialog(f.getChildFragmentManager()) : null;
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** The pop shown last, as the user sees it. */
    static View pop() {
        AppLauncher.settle(100);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new AssertionError("no pop shown");
        }
        return window.getContentView();
    }

    static boolean popShown() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing();
    }

    /** A caller that keeps what the pop hands back, "tag:payload" in order. */
    static final class Answers implements PopItemClickListener {
        final List<String> got = new ArrayList<>();

        @Override
        public void onPopItemClick(String tag, String payload) {
            got.add(tag + ":" + payload);
        }

        String last() {
            return got.isEmpty() ? null : got.get(got.size() - 1);
        }
    }
}

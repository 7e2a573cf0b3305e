package com.dorlelin.clouddisk.views;

import android.Manifest;
import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.jl.base.utils.SharedUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The views part's test steps: the main page of a signed-in user, its app list, and what a pop answered. */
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

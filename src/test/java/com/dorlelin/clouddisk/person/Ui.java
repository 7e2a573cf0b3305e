package com.dorlelin.clouddisk.person;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.login.presenter.LoginPresenter;
import com.dorlelin.clouddisk.business.login.view.ILoginView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView;
import com.jl.base.utils.SharedUtil;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** The person part's test steps: the main page from a saved login, list rows by position, the gesture pad, other terminals and members. */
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

    /** The app starts again from the saved login, on the main page with the device read. */
    static Activity home() {
        Activity main = AppLauncher.launch();
        if (!AppLauncher.waitFor(() -> SharedUtil.instance().getInt("NasStatus", -1) == 2)) {
            throw new AssertionError("main page without the device: " + AppLauncher.describe(main));
        }
        return main;
    }

    /** A new phone and new servers; the app started once. */
    static Activity start() {
        AppLauncher.newPhone();
        return AppLauncher.launch();
    }

    static <T extends View> T view(Activity on, int id) {
        T v = on.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + AppLauncher.describe(on));
        }
        return v;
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

    /** The user signs a terminal out from another one (a desktop client), ending its session. */
    static void signOut(String guid) {
        call("/User/SignOut", "{\"userId\":\"" + SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID)
                + "\",\"guid\":\"" + guid + "\"}");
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
}

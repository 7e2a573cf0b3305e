package com.dorlelin.clouddisk.person;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Switch;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.person.fragment.CancellationFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    private static String userId() {
        return SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
    }

    @Test
    public void profileNicknameAndAvatar() {
        Activity person = Screens.tap(Ui.main(), R.id.main_fl_person);
        assertTrue(AppLauncher.describe(person), AppLauncher.texts(person.getWindow().getDecorView()).contains("用户账号：" + AppLauncher.PHONE));
        Activity info = Screens.tap(person, R.id.person_ll_userinfo);

        Screens.tap(info, R.id.info_ll_nickname);
        Screens.type(Screens.pop(), R.id.pop_et_name, "小林");
        Screens.pop().findViewById(R.id.pop_tv_confirm).performClick();
        assertTrue(AppLauncher.waitFor(() -> "小林".equals(StandIns.cloud().profile(userId()).getString("nickname"))));
        Screens.find(info.getWindow().getDecorView(), "小林");

        Ui.albumHolds("face.jpg");
        Screens.tap(info, R.id.info_fl_avatar);
        Screens.pop().findViewById(R.id.pop_tv_photo).performClick();
        assertTrue(AppLauncher.waitFor(() -> StandIns.cloud().profile(userId()).getString("avatar").contains("/uploads/")));

        Screens.tap(info, R.id.info_btn_logout);
        Screens.confirm(info);
        Activity login = AppLauncher.follow(info, 1000);
        assertTrue(AppLauncher.describe(login), AppLauncher.describe(login).contains("LoginFragment"));
        assertFalse(SharedUtil.instance().getBoolean("isLogined", false));
    }

    @Test
    public void changePhoneNumber() {
        Activity info = Screens.tap(Screens.tap(Ui.main(), R.id.main_fl_person), R.id.person_ll_userinfo);
        Activity modify = Screens.tap(info, R.id.info_ll_phone);
        Screens.type(modify.getWindow().getDecorView(), R.id.modify_et_step1, AppLauncher.PHONE);
        step(modify, R.id.modify_btn_step1, R.id.modify_ll_step2);
        Screens.type(modify.getWindow().getDecorView(), R.id.modify_et_step2, StandIns.lastSmsCode());
        step(modify, R.id.modify_btn_step2, R.id.modify_ll_step3);
        Screens.type(modify.getWindow().getDecorView(), R.id.modify_et_step3, "13900000002");
        step(modify, R.id.modify_btn_step3, R.id.modify_ll_step4);
        Screens.type(modify.getWindow().getDecorView(), R.id.modify_et_step4, StandIns.lastSmsCode());
        Activity login = Screens.tap(modify, R.id.modify_btn_step4);

        assertEquals("13900000002", StandIns.cloud().profile(userId()).getString("phoneNumber"));
        assertTrue(AppLauncher.describe(login), AppLauncher.describe(login).contains("LoginFragment"));
    }

    private static void step(Activity on, int button, int next) {
        Ui.view(on, button).performClick();
        assertTrue(AppLauncher.describe(on), AppLauncher.waitFor(() -> Ui.view(on, next).isShown()));
    }

    @Test
    public void cancelAccount() {
        Activity start = Ui.start();
        AppLauncher.signIn(AppLauncher.PHONE, false);
        ActivityHelper.getInstance().startActivity(start, new CancellationFragment());
        Activity cancel = AppLauncher.follow(start, 1000);
        Ui.view(cancel, R.id.cancellation_checkbox).performClick();
        Screens.tap(cancel, R.id.cancellation_btn_ok);
        Screens.smsCheck();

        assertTrue(AppLauncher.waitFor(() -> Ui.view(cancel, R.id.cancellation_ll_success).isShown()));
        assertNull(StandIns.cloud().profile(userId()));
    }

    @Test
    public void gestureLockAndSafeLogin() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        Activity safe = Screens.tap(Screens.tap(Ui.main(), R.id.main_fl_person), R.id.person_ll_safe);
        Screens.click(Ui.view(safe, R.id.safelogin_switch_biology));
        Screens.dialogTap(safe, R.id.dialog_btn_cancel);
        assertFalse(Ui.<Switch>view(safe, R.id.safelogin_switch_biology).isChecked());
        assertFalse(SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED, true));

        Screens.click(Ui.view(safe, R.id.safelogin_switch_gesture));
        Activity gesture = AppLauncher.follow(safe, 1000);
        Ui.draw(gesture, 0, 1);
        assertTrue(Screens.shows(gesture, "至少连接4个点"));
        Ui.draw(gesture, 0, 1, 2, 5);
        assertTrue(Screens.shows(gesture, "再次"));
        Ui.draw(gesture, 0, 1, 2, 5);
        AppLauncher.settle(500);
        assertTrue(gesture.isFinishing());
        assertTrue(Ui.<Switch>view(safe, R.id.safelogin_switch_gesture).isChecked());
        assertTrue(SharedUtil.instance().getString(AppConstant.ShareKey.GESTURE_LOGIN).startsWith("\""));
    }

    @Test
    public void terminalsMainAndLogout() {
        Ui.start();
        Ui.login("PC-0001", "Windows 11", "Windows", "办公电脑");
        AppLauncher.signIn(AppLauncher.PHONE, true);
        Activity terminals = Screens.tap(Screens.tap(AppLauncher.launch(), R.id.main_fl_person), R.id.person_ll_terminal);
        assertTrue(AppLauncher.describe(terminals), Screens.shows(terminals, "已登录设备（2）"));
        assertTrue(Screens.shows(terminals, "办公电脑"));
        assertEquals("this phone's row says 本机", View.VISIBLE,
                Ui.row(terminals, R.id.terminal_rview, 1).findViewById(R.id.item_tv_hint).getVisibility());

        Activity set = Screens.tap(terminals, R.id.terminal_ll_set);
        Ui.row(set, R.id.set_rview, 1).performClick();
        Screens.tap(set, R.id.set_btn_ok);
        Screens.smsCheck();
        AppLauncher.settle(1000);
        assertTrue(AppLauncher.describe(terminals), Screens.shows(terminals, AppUtil.getDeviceBrand() + "(本机)"));

        Ui.row(terminals, R.id.terminal_rview, 0).findViewById(R.id.item_btn_logout).performClick();
        Screens.confirm(terminals);
        assertTrue(Screens.shows(terminals, "已登录设备（1）"));
        assertEquals(1, StandIns.cloud().profile(userId()).getIntValue("terminalCount"));
    }

    @Test
    public void devicesRenameAndUnbind() {
        Activity devices = Screens.tap(Screens.tap(Ui.main(), R.id.main_fl_person), R.id.person_ll_device);
        View row = Ui.row(devices, R.id.devicelist_rview, 0);
        assertTrue(Screens.shows(devices, "管理员"));
        row.findViewById(R.id.item_iv_editor).performClick();
        Screens.type(Screens.pop(), R.id.pop_et_name, "客厅NAS");
        Screens.pop().findViewById(R.id.pop_tv_confirm).performClick();
        assertTrue(Screens.shows(devices, "客厅NAS"));

        Ui.row(devices, R.id.devicelist_rview, 0).findViewById(R.id.item_tv_unbind).performClick();
        AppLauncher.settle(300);
        Ui.view(devices, R.id.checkbox).performClick();
        Ui.view(devices, R.id.btn_ok).performClick();
        AppLauncher.settle(300);
        Screens.smsCheck();
        Activity login = AppLauncher.follow(devices, 1000);
        assertEquals(0, StandIns.cloud().profile(userId()).getIntValue("deviceCount"));
        assertTrue(AppLauncher.describe(login), AppLauncher.describe(login).contains("LoginFragment"));
    }

    /** This phone signed out from another terminal: the device list sends it to sign in again. */
    @Test
    public void endedSessionSignsInAgainFromTheDeviceList() {
        Activity person = Screens.tap(Ui.main(), R.id.main_fl_person);
        Ui.signOut(AppUtil.getDeviceSn(RuntimeEnvironment.getApplication()));
        Activity login = Screens.tap(person, R.id.person_ll_device, LoginFragment.class);
        assertEquals("ReLogin", login.getIntent().getStringExtra("LoginType"));
        assertFalse(SharedUtil.instance().getBoolean("isLogined", true));
    }

    @Test
    public void aboutAndSettings() {
        Activity person = Screens.tap(Ui.main(), R.id.main_fl_person);
        Activity about = Screens.tap(person, R.id.person_ll_about);
        AppLauncher.settle(500);
        Activity page = Screens.tap(about, "用户协议");
        assertTrue(AppLauncher.describe(page), AppLauncher.describe(page).contains("WebviewFragment"));

        Activity set = Screens.tap(person, R.id.person_ll_set);
        Screens.click(Ui.view(set, R.id.set_switch));
        assertTrue(SharedUtil.instance().getBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, false));
        Screens.tap(set, R.id.set_ll_cash);
        Screens.confirm(set);
        AppLauncher.settle(1500);
        assertTrue(Screens.shows(set, "0K"));

        Map<String, Object> build = new HashMap<>();
        build.put("versionCode", 999);
        build.put("url", "https://services.example/uploads/new.apk");
        StandIns.cloud().publishAppVersion(build);
        Screens.tap(set, R.id.set_ll_version);
        AppLauncher.waitFor(() -> Screens.pop().isShown());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.pop().findViewById(R.id.pop_btn_ok).performClick();
        AppLauncher.settle(300);
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().endsWith("UpdateDownloadService"));
        assertEquals("https://services.example/uploads/new.apk", service.getStringExtra("downloadUrl"));
    }

    @Test
    public void wrongNumberWrongCodeAndBoundDeviceAreRefused() {
        Activity info = Screens.tap(Screens.tap(Ui.main(), R.id.main_fl_person), R.id.person_ll_userinfo);
        Activity modify = Screens.tap(info, R.id.info_ll_phone);
        View steps = modify.getWindow().getDecorView();
        Screens.type(steps, R.id.modify_et_step1, "13900000009");
        Ui.view(modify, R.id.modify_btn_step1).performClick();
        AppLauncher.settle(1500);
        assertTrue(Ui.view(modify, R.id.modify_ll_step1).isShown());
        Screens.type(steps, R.id.modify_et_step1, AppLauncher.PHONE);
        step(modify, R.id.modify_btn_step1, R.id.modify_ll_step2);
        Screens.type(steps, R.id.modify_et_step2, "1" + StandIns.lastSmsCode());
        Ui.view(modify, R.id.modify_btn_step2).performClick();
        AppLauncher.settle(1500);
        assertTrue(Ui.view(modify, R.id.modify_ll_step2).isShown());

        Activity cancel = Screens.tap(info, R.id.info_ll_cancellation);
        Ui.view(cancel, R.id.cancellation_checkbox).performClick();
        Screens.tap(cancel, R.id.cancellation_btn_ok);
        assertTrue(AppLauncher.waitFor(() -> Ui.view(cancel, R.id.cancellation_ll_hint).isShown()));
        assertFalse(Screens.popShown());
        assertEquals(AppLauncher.PHONE, StandIns.cloud().profile(userId()).getString("phoneNumber"));
    }

    @Test
    public void latestVersionNoSensorAndMismatchedGesture() {
        Activity person = Screens.tap(Ui.main(), R.id.main_fl_person);
        Activity set = Screens.tap(person, R.id.person_ll_set);
        Screens.tap(set, R.id.set_ll_version);
        AppLauncher.settle(1000);
        assertFalse(Screens.popShown());

        Activity safe = Screens.tap(person, R.id.person_ll_safe);
        assertFalse(Ui.view(safe, R.id.safelogin_switch_biology).isEnabled());
        Screens.click(Ui.view(safe, R.id.safelogin_switch_gesture));
        Activity gesture = AppLauncher.follow(safe, 1000);
        Ui.draw(gesture, 0, 1, 2, 5);
        Ui.draw(gesture, 0, 1, 2, 4);
        assertTrue(Screens.shows(gesture, "与上次绘制不一致"));
        assertFalse(gesture.isFinishing());
        assertEquals("", SharedUtil.instance().getString(AppConstant.ShareKey.GESTURE_LOGIN));
    }
}

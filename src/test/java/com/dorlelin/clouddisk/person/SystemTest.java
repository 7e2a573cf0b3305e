package com.dorlelin.clouddisk.person;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.ApiConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    private static JSONObject setting(String key) {
        return (JSONObject) StandIns.device().setting(key);
    }

    @Test
    public void deviceInfoAndDisplay() {
        Activity sm = Ui.tap(Ui.main(), "系统管理");
        Activity info = Ui.tap(sm, R.id.sysmgr_ll_deviceinfo);
        Ui.tap(info, R.id.device_ll_deviceinfo);
        Ui.type(Ui.pop(), R.id.pop_et_name, "书房NAS");
        Ui.tapPop(R.id.pop_tv_confirm);
        assertTrue(AppLauncher.waitFor(() -> "书房NAS".equals(StandIns.cloud().deviceName(StandIns.device().mac))));
        assertTrue(Ui.shows(sm, "书房NAS"));
        Ui.press(info, R.id.device_switch_storage);
        assertTrue(AppLauncher.waitFor(() -> (Integer) StandIns.device().setting("extranetAccess") == 1));

        Activity display = Ui.tap(sm, R.id.sysmgr_ll_display);
        Ui.tap(display, R.id.display_ll_hint);
        Ui.press(Ui.pop().findViewById(R.id.pop_rbtn_open));
        Ui.tapPop(R.id.pop_tv_ok);
        Ui.tapPop(R.id.pop_tv_confirm);
        assertTrue(AppLauncher.waitFor(() -> setting("lcdTime").getIntValue("enable") == 1));
        assertTrue(AppLauncher.waitFor(() -> Ui.shows(display, "23:00—07:00")));
        Ui.press(display, R.id.display_switch);
        assertTrue(AppLauncher.waitFor(() -> setting("light").getIntValue("lcd") == 0));
    }

    @Test
    public void lightsFanAndSmartKey() {
        Activity sm = Ui.tap(Ui.main(), "系统管理");
        Ui.press(sm, R.id.sysmgr_switch_disklight);
        assertTrue(AppLauncher.waitFor(() -> setting("light").getIntValue("disk") == 0));
        Ui.tap(sm, R.id.sysmgr_fl_speed);
        assertTrue(AppLauncher.waitFor(() -> (Integer) StandIns.device().setting("fanMode") == 1));
        Activity light = Ui.tap(sm, R.id.sysmgr_ll_ambientlight);
        Ui.tap(light, R.id.ambient_ll_breathe);
        assertTrue(AppLauncher.waitFor(() -> setting("led").getIntValue("mode") == 1));
        Ui.press(light, R.id.ambient_switch);
        assertTrue(AppLauncher.waitFor(() -> setting("light").getIntValue("led") == 0));

        Activity key = Ui.tap(sm, R.id.sysmgr_ll_speed_smart_key);
        Ui.row(key, R.id.activity_speed_smart_key_layout_recyclerview, 1)
                .findViewById(R.id.item_speed_smart_key_layout_screen_switch_short_press).performClick();
        Ui.tap(key, R.id.activity_speed_smart_key_layout_confirm_modification);
        assertTrue(AppLauncher.waitFor(() -> setting("xlink").getIntValue("shortPress") == 4));
        Ui.press(key, R.id.activity_speed_smart_key_layout_switch);
        assertTrue(AppLauncher.waitFor(() -> setting("xlink").getIntValue("enable") == 0));
    }

    @Test
    public void fileSharing() {
        Activity share = Ui.tap(Ui.tap(Ui.main(), "系统管理"), R.id.sysmgr_ll_share);
        assertTrue(AppLauncher.waitFor(() -> Ui.shows(share, AppLauncher.PHONE)));
        Activity samba = Ui.tap(share, R.id.fileshare_ll_samba);
        Ui.press(samba, R.id.samba_switch);
        assertTrue(AppLauncher.waitFor(() -> setting("fileShare").getIntValue("samba") == 1));
        Activity dav = Ui.tap(share, R.id.fileshare_ll_webdav);
        Ui.press(dav, R.id.dav_switch);
        assertTrue(AppLauncher.waitFor(() -> setting("fileShare").getIntValue("webDav") == 1));

        Activity dlna = Ui.tap(share, R.id.fileshare_ll_dlna);
        Ui.press(dlna, R.id.dlna_switch);
        assertTrue(AppLauncher.waitFor(() -> setting("fileShare").getIntValue("dlna") == 1));
        Activity path = Ui.tap(dlna, R.id.dlna_ll_path);
        View publicRow = Ui.row(path, R.id.path_rview, -1);
        Ui.find(publicRow, "公共空间");
        publicRow.findViewById(R.id.item_iv_checked).performClick();
        Ui.tap(path, R.id.path_tv_save);
        assertTrue(AppLauncher.waitFor(() -> setting("fileShare").getString("dlnaPath").endsWith("公共空间")));
        assertTrue(AppLauncher.waitFor(() -> Ui.shows(dlna, "公共空间")));
    }

    @Test
    public void usersRemarkAndRemoveWithData() {
        Activity main = Ui.main();
        String member = Ui.member("13800000002");
        File space = StandIns.device().file("/mnt/nas/" + member);
        assertTrue(new File(space, "photo.jpg").getParentFile().mkdirs());
        Activity users = Ui.tap(main, "用户管理");
        Ui.tap(users, R.id.usermgr_tv_invite);
        Ui.tapPop(R.id.pop_ll_link);
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("/Invitation/Join/"));

        Activity detail = Ui.tap(users, Ui.row(users, R.id.usermgr_rview, 0));
        assertTrue(Ui.shows(detail, "普通用户"));
        Ui.tap(detail, R.id.setbz);
        Ui.type(detail.getWindow().getDecorView(), R.id.pop_et_name, "老王");
        Ui.view(detail, R.id.pop_tv_confirm).performClick();
        assertTrue(AppLauncher.waitFor(() -> Ui.shows(users, "老王")));

        Ui.tap(detail, R.id.delete_user);
        Ui.view(detail, R.id.checkbox).performClick();
        Ui.view(detail, R.id.btn_ok).performClick();
        AppLauncher.settle(300);
        Ui.smsCheck();
        assertTrue(AppLauncher.waitFor(() -> !StandIns.cloud().membersOf(StandIns.device().mac).contains(member)));
        assertTrue(AppLauncher.waitFor(() -> !space.exists()));
        assertTrue(AppLauncher.waitFor(() -> !Ui.shows(users, "老王")));
    }

    @Test
    public void usersMakeAdmin() {
        Activity main = Ui.main();
        String member = Ui.member("13800000002");
        Activity users = Ui.tap(main, "用户管理");
        Activity detail = Ui.tap(users, Ui.row(users, R.id.usermgr_rview, 0));
        Ui.tap(detail, R.id.detail_ll_transfer);
        Ui.confirm(detail);
        Ui.smsCheck();
        assertTrue(AppLauncher.waitFor(() -> member.equals(StandIns.cloud().adminOf(StandIns.device().mac))));
        Ui.tapPop(R.id.pop_btn_ok);
        Activity select = AppLauncher.follow(detail, 1000);
        assertTrue(Ui.screen(select), Ui.screen(select).contains("DeviceSelectFragment"));
    }

    @Test
    public void firmwareUpgradeStatus() {
        Activity sm = Ui.tap(Ui.main(), "系统管理");
        Activity missing = upgrade(sm, "/download_sgai/no-such-firmware.bin");
        assertTrue(AppLauncher.waitFor(missing::isFinishing));
        Activity upgrade = upgrade(sm, "/test_link");
        assertTrue(AppLauncher.waitFor(() -> Ui.shows(upgrade, "设备重启中")));
    }

    /** A firmware published at that path of the device's own server, and the user upgrading to it. */
    private static Activity upgrade(Activity sm, String path) {
        Map<String, Object> firmware = new HashMap<>();
        firmware.put("versionCode", "1.0.1");
        firmware.put("url", "http://" + ApiConstant.LAN_HOST + path);
        StandIns.cloud().publishDeviceVersion(firmware);
        Ui.tap(sm, R.id.sysmgr_ll_firmware);
        AppLauncher.waitFor(Ui::popShown);
        Ui.pop().findViewById(R.id.pop_btn_ok).performClick();
        Activity upgrade = AppLauncher.follow(sm, 1000);
        assertTrue(Ui.screen(upgrade), Ui.screen(upgrade).contains("UpgradeStatusFragment"));
        return upgrade;
    }

    @Test
    public void memberIsNotOfferedDeviceSettings() {
        Ui.start();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        Ui.member("13800000002");
        AppLauncher.signIn("13800000002", false);
        Activity apps = Ui.tap(Ui.home(), R.id.main_ll_moreapp);
        assertTrue(Ui.shows(apps, "数据备份"));
        for (String setting : new String[]{"用户管理", "系统管理", "网络管理", "DLNA设置", "访客Wi-Fi", "Samba共享"}) {
            assertFalse(setting, Ui.shows(apps, setting));
        }
    }
}

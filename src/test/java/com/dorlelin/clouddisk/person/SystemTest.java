package com.dorlelin.clouddisk.person;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;

import com.jl.base.utils.SharedUtil;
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
        Activity sm = Screens.tap(Ui.main(), "系统管理");
        Activity info = Screens.tap(sm, R.id.sysmgr_ll_deviceinfo);
        Screens.tap(info, R.id.device_ll_deviceinfo);
        Screens.type(Screens.pop(), R.id.pop_et_name, "书房NAS");
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> "书房NAS".equals(StandIns.cloud().deviceName(StandIns.device().mac))));
        assertTrue(Screens.shows(sm, "书房NAS"));
        Screens.click(Ui.view(info, R.id.device_switch_storage));
        assertTrue(AppLauncher.waitFor(() -> (Integer) StandIns.device().setting("extranetAccess") == 1));

        Activity display = Screens.tap(sm, R.id.sysmgr_ll_display);
        Screens.tap(display, R.id.display_ll_hint);
        Screens.click(Screens.pop().findViewById(R.id.pop_rbtn_open));
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_ok));
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> setting("lcdTime").getIntValue("enable") == 1));
        assertTrue(Screens.shows(display, "23:00—07:00"));
        Screens.click(Ui.view(display, R.id.display_switch));
        assertTrue(AppLauncher.waitFor(() -> setting("light").getIntValue("lcd") == 0));
    }

    @Test
    public void lightsFanAndSmartKey() {
        Activity sm = Screens.tap(Ui.main(), "系统管理");
        Screens.click(Ui.view(sm, R.id.sysmgr_switch_disklight));
        assertTrue(AppLauncher.waitFor(() -> setting("light").getIntValue("disk") == 0));
        Screens.tap(sm, R.id.sysmgr_fl_speed);
        assertTrue(AppLauncher.waitFor(() -> (Integer) StandIns.device().setting("fanMode") == 1));
        Activity light = Screens.tap(sm, R.id.sysmgr_ll_ambientlight);
        Screens.tap(light, R.id.ambient_ll_breathe);
        assertTrue(AppLauncher.waitFor(() -> setting("led").getIntValue("mode") == 1));
        Screens.click(Ui.view(light, R.id.ambient_switch));
        assertTrue(AppLauncher.waitFor(() -> setting("light").getIntValue("led") == 0));
        assertTrue("off as read back", AppLauncher.waitFor(() -> !Ui.view(light, R.id.ambient_rl_content).isShown()));
        assertFalse(Ui.<android.widget.Switch>view(light, R.id.ambient_switch).isChecked());
        Screens.click(Ui.view(light, R.id.ambient_switch));
        assertTrue(AppLauncher.waitFor(() -> setting("light").getIntValue("led") == 1 && Ui.view(light, R.id.ambient_rl_content).isShown()));

        Activity key = Screens.tap(sm, R.id.sysmgr_ll_speed_smart_key);
        Ui.row(key, R.id.activity_speed_smart_key_layout_recyclerview, 1)
                .findViewById(R.id.item_speed_smart_key_layout_screen_switch_short_press).performClick();
        Screens.tap(key, R.id.activity_speed_smart_key_layout_confirm_modification);
        assertTrue(AppLauncher.waitFor(() -> setting("xlink").getIntValue("shortPress") == 4));
        Screens.click(Ui.view(key, R.id.activity_speed_smart_key_layout_switch));
        assertTrue(AppLauncher.waitFor(() -> setting("xlink").getIntValue("enable") == 0));
    }

    @Test
    public void fileSharing() {
        Activity share = Screens.tap(Screens.tap(Ui.main(), "系统管理"), R.id.sysmgr_ll_share);
        assertTrue(Screens.shows(share, AppLauncher.PHONE));
        Activity samba = Screens.tap(share, R.id.fileshare_ll_samba);
        Screens.click(Ui.view(samba, R.id.samba_switch));
        assertTrue(AppLauncher.waitFor(() -> setting("fileShare").getIntValue("samba") == 1));
        Activity dav = Screens.tap(share, R.id.fileshare_ll_webdav);
        Screens.click(Ui.view(dav, R.id.dav_switch));
        assertTrue(AppLauncher.waitFor(() -> setting("fileShare").getIntValue("webDav") == 1));

        Activity dlna = Screens.tap(share, R.id.fileshare_ll_dlna);
        Screens.click(Ui.view(dlna, R.id.dlna_switch));
        assertTrue(AppLauncher.waitFor(() -> setting("fileShare").getIntValue("dlna") == 1));
        Activity path = Screens.tap(dlna, R.id.dlna_ll_path);
        View publicRow = Ui.row(path, R.id.path_rview, -1);
        Screens.find(publicRow, "公共空间");
        publicRow.findViewById(R.id.item_iv_checked).performClick();
        Screens.tap(path, R.id.path_tv_save);
        assertTrue(AppLauncher.waitFor(() -> setting("fileShare").getString("dlnaPath").endsWith("公共空间")));
        assertTrue(Screens.shows(dlna, "公共空间"));
    }

    /** A personal space with more than a page (50) of folders: the DLNA folder picker's root still offers the public space. */
    @Test
    public void dlnaPickerOffersThePublicSpaceBesideManyFolders() {
        Activity main = Ui.main();
        String home = "/mnt/nas/" + SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        for (int i = 0; i < 51; i++) {
            assertTrue(StandIns.device().file(home + "/dir" + i).mkdirs());
        }
        Activity share = Screens.tap(Screens.tap(main, "系统管理"), R.id.sysmgr_ll_share);
        Activity dlna = Screens.tap(share, R.id.fileshare_ll_dlna);
        Screens.click(Ui.view(dlna, R.id.dlna_switch));
        assertTrue(AppLauncher.waitFor(() -> setting("fileShare").getIntValue("dlna") == 1));
        Activity path = Screens.tap(dlna, R.id.dlna_ll_path);
        assertTrue(AppLauncher.waitFor(() -> Screens.names(path.findViewById(R.id.path_rview)).contains("公共空间")));
    }

    @Test
    public void usersRemarkAndRemoveWithData() {
        Activity main = Ui.main();
        String member = Ui.member("13800000002");
        File space = StandIns.device().file("/mnt/nas/" + member);
        assertTrue(new File(space, "photo.jpg").getParentFile().mkdirs());
        Activity users = Screens.tap(main, "用户管理");
        Screens.tap(users, R.id.usermgr_tv_invite);
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_link));
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("/Invitation/Join/"));

        Activity detail = Screens.tap(users, Ui.row(users, R.id.usermgr_rview, 0));
        assertTrue(Screens.shows(detail, "普通用户"));
        Screens.tap(detail, R.id.setbz);
        Screens.type(detail.getWindow().getDecorView(), R.id.pop_et_name, "老王");
        Ui.view(detail, R.id.pop_tv_confirm).performClick();
        assertTrue(Screens.shows(users, "老王"));

        Screens.tap(detail, R.id.delete_user);
        Ui.view(detail, R.id.checkbox).performClick();
        Ui.view(detail, R.id.btn_ok).performClick();
        AppLauncher.settle(300);
        Screens.smsCheck();
        assertTrue(AppLauncher.waitFor(() -> !StandIns.cloud().membersOf(StandIns.device().mac).contains(member)));
        assertTrue(AppLauncher.waitFor(() -> !space.exists()));
        assertTrue(AppLauncher.waitFor(() -> !Screens.screen(users).contains("老王")));
    }

    @Test
    public void usersMakeAdmin() {
        Activity main = Ui.main();
        String member = Ui.member("13800000002");
        Activity users = Screens.tap(main, "用户管理");
        Activity detail = Screens.tap(users, Ui.row(users, R.id.usermgr_rview, 0));
        Screens.tap(detail, R.id.detail_ll_transfer);
        Screens.confirm(detail);
        Screens.smsCheck();
        assertTrue(AppLauncher.waitFor(() -> member.equals(StandIns.cloud().adminOf(StandIns.device().mac))));
        Screens.click(Screens.pop().findViewById(R.id.pop_btn_ok));
        Activity select = AppLauncher.follow(detail, 1000);
        assertTrue(AppLauncher.describe(select), AppLauncher.describe(select).contains("DeviceSelectFragment"));
    }

    /** A missing image and one whose md5 differs fail; a good one restarts the device, which then runs the published version. */
    @Test
    public void firmwareUpgradeStatus() throws Exception {
        Activity sm = Screens.tap(Ui.main(), "系统管理");
        Activity missing = upgrade(sm, "/download_sgai/no-such-firmware.bin", "");
        assertTrue(AppLauncher.waitFor(missing::isFinishing));
        java.nio.file.Files.write(StandIns.device().file("/mnt/nas/fw.bin").toPath(), "firmware".getBytes());
        Activity corrupt = upgrade(sm, "/download_sgai/fw.bin", "bae60998ffe4923b131e3d6e4c19993e");
        assertTrue(AppLauncher.waitFor(corrupt::isFinishing));
        Activity upgrade = upgrade(sm, "/download_sgai/fw.bin", "74b5b5e9570efc5c0553bb327cd41940");
        assertTrue(Screens.shows(upgrade, "设备重启中"));

        Activity home = Ui.home(); // the screen reads the device info the main page stored on its last refresh
        assertTrue(AppLauncher.waitFor(() -> "1.0.1".equals(SharedUtil.instance()
                .getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class).getSoftVersion())));
        Activity again = Screens.tap(home, "系统管理");
        assertTrue(Screens.shows(again, "V1.0.1"));
    }

    /** A firmware (md5 given) published at that path of the device's own server, and the user upgrading to it. */
    private static Activity upgrade(Activity sm, String path, String md5) {
        Map<String, Object> firmware = new HashMap<>();
        firmware.put("versionCode", "1.0.1");
        firmware.put("url", "http://" + ApiConstant.LAN_HOST + path);
        firmware.put("md5", md5);
        StandIns.cloud().publishDeviceVersion(firmware);
        Screens.tap(sm, R.id.sysmgr_ll_firmware);
        AppLauncher.waitFor(Screens::popShown);
        Screens.pop().findViewById(R.id.pop_btn_ok).performClick();
        Activity upgrade = AppLauncher.follow(sm, 1000);
        assertTrue(AppLauncher.describe(upgrade), AppLauncher.describe(upgrade).contains("UpgradeStatusFragment"));
        return upgrade;
    }

    @Test
    public void memberIsNotOfferedDeviceSettings() {
        Ui.start();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        Ui.member("13800000002");
        AppLauncher.signIn("13800000002", false);
        Activity apps = Screens.tap(Ui.home(), R.id.main_ll_moreapp);
        assertTrue(Screens.shows(apps, "数据备份"));
        for (String setting : new String[]{"用户管理", "系统管理", "网络管理", "DLNA设置", "访客Wi-Fi", "Samba共享"}) {
            assertFalse(setting, Screens.screen(apps).contains(setting));
        }
    }
}

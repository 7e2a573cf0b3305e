package com.dorlelin.clouddisk.login;

import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.activity.OffLineLoginDescribActivity;
import com.dorlelin.clouddisk.business.system_mgr.fragment.FileShareFragment;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflineHelpTest {

    /** From the device's file-share settings: the offline-login help names the device's LAN address. */
    @Test
    public void helpPageShowsTheLanAddress() {
        Activity main = Flow.mainPage("13800000010");
        ActivityHelper.getInstance().startActivity(main, new FileShareFragment());
        Activity share = Screens.reach(main, FileShareFragment.class);
        Activity help = Screens.tap(share, R.id.fileshare_ll_offline_login, OffLineLoginDescribActivity.class);
        String mobile = Screens.text(help, R.id.activity_offline_login_describe_layout_mobile);
        String pc = Screens.text(help, R.id.activity_offline_login_describe_layout_pc);
        assertTrue(mobile, mobile.contains("内网地址" + ApiConstant.LAN_HOST + "直接访问"));
        assertTrue(pc, pc.contains("输入" + ApiConstant.LAN_HOST + "，"));
        assertTrue(AppLauncher.texts(help.getWindow().getDecorView()).contains("离线登录"));
    }
}

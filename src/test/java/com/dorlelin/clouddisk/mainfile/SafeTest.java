package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.safe.SafeFragment;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SafeTest {

    static final String SAFE = "/mnt/nas/.proteced_files/10001";

    /** The safe box password is set, a file copied in (sealed), the box entered and browsed, the password changed, then reset. */
    @Test
    public void safeBoxSetEnterBrowseChangeAndReset() {
        Activity main = Nas.main();
        Nas.put(Nas.HOME + "/文件/密.txt", "secret");
        Activity set = Screens.tap(main, "保险箱");
        View v = set.getWindow().getDecorView();
        Screens.type(v, R.id.set_et_pw1, "abcd1234");
        Screens.type(v, R.id.set_et_pw2, "abcd9999");
        Screens.click(set.findViewById(R.id.set_cbox));
        Screens.click(set.findViewById(R.id.set_btn_ok));
        assertTrue(Nas.toasted("密码不一致"));
        Screens.type(v, R.id.set_et_pw2, "abcd1234");
        Screens.click(set.findViewById(R.id.set_btn_ok));
        Activity safe = AppLauncher.follow(set, 1000);
        assertEquals(SafeFragment.class, Screens.top(safe).getClass());
        Screens.back(safe);
        Screens.back(set);

        Activity files = Nas.folder(main, "文件");
        Nas.select(files, R.id.file_rview, "密.txt");
        Screens.click(files.findViewById(R.id.pop_ll_copy));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_safe));
        Screens.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.keep));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(SAFE + "/密.txt").isFile()));
        assertNotEquals("secret", FileOperationsTest.read(SAFE + "/密.txt"));
        Screens.back(files);

        Activity enter = Screens.tap(main, "保险箱");
        Screens.type(enter.getWindow().getDecorView(), R.id.login_et_pw, "abcd0000");
        Screens.click(enter.findViewById(R.id.login_btn_ok));
        assertTrue(Nas.toasted("密码不正确，请重新输入"));
        Screens.type(enter.getWindow().getDecorView(), R.id.login_et_pw, "abcd1234");
        Screens.click(enter.findViewById(R.id.login_btn_ok));
        Activity box = AppLauncher.follow(enter, 1000);
        Screens.back(enter);
        assertTrue(AppLauncher.waitFor(() -> Screens.names(box.findViewById(R.id.safe_rview)).contains("密.txt")));

        Screens.click(box.findViewById(R.id.iv_set));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_modify));
        Screens.smsCheck();
        Activity modify = AppLauncher.follow(box, 1000);
        Screens.type(modify.getWindow().getDecorView(), R.id.modify_et_pw, "efgh5678");
        Screens.type(modify.getWindow().getDecorView(), R.id.modify_et_repw, "efgh5678");
        Screens.click(modify.findViewById(R.id.modify_btn_ok));
        assertTrue(AppLauncher.waitFor(modify::isFinishing));
        Screens.back(modify);
        Screens.back(box);
        assertTrue(AppLauncher.waitFor(() -> "efgh5678".equals(DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw())));

        Activity again = Screens.tap(main, "保险箱");
        Screens.click(again.findViewById(R.id.safe_tv_reset));
        Screens.confirm(again);
        Screens.smsCheck();
        assertTrue(Nas.toasted("重置成功"));
        assertTrue(again.findViewById(R.id.safe_ll_set).isShown());
        assertTrue(AppLauncher.waitFor(() -> DeviceOperatorHelper.getDeviceInfoEntity().getProtectPsw().isEmpty()));
    }
}

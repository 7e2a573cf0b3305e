package com.dorlelin.clouddisk.views;

import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.system_mgr.fragment.UpgradeStatusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device check-up: run from the main page, scored, a row fixed, run again on a changed disk, and the newer firmware offered. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @Test
    public void checkUpScoresFixesAndOffersFirmware() {
        com.dorlelin.clouddisk.business.main.MainActivity main = Views.main();
        Map<String, Object> firmware = new HashMap<>();
        firmware.put("versionCode", "1.1.0");
        firmware.put("content", "修复已知问题");
        firmware.put("md5", "0123456789abcdef");
        StandIns.cloud().publishDeviceVersion(firmware);
        Activity on = Views.open(main, "exam");

        Screens.click(on.findViewById(R.id.exam_hint_btn));
        AppLauncher.waitFor(() -> on.findViewById(R.id.exam_fl_content).isShown());
        // stand-in: all on but disk sleep and Wi-Fi strength; firmware behind
        assertEquals("75", Screens.text(on, R.id.exam_tv_fraction));
        assertEquals("有新的固件版本待升级", Screens.text(on, R.id.device_tv_status04));
        assertEquals("未开启", Screens.text(on, R.id.nas_tv_status04));
        assertEquals("标准模式", Screens.text(on, R.id.net_tv_status04));

        Screens.click(on.findViewById(R.id.nas_fl_statuserror04));
        AppLauncher.waitFor(() -> "已开启".equals(Screens.text(on, R.id.nas_tv_status04)));
        assertEquals("80", Screens.text(on, R.id.exam_tv_fraction));

        Activity again = Views.open(main, "exam"); // opened while the main page still sees a normal disk
        StandIns.device().diskStatus(10); // the disk turns abnormal: its four rows score nothing
        Screens.click(again.findViewById(R.id.exam_hint_btn));
        AppLauncher.waitFor(() -> again.findViewById(R.id.exam_fl_content).isShown());
        assertEquals("已插入硬盘但未初始化", Screens.text(again, R.id.nas_tv_status01));
        assertEquals("45", Screens.text(again, R.id.exam_tv_fraction));

        Screens.click(again.findViewById(R.id.device_tv_statuserror04));
        assertEquals("V1.1.0", Screens.text(Screens.pop(), R.id.pop_tv_version));
        assertEquals("修复已知问题", Screens.text(Screens.pop(), R.id.pop_tv_content));
        Screens.click(Screens.pop().findViewById(R.id.pop_btn_ok));
        Activity next = AppLauncher.follow(again, 1000);
        assertTrue(AppLauncher.describe(next), AppLauncher.topFragment(next) instanceof UpgradeStatusFragment);
    }
}

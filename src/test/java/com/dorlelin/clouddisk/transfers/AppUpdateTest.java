package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.content.Intent;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.activity.AppUpgradeActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /** A newer app version published on the cloud is offered at start, downloaded by AppUpgradeActivity and handed to the installer. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Activity main = Phone.signedIn();
        File apk = Phone.nasFile(Phone.home() + "/release/app-release.apk", 3);
        Map<String, Object> version = new HashMap<>();
        version.put("versionCode", 999);
        version.put("versionName", "9.9.9");
        version.put("url", "http://" + System.getProperty("clouddisk.lan.host") + "/download_sgai/" + AppConstant.USER_ID + "/release/app-release.apk");
        version.put("size", apk.length());
        version.put("fileName", "app-release.apk");
        version.put("upgradeMethod", 1);
        version.put("content", "修复已知问题");
        StandIns.cloud().publishAppVersion(version);
        AppLauncher.hostServices(FileDownloadService.SeparateProcessService.class); // declared by the library's manifest on a phone
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // a phone with room to spare

        Screens.tap(main, "跳过"); // the first-start tour is done, so the next start checks for updates
        main = AppLauncher.launch();
        Screens.shows(Screens.pop(), "修复已知问题");
        assertTrue(AppLauncher.describe(main), Screens.shows(Screens.pop(), "9.9.9"));
        Screens.pop().findViewById(R.id.pop_btn_ok).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AppUpgradeActivity.class.getName(), open.getComponent().getClassName());
        Activity upgrade = Robolectric.buildActivity(AppUpgradeActivity.class, open).setup().get();
        assertTrue(AppLauncher.waitFor(upgrade::isFinishing));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(AppConstant.SDCard_PATH, "Download/app-release.apk").toPath()));
    }
}

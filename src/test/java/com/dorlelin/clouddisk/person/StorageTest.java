package com.dorlelin.clouddisk.person;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.activity.Community_Web_Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @After
    public void oldFirmware() {
        System.clearProperty("standin.device.softVersion");
    }

    @Test
    public void storageAndGarbageCleanUp() throws IOException {
        System.setProperty("standin.device.softVersion", "5.1.8");
        Activity main = Ui.main();
        String gone = Ui.member("13800000002");
        File left = StandIns.device().file("/mnt/nas/" + gone);
        assertTrue(left.mkdirs());
        Files.write(new File(left, "旧照片.jpg").toPath(), new byte[90 * 1024]);
        Activity users = Screens.tap(main, "用户管理");
        Activity detail = Screens.tap(users, Ui.row(users, R.id.usermgr_rview, 0));
        Screens.tap(detail, R.id.detail_btn_delete);
        Ui.view(detail, R.id.ok).performClick();
        AppLauncher.settle(300);
        Screens.smsCheck();
        assertTrue(AppLauncher.waitFor(() -> !StandIns.cloud().membersOf(StandIns.device().mac).contains(gone)));
        assertTrue(left.exists());

        Activity storage = Screens.tap(Screens.tap(main, "系统管理"), R.id.sysmgr_ll_storage);
        assertTrue(AppLauncher.waitFor(() -> !Screens.text(storage, R.id.storage_tv_time).isEmpty()));
        assertEquals("0小时", Screens.text(storage, R.id.storage_tv_time)); // the disk has run for less than an hour
        assertEquals("正常", Screens.text(storage, R.id.storage_tv_smarttype));
        Screens.click(Ui.view(storage, R.id.storage_switch));
        assertTrue(AppLauncher.waitFor(() -> (Integer) StandIns.device().setting("autoSleep") == 1));
        Activity garbage = Screens.tap(storage, R.id.garbagement);
        assertTrue(Screens.screen(garbage), Screens.shows(garbage, "已使用:90.00KB"));
        Ui.row(garbage, R.id.recyclerView, 0).findViewById(R.id.delete).performClick();
        AppLauncher.settle(300);
        Ui.view(garbage, R.id.ok).performClick();
        assertTrue(AppLauncher.waitFor(() -> !left.exists()));
        assertTrue(AppLauncher.waitFor(() -> Ui.view(garbage, R.id.nodata).isShown()));
    }

    @Test
    public void communityPageWithPictureChooser() {
        Activity apps = Screens.tap(Ui.main(), R.id.main_ll_moreapp);
        Activity community = Screens.tap(apps, "创意社区");
        assertTrue(AppLauncher.describe(community), community instanceof Community_Web_Activity);
        WebView web = Ui.view(community, R.id.web);
        Ui.albumHolds("shot.jpg");
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::set, null);
        assertTrue(AppLauncher.waitFor(() -> picked.get() != null));
        assertEquals(1, picked.get().length);
    }
}

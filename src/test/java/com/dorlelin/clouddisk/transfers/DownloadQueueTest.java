package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.safe.SafeFragment;
import com.dorlelin.clouddisk.business.task.fragment.DownloadFragment;
import com.dorlelin.clouddisk.business.task.fragment.DownloadFragment_1;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.EdsCipher;
import standin.StandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    /**
     * A file of my files is downloaded over mobile data, paused part way, resumed from where it stopped, and opened
     * once done. The tunnel's link is slow (Phone.slowTunnel), so the download lasts the seconds the app needs to show
     * its speed and save how far it got, whatever the disk's speed.
     */
    @Test
    public void downloadPauseResumeAndOpen() throws Exception {
        Activity main = Phone.signedIn();
        File onNas = Phone.nasFile(Phone.home() + "/文件/report.txt", 24);
        Activity files = filesFolderOverSlowTunnel(main);
        View list = files.findViewById(R.id.file_rview);
        AppLauncher.waitFor(() -> Screens.row(list, "report.txt") != null);
        Screens.row(list, "report.txt").findViewById(R.id.item_ll_checked).performClick();
        AppLauncher.settle(300);
        Activity tasks;
        synchronized (StandIns.cloud()) { // the NAS has not answered yet
            files.findViewById(R.id.pop_ll_download).performClick();
            Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok)); // yes, over mobile data
            AppLauncher.settle(300);
            main.findViewById(R.id.main_iv_updown).performClick();
            tasks = AppLauncher.follow(main, 1000);
            ((TabHost) tasks.findViewById(android.R.id.tabhost)).setCurrentTab(1); // the tab 下载
            AppLauncher.settle(500);
            assertTrue(AppLauncher.describe(tasks), Screens.shows(tasks, "排队等待中"));
        }
        View root = tasks.getWindow().getDecorView();
        assertTrue(AppLauncher.describe(tasks), Screens.shows(tasks, "MB/s"));
        Screens.row(root, "report.txt").findViewById(R.id.stauts).performClick();
        assertTrue(AppLauncher.describe(tasks), Screens.shows(tasks, "暂停中"));
        File local = new File(AppConstant.LOCAL_DOWNLOAD_PATH, "report.txt");
        long stoppedAt = local.length();
        assertTrue(stoppedAt > 0 && stoppedAt < onNas.length());

        Screens.row(root, "report.txt").findViewById(R.id.stauts).performClick();
        boolean done;
        long before;
        do { // wait while it moves on
            before = local.length();
            done = AppLauncher.waitFor(() -> local.length() == onNas.length() && Screens.byText(root, "report.txt") == null);
        } while (!done && local.length() > before);
        assertTrue(local.length() + " of " + onNas.length() + " on " + AppLauncher.describe(tasks), done);
        assertArrayEquals(Files.readAllBytes(onNas.toPath()), Files.readAllBytes(local.toPath()));

        Screens.tap(tasks, "已下载");
        AppLauncher.waitFor(() -> Screens.byText(root, "report.txt") != null);
        Screens.row(root, "report.txt").performClick();
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
    }

    /** With one download going and one paused, 全部开始 resumes the paused one only: pausing the other then stops it. */
    @Test
    public void startAllLeavesTheRunningDownloadAlone() throws Exception {
        Activity main = Phone.signedIn();
        Phone.nasFile(Phone.home() + "/文件/a.txt", 32);
        Phone.nasFile(Phone.home() + "/文件/b.txt", 32);
        Activity files = filesFolderOverSlowTunnel(main);
        View list = files.findViewById(R.id.file_rview);
        AppLauncher.waitFor(() -> Screens.row(list, "b.txt") != null);
        Screens.row(list, "a.txt").findViewById(R.id.item_ll_checked).performClick();
        Screens.row(list, "b.txt").findViewById(R.id.item_ll_checked).performClick();
        AppLauncher.settle(300);
        files.findViewById(R.id.pop_ll_download).performClick();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok)); // yes, over mobile data
        AppLauncher.settle(300);
        main.findViewById(R.id.main_iv_updown).performClick();
        Activity tasks = AppLauncher.follow(main, 1000);
        ((TabHost) tasks.findViewById(android.R.id.tabhost)).setCurrentTab(1); // the tab 下载
        View root = tasks.getWindow().getDecorView();
        assertTrue(AppLauncher.describe(tasks), AppLauncher.waitFor(() -> Screens.row(root, "a.txt") != null
                && Screens.screen(Screens.row(root, "a.txt")).contains("MB/s")
                && Screens.screen(Screens.row(root, "b.txt")).contains("MB/s")));
        Screens.click(Screens.row(root, "b.txt").findViewById(R.id.stauts));
        assertTrue(AppLauncher.describe(tasks), Screens.shows(tasks, "暂停中"));

        View startAll = Phone.view(tasks, DownloadFragment_1.class).findViewById(R.id.upload_ll_start);
        assertTrue(AppLauncher.waitFor(startAll::isClickable));
        Screens.click(startAll); // 全部开始
        Screens.click(Screens.row(root, "a.txt").findViewById(R.id.stauts));
        assertTrue(AppLauncher.describe(tasks), AppLauncher.waitFor(() -> Screens.screen(Screens.row(root, "a.txt")).contains("暂停中")));
        File local = new File(AppConstant.LOCAL_DOWNLOAD_PATH, "a.txt");
        long stoppedAt = local.length();
        AppLauncher.settle(3000);
        assertEquals(stoppedAt, local.length());
    }

    /** A file of the safe box, kept encrypted on the NAS, comes down decrypted with the app's key. */
    @Test
    public void safeBoxFileComesDownDecrypted() throws Exception {
        Activity main = Phone.signedIn();
        byte[] plain = "账户：6222 0000 1111 2222".getBytes(StandardCharsets.UTF_8);
        File sealed = Phone.nas("/mnt/nas/.proteced_files/" + AppConstant.USER_ID + "/secret.txt");
        sealed.getParentFile().mkdirs();
        Files.write(sealed.toPath(), EdsCipher.encrypt(plain, AppConstant.key));

        ActivityHelper.getInstance().startActivity(main, new SafeFragment()); // as after the safe box password
        Activity safe = AppLauncher.follow(main, 1000);
        View list = safe.findViewById(R.id.safe_rview);
        assertTrue(AppLauncher.describe(safe), AppLauncher.waitFor(() -> Screens.row(list, "secret.txt") != null));
        Screens.row(list, "secret.txt").findViewById(R.id.item_ll_checked).performClick();
        AppLauncher.settle(300);
        safe.findViewById(R.id.pop_ll_download).performClick();
        File local = new File(AppConstant.LOCAL_SAFE_PATH, "secret.txt");
        assertTrue(AppLauncher.waitFor(() -> local.length() == plain.length));
        assertArrayEquals(plain, Files.readAllBytes(local.toPath()));
    }

    /** Exactly one page (30) of paused downloads stays listed when a load-more finds no next page. */
    @Test
    public void fullPageOfDownloadsStaysAfterAnEmptyLoadMore() {
        Activity main = Phone.signedIn();
        for (int i = 0; i < 30; i++) {
            FileDownloadEntity task = new FileDownloadEntity();
            task.setName("part" + i + ".bin");
            task.setSize(1 << 20);
            task.setDownSize(1 << 19);
            task.setStatus(0);
            task.setTaskCreateDate(i);
            task.setUserId(AppConstant.USER_ID);
            task.setDeviceMac(AppConstant.DEVICE_MAC);
            task.save();
        }
        main.findViewById(R.id.main_iv_updown).performClick();
        Activity tasks = AppLauncher.follow(main, 1000);
        ((TabHost) tasks.findViewById(android.R.id.tabhost)).setCurrentTab(1); // the tab 下载
        AppLauncher.settle(500);
        View downloading = Phone.view(tasks, DownloadFragment_1.class);
        assertTrue(AppLauncher.describe(tasks), AppLauncher.waitFor(() -> Screens.row(downloading, "part0.bin") != null));
        SmartRefreshLayout refresh = downloading.findViewById(R.id.refresh);
        RecyclerView list = downloading.findViewById(R.id.upload_rview);
        list.scrollToPosition(29);
        AppLauncher.settle(100);
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0)); // a pull up at the end
        refresh.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 100, 0));
        assertTrue(refresh.isLoading());
        assertTrue(AppLauncher.waitFor(() -> !refresh.isLoading()));
        AppLauncher.settle(1000);
        assertTrue(AppLauncher.describe(tasks), downloading.findViewById(R.id.upload_ll_content).isShown());
    }

    /** A download that fails while 已下载 is shown, and one that finishes while 已失败 is shown, keep the other tab's dot lit. */
    @Test
    public void dotStaysUntilItsTabIsSeen() {
        Activity main = Phone.signedIn();
        main.findViewById(R.id.main_iv_updown).performClick();
        Activity tasks = AppLauncher.follow(main, 1000);
        ((TabHost) tasks.findViewById(android.R.id.tabhost)).setCurrentTab(1); // the tab 下载
        AppLauncher.settle(500);
        View downloads = Phone.view(tasks, DownloadFragment.class);
        ViewPager pages = downloads.findViewById(R.id.download_viewpager);
        View doneDot = downloads.findViewById(R.id.red_b), failedDot = downloads.findViewById(R.id.red_c);

        pages.setCurrentItem(1); // 已下载
        AppLauncher.settle(300);
        saveDownload("lost.bin", 3);
        assertTrue(AppLauncher.waitFor(() -> failedDot.getVisibility() == View.VISIBLE));
        assertFalse(AppLauncher.waitFor(() -> failedDot.getVisibility() != View.VISIBLE));

        pages.setCurrentItem(2); // 已失败
        assertTrue(AppLauncher.waitFor(() -> failedDot.getVisibility() != View.VISIBLE));
        saveDownload("got.bin", 2);
        assertTrue(AppLauncher.waitFor(() -> doneDot.getVisibility() == View.VISIBLE));
        assertFalse(AppLauncher.waitFor(() -> doneDot.getVisibility() != View.VISIBLE));
    }

    private static void saveDownload(String name, int status) {
        FileDownloadEntity task = new FileDownloadEntity();
        task.setName(name);
        task.setStatus(status);
        task.setTaskFinishDate(System.currentTimeMillis());
        task.setUserId(AppConstant.USER_ID);
        task.setDeviceMac(AppConstant.DEVICE_MAC);
        task.save();
    }

    /** Away from home (the app maps the tunnel on a new local port) over a slow link: 我的文件's folder 文件 opened. */
    private static Activity filesFolderOverSlowTunnel(Activity main) throws Exception {
        String wifiTunnel = SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST);
        AppLauncher.onMobileData(false);
        assertTrue(AppLauncher.waitFor(() -> !wifiTunnel.equals(SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST))));
        Phone.slowTunnel();
        Activity files = Screens.tap(main, "我的文件");
        View list = files.findViewById(R.id.file_rview);
        AppLauncher.waitFor(() -> Screens.row(list, "文件") != null);
        Screens.row(list, "文件").performClick();
        return files;
    }
}

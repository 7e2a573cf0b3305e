package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.offline_download.OffineCompletedFragment;
import com.dorlelin.clouddisk.business.offline_download.OffineFailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    /** The device fetches a pasted link into 离线下载 (listed as done); a torrent from the phone goes up and, with no BT on the stand-in, is listed as failed. */
    @Test
    public void linkAndTorrentTasksOnTheDevice() throws Exception {
        Activity main = Phone.signedIn();
        File source = Phone.nasFile(Phone.home() + "/share/movie.mp4", 2);
        Phone.phoneFile("Download/linux.torrent", 300);

        Screens.row(main.getWindow().getDecorView(), "离线下载").performClick();
        Activity offline = AppLauncher.follow(main, 1000);
        offline.getWindow().getDecorView().findViewById(R.id.checkbox).performClick(); // the notice, read
        offline.getWindow().getDecorView().findViewById(R.id.btn_ok).performClick();

        Activity add = Screens.tap(offline, R.id.main_btn_add);
        String link = "http://" + System.getProperty("clouddisk.lan.host") + "/download_sgai/" + Phone.home().substring(9) + "/share/movie.mp4";
        ((EditText) add.findViewById(R.id.input)).setText("看这个 " + link);
        AppLauncher.settle(1600);
        add.findViewById(R.id.download).performClick();
        AppLauncher.settle(500);
        assertTrue(add.isFinishing());

        add = Screens.tap(offline, R.id.main_btn_add);
        add.findViewById(R.id.select_seed).performClick();
        AppLauncher.settle(300);
        Activity picker = Screens.tap(add, R.id.local);
        View list = picker.findViewById(R.id.file_rview);
        Phone.pick(list, "Download", false);
        Phone.pick(list, "linux.torrent", false);
        add.findViewById(R.id.download).performClick();
        AppLauncher.settle(500);
        assertTrue(add.isFinishing());

        File fetched = Phone.nas(Phone.home() + "/离线下载/movie.mp4");
        assertTrue(AppLauncher.waitFor(() -> fetched.length() == source.length()));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(fetched.toPath()));
        assertTrue(Phone.nas(Phone.home() + "/离线下载/torrent/linux.torrent").isFile());
        Screens.tap(offline, "已完成");
        View done = Phone.view(offline, OffineCompletedFragment.class);
        assertTrue(AppLauncher.describe(offline), AppLauncher.waitFor(() -> Screens.row(done, "movie.mp4") != null));
        Screens.tap(offline, "已失败");
        View failed = Phone.view(offline, OffineFailFragment.class);
        assertTrue(AppLauncher.describe(offline), AppLauncher.waitFor(() -> Screens.row(failed, "linux.torrent") != null));
    }
}

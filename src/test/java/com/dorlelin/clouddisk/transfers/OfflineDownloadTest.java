package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.offline_download.OffineCompletedFragment;
import com.dorlelin.clouddisk.business.offline_download.OffineDownloadingFragment;
import com.dorlelin.clouddisk.business.offline_download.OffineFailFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.jl.base.http.ServiceFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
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

    /** 55 tasks in each tab (paused, done, failed): a pull up at the end of the first 50 brings the other 5, and they stay. */
    @Test
    public void secondPageStaysListed() throws Exception {
        Activity main = Phone.signedIn();
        ServerSocket silent = new ServerSocket(0, 100, InetAddress.getLoopbackAddress()); // takes links, never answers
        List<String> paused = new ArrayList<>(), done = new ArrayList<>(), failed = new ArrayList<>();
        for (int i = 0; i < 55; i++) {
            paused.add("http://127.0.0.1:" + silent.getLocalPort() + "/p" + i);
            File file = Phone.nas(Phone.home() + "/share/d" + i);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
            done.add("http://" + System.getProperty("clouddisk.lan.host") + "/download_sgai/" + Phone.home().substring(9) + "/share/d" + i);
            failed.add("magnet:?xt=urn:btih:" + i);
        }
        device("ADD_DOWNLOAD_TASK", "fileList", links(paused));
        device("SET_ALL_DOWNLOAD_TASK", "state", 0, "control", 1);
        device("ADD_DOWNLOAD_TASK", "fileList", links(done));
        device("ADD_DOWNLOAD_TASK", "fileList", links(failed));

        Screens.row(main.getWindow().getDecorView(), "离线下载").performClick();
        Activity offline = AppLauncher.follow(main, 1000);
        offline.getWindow().getDecorView().findViewById(R.id.checkbox).performClick();
        offline.getWindow().getDecorView().findViewById(R.id.btn_ok).performClick();
        secondPageStays(Phone.view(offline, OffineDownloadingFragment.class));
        Screens.tap(offline, "已完成");
        secondPageStays(Phone.view(offline, OffineCompletedFragment.class));
        Screens.tap(offline, "已失败");
        secondPageStays(Phone.view(offline, OffineFailFragment.class));
        silent.close();
    }

    private static void secondPageStays(View tab) {
        TextView size = tab.findViewById(R.id.size);
        assertTrue(size.getText().toString(), AppLauncher.waitFor(() -> size.getText().toString().equals("任务数(50)")));
        SmartRefreshLayout refresh = tab.findViewById(R.id.refresh);
        ((RecyclerView) tab.findViewById(R.id.recyclerview)).scrollToPosition(49);
        AppLauncher.settle(100);
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0)); // a pull up at the end
        refresh.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 100, 0));
        assertTrue(size.getText().toString(), AppLauncher.waitFor(() -> size.getText().toString().equals("任务数(55)")));
        assertFalse(size.getText().toString(), AppLauncher.waitFor(() -> !size.getText().toString().equals("任务数(55)")));
    }

    private static List<Map<String, Object>> links(List<String> urls) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String url : urls) {
            Map<String, Object> file = new HashMap<>();
            file.put("url", url);
            file.put("type", url.startsWith("magnet:") ? 2 : 1);
            list.add(file);
        }
        return list;
    }

    private static void device(String cmdType, Object... kv) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", cmdType);
        params.put("userId", AppConstant.USER_ID);
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        ServiceFactory.createDeviceServer(IDeviceService.class, null).operation(params).blockingFirst();
    }
}

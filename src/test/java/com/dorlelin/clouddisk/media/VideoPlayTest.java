package com.dorlelin.clouddisk.media;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.cast.dlna.dmc.DLNACastManager;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.business.safe.SafeFragment;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;

import standin.EdsCipher;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /**
     * Home "视频", a video played: its playlist, the spot it was left at, a subtitle from the NAS, a cast to the TV (a
     * new search lists only the TVs still on), and another episode cast from the cast control, its address encoded too
     * (the first cast's polling then ends).
     */
    @Test
    public void playlistResumeSubtitleAndCast() throws Exception {
        Activity main = Media.main();
        Files.copy(Media.nas("视频/示例.mp4").toPath(), Media.nas("视频/第二集.mp4").toPath());
        // the older episode, so second in the newest-first list (the sample and its copy often share one tick of the file's clock)
        Media.nas("视频/示例.mp4").setLastModified(Media.nas("视频/第二集.mp4").lastModified() - 60000);
        Files.write(Media.nas("视频/示例.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\n你好\n".getBytes("UTF-8"));
        Activity videos = Screens.tap(main, "视频");
        Activity player = Screens.tap(videos, "示例.mp4");
        assertTrue(player instanceof VideoPlayActivityNew);
        Screens.tap(player, R.id.go_fast);
        Screens.tap(player, R.id.go_fast);
        assertTrue(Screens.screen(player), Screens.shows(player, "00:30"));
        Screens.tap(player, "选集");
        Screens.tap(player, "1、第二集.mp4");
        assertEquals("第二集.mp4", ((TextView) player.findViewById(R.id.title)).getText().toString());
        Screens.back(player);

        player = Screens.tap(videos, "示例.mp4");
        assertTrue(Screens.screen(player), Screens.shows(player, "00:30"));
        Screens.tap(player, R.id.menu);
        Screens.tap(player, "字幕");
        assertFalse(Screens.screen(player).contains("显示字幕"));
        Screens.tap(player, "外挂字幕");
        Screens.tap(player, "示例.srt");
        Screens.tap(player, "字幕");
        assertTrue(Screens.screen(player), Screens.screen(player).contains("显示字幕"));
        Screens.tap(player, "取消");
        Screens.tap(player, "取消");

        Screens.tap(player, R.id.tv);
        assertTrue(Screens.shows(player, "客厅电视"));
        ((List<?>) ReflectionHelpers.getField(DLNACastManager.getInstance(), "renderers")).clear(); // the TV switched off
        Screens.click(player, "重新搜索");
        assertFalse(Screens.screen(player), Screens.screen(player).contains("客厅电视"));
        DLNACastManager.getInstance().announce(Media.TV);
        Screens.click(player, "重新搜索");
        Screens.tap(player, "客厅电视");
        assertTrue(Screens.screen(player), Screens.shows(player, "投屏成功"));
        assertEquals(ApiConstant.Base_Intranet_IP + "/download_sgai/" + AppConstant.USER_ID + "/%E8%A7%86%E9%A2%91/%E7%A4%BA%E4%BE%8B.mp4",
                DLNACastManager.getInstance().castUri());

        ScheduledExecutorService firstPoll = ((VideoPlayActivityNew) player).mScheduledExecutorService;
        Screens.tap(player, R.id.anthology);
        Screens.tap(player, "1、第二集.mp4");
        AppLauncher.settle(1500);
        assertTrue(DLNACastManager.getInstance().castUri(), DLNACastManager.getInstance().castUri().endsWith("/%E7%AC%AC%E4%BA%8C%E9%9B%86.mp4"));
        assertTrue(firstPoll.isShutdown());
    }

    /**
     * Encrypted videos of the safe box: one is downloaded and, only once decrypted, kept as its local copy and played;
     * another picked from "选集" then comes from the NAS as well.
     */
    @Test
    public void safeBoxVideoDecryptedThenAnotherPicked() throws Exception {
        Activity main = Media.main();
        byte[] plain = Files.readAllBytes(Media.nas("视频/示例.mp4").toPath());
        File safe = StandIns.device().file("/mnt/nas/.proteced_files/" + AppConstant.USER_ID);
        safe.mkdirs();
        Files.write(new File(safe, "甲.mp4").toPath(), EdsCipher.encrypt(plain, AppConstant.key));
        Files.write(new File(safe, "乙.mp4").toPath(), EdsCipher.encrypt(plain, AppConstant.key));
        ActivityHelper.getInstance().startActivity(main, new SafeFragment()); // as after the safe box password
        Activity box = AppLauncher.follow(main, 1000);
        View list = box.findViewById(R.id.safe_rview);
        assertTrue(AppLauncher.describe(box), AppLauncher.waitFor(() -> Screens.row(list, "乙.mp4") != null));

        CountDownLatch closed = new CountDownLatch(1); // the worker held, as when the app is closed before it decrypts
        HandlerUtils.postWorkHandler(() -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Activity player = Screens.tap(box, Screens.row(list, "甲.mp4", 0));
        assertTrue(player instanceof VideoPlayActivityNew);
        String downPath = ((DeviceFileEntity) player.getIntent().getSerializableExtra("DeviceFileEntity")).getDownPath();
        File local = new File(AppConstant.LOCAL_VIDEO_PATH, downPath.replace("/", "_"));
        assertTrue(AppLauncher.waitFor(() -> local.length() == plain.length + 8));
        AppLauncher.settle(500);
        String kept = SharedUtil.instance().getString(downPath, "");
        closed.countDown();
        assertEquals("", kept);
        assertTrue(AppLauncher.waitFor(() -> local.getPath().equals(SharedUtil.instance().getString(downPath, ""))));
        assertEquals(plain.length, local.length());

        List<DeviceFileEntity> episodes = JSON.parseArray(SharedUtil.instance().getString(AppConstant.ShareKey.VIDEO_LIST, ""), DeviceFileEntity.class);
        int at = episodes.get(0).getName().equals("乙.mp4") ? 1 : 2;
        Screens.tap(player, "选集");
        Screens.tap(player, at + "、乙.mp4");
        assertTrue(Screens.screen(player), AppLauncher.waitFor(() -> "乙.mp4".equals(((TextView) player.findViewById(R.id.title)).getText().toString())));
    }
}

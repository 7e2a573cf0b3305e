package com.dorlelin.clouddisk.media;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dk.floatingview.FloatWindow;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    /** Home "音乐", a song played: the player, its play list, the notification, and the floating control once back. */
    @Test
    public void playListNotificationAndFloatingControl() throws Exception {
        Activity main = Media.main();
        Files.copy(Media.nas("图片/风景.jpg").toPath(), Media.nas("音频/歌.mp3").toPath());
        Files.copy(Media.nas("图片/风景.jpg").toPath(), Media.nas("音频/曲二.mp3").toPath());
        // the older song, so second in the newest-first list (two copies often share one tick of the file's clock)
        Media.nas("音频/曲二.mp3").setLastModified(Media.nas("音频/歌.mp3").lastModified() - 60000);
        Activity songs = Screens.tap(main, "音乐");
        Activity player = Screens.tap(songs, "歌.mp3");
        assertTrue(player instanceof MusicPlayActivity);
        assertTrue(AppLauncher.waitFor(() -> SharedUtil.instance().getString("playMusicName", "").equals("歌.mp3")));
        assertEquals("歌", notificationTitle());

        Screens.tap(player, R.id.menu);
        Screens.tap(player, "2、曲二.mp3");
        assertTrue(AppLauncher.waitFor(() -> SharedUtil.instance().getString("playMusicName", "").equals("曲二.mp3")));
        assertEquals("曲二", notificationTitle());

        Activity front = Screens.tap(player, R.id.back);
        View floating = FloatWindow.get().getView();
        assertTrue(floating.isShown());
        assertEquals("曲二.mp3", ((TextView) floating.findViewById(R.id.name)).getText().toString());
        Screens.click(floating.findViewById(R.id.close));
        assertTrue(AppLauncher.waitFor(() -> !floating.isShown()));
    }

    /** The title the music notification shows. */
    private static String notificationTitle() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(3);
        View shown = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(R.id.tv_title)).getText().toString();
    }
}

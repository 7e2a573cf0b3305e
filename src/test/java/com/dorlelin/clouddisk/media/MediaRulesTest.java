package com.dorlelin.clouddisk.media;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.common.FullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    /** The timeline's folders: the screen survives being rebuilt (the phone turned), and its two own folders cannot be picked to hide. */
    @Test
    public void timelineFoldersAfterTurningThePhone() {
        Activity main = Media.main();
        Activity album = Screens.tap(main, "相册");
        Activity folders = Screens.tap(album, R.id.ll_custom_folder);
        Bundle state = new Bundle(); // the phone turned: the screen is saved, destroyed and built again
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(folders);
        system.callActivityOnStop(folders);
        system.callActivityOnSaveInstanceState(folders, state);
        system.callActivityOnDestroy(folders);
        Activity again = Robolectric.buildActivity(FullActivity.class, folders.getIntent()).setup(state).get();
        assertTrue(Screens.screen(again), Screens.shows(again, "个人空间/图片 | 我的备份 | 个人空间/我的备份"));

        Screens.click(Screens.row(again.getWindow().getDecorView(), "个人空间/图片", 0).findViewById(R.id.item_ll_checked));
        Screens.click(Screens.row(again.getWindow().getDecorView(), "个人空间/我的备份", 0).findViewById(R.id.item_ll_checked));
        assertFalse(Screens.screen(again), Screens.screen(again).contains("不显示")); // the timeline's own folders stay
    }

    /** The music screen opened with no play list saved (as from a stale notification) closes instead of failing. */
    @Test
    public void musicScreenWithoutPlayList() {
        AppLauncher.newPhone();
        AppLauncher.launch();
        Activity music = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        assertTrue(music.isFinishing());
    }

    /** Deleting the only photo of a list from its preview deletes it on the device and closes the preview. */
    @Test
    public void deletingTheLastPreviewedPhoto() {
        Activity main = Media.main();
        Activity photos = Screens.tap(main, "图片");
        Activity preview = Screens.tap(photos, "风景.jpg");
        assertTrue(Screens.screen(preview), Screens.screen(preview).contains("1/1"));
        Screens.tap(preview, R.id.more);
        Screens.tap(preview, "删除");
        assertTrue(AppLauncher.waitFor(() -> preview.isFinishing()));
        assertFalse(Media.nas("图片/风景.jpg").exists());
    }
}

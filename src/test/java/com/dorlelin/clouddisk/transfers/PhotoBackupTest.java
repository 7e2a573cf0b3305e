package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.os.Build;
import android.widget.CompoundButton;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.media.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest {

    /** The Camera album and the videos go to 我的备份/<model>; after the records are reset, the next start syncs them back from the device. */
    @Test
    public void albumsAndVideosBackedUpThenSyncedBack() throws Exception {
        Activity main = Phone.signedIn();
        Phone.media("DCIM/Camera/p1.jpg", "image/jpeg");
        Phone.media("DCIM/Camera/p2.jpg", "image/jpeg");
        Phone.media("Pictures/Screenshots/s1.png", "image/png");
        File video = Phone.media("DCIM/Camera/v1.mp4", "video/mp4");
        String backup = Phone.home() + "/我的备份/" + Build.MODEL + "/Camera";

        Screens.row(main.getWindow().getDecorView(), "数据备份").performClick();
        Activity hub = AppLauncher.follow(main, 1000);
        Activity screen = Screens.tap(hub, R.id.backup_ll_album);
        ((CompoundButton) screen.findViewById(R.id.img_switch)).setChecked(true);
        Activity albums = AppLauncher.follow(screen, 1000);
        AppLauncher.waitFor(() -> Screens.row(albums.findViewById(R.id.recyclerview), "Camera") != null);
        Screens.row(albums.findViewById(R.id.recyclerview), "Camera").performClick();
        albums.findViewById(R.id.confirm_backup).performClick();
        ((CompoundButton) screen.findViewById(R.id.video_switch)).setChecked(true);

        assertTrue(AppLauncher.waitFor(() -> Phone.nas(backup + "/p1.jpg").exists() && Phone.nas(backup + "/p2.jpg").exists()
                && Phone.nas(backup + "/v1.mp4").length() == video.length()));
        assertFalse(Phone.nas(Phone.home() + "/我的备份/" + Build.MODEL + "/Screenshots").exists());
        assertTrue(AppLauncher.describe(screen), Screens.shows(screen, "已备份3/3个文件"));

        screen.findViewById(R.id.reset_backup_record).performClick();
        Screens.confirm(screen);
        main = AppLauncher.launch(); // the next start reads what the device holds
        AppLauncher.settle(8000);
        Activity again = Screens.tap(Screens.tap(main, "数据备份"), R.id.backup_ll_album);
        assertTrue(AppLauncher.describe(again), Screens.shows(again, "已备份2/2个文件"));
        String[] held = Phone.nas(backup).list((d, n) -> !n.startsWith("."));
        Arrays.sort(held);
        assertArrayEquals(new String[]{"p1.jpg", "p2.jpg", "v1.mp4"}, held); // nothing went up twice
    }

    /** Opened again, the album picker ticks only the album chosen before, not one whose path begins the chosen one's. */
    @Test
    public void pickerReopenedTicksOnlyTheChosenAlbum() throws Exception {
        Activity main = Phone.signedIn();
        Phone.media("DCIM/Camera/p1.jpg", "image/jpeg");
        Phone.media("DCIM/Camera/Burst/b1.jpg", "image/jpeg");

        Screens.row(main.getWindow().getDecorView(), "数据备份").performClick();
        Activity hub = AppLauncher.follow(main, 1000);
        Activity screen = Screens.tap(hub, R.id.backup_ll_album);
        ((CompoundButton) screen.findViewById(R.id.img_switch)).setChecked(true);
        Activity albums = AppLauncher.follow(screen, 1000);
        AppLauncher.waitFor(() -> Screens.row(albums.findViewById(R.id.recyclerview), "Burst") != null);
        Screens.row(albums.findViewById(R.id.recyclerview), "Burst").performClick();
        albums.findViewById(R.id.confirm_backup).performClick();
        AppLauncher.settle(300);

        Activity again = Screens.tap(screen, R.id.album);
        AppLauncher.waitFor(() -> Screens.row(again.findViewById(R.id.recyclerview), "Camera") != null);
        assertTrue(AppLauncher.describe(again), Screens.shows(again, "确认备份所选相册（1）"));
        again.findViewById(R.id.confirm_backup).performClick();
        AppLauncher.settle(300);
        assertTrue(AppLauncher.describe(screen), Screens.shows(screen, "已经选择 Burst、共1个相册"));
    }

    /** Video backup turned off part way stops the upload; turned on again, the video lands whole, once. */
    @Test
    public void videoBackupTurnedOffStopsAndOnResumes() throws Exception {
        Activity main = Phone.signedIn();
        File video = Media.scanned(Phone.phoneFile("DCIM/Camera/big.mp4", 24 << 20), "video/mp4");
        File landed = Phone.nas(Phone.home() + "/我的备份/" + Build.MODEL + "/Camera/big.mp4");
        Activity screen = Screens.tap(Screens.tap(main, "数据备份"), R.id.backup_ll_album);
        CompoundButton videos = screen.findViewById(R.id.video_switch);
        videos.setChecked(true);
        synchronized (Phone.holdNas(2 << 20)) {
            videos.setChecked(false);
        }
        assertFalse(AppLauncher.waitFor(landed::exists));

        videos.setChecked(true);
        assertTrue(AppLauncher.waitFor(() -> landed.length() == video.length()));
        AppLauncher.settle(1000);
        assertEquals(Arrays.asList("big.mp4"), Arrays.asList(landed.getParentFile().list((d, n) -> !n.startsWith("."))));
    }

    /** A video the upload cannot open (on a memory card) does not hold up the next; removed from the phone, it leaves the count. */
    @Test
    public void videoBackupGoesOnPastAFailedVideoAndDropsItOnceRemoved() throws Exception {
        Activity main = Phone.signedIn();
        File card = Phone.phoneFile("../sdcard1/DCIM/x.mp4", 200 << 10);
        File video = Phone.phoneFile("DCIM/Camera/v1.mp4", 200 << 10);
        video.setLastModified(card.lastModified() - 60000); // listed after the card's video, newest first
        Media.scanned(card, "video/mp4");
        Media.scanned(video, "video/mp4");
        Activity hub = Screens.tap(main, "数据备份");
        Activity screen = Screens.tap(hub, R.id.backup_ll_album);
        CompoundButton videos = screen.findViewById(R.id.video_switch);
        videos.setChecked(true);
        String backup = Phone.home() + "/我的备份/" + Build.MODEL + "/Camera";
        assertTrue(AppLauncher.waitFor(() -> Phone.nas(backup + "/v1.mp4").length() == video.length()));

        assertTrue(card.delete());
        Media.Phone.db.delete("files", "_data=?", new String[]{card.getAbsolutePath()});
        videos.setChecked(false);
        videos.setChecked(true);
        AppLauncher.settle(1000);
        screen.finish();
        Screens.sleep(800); // the hub takes taps under 800 ms apart as one
        Activity again = Screens.tap(hub, R.id.backup_ll_album);
        assertTrue(AppLauncher.describe(again), Screens.shows(again, "已备份1/1个文件"));
    }
}

package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.activity.PhoneFileUploadActivity;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.business.task.TaskActivity;
import com.dorlelin.clouddisk.business.task.fragment.UploadFragment_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

    /**
     * Two files shared from another app go up by tus; in the task screen one is paused part way and the other deleted,
     * then the paused one resumes, lands whole on the NAS and, listed as uploaded, opens in the video player.
     */
    @Test
    public void sharedFilesUploadPauseResumeAndDelete() throws Exception {
        Activity main = Phone.signedIn();
        File a = Phone.phoneFile("Download/a.mp4", 24 << 20);
        File b = Phone.phoneFile("Download/b.bin", 24 << 20);
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(main, PhoneFileUploadActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b))));
        Activity upload = Robolectric.buildActivity(PhoneFileUploadActivity.class, share).setup().get();
        AppLauncher.settle(200);
        assertTrue(AppLauncher.describe(upload), Screens.shows(upload, "a.mp4等2个文件"));

        upload.findViewById(R.id.activity_wechat_file_upload_layout_upload).performClick();
        Activity tasks;
        synchronized (Phone.holdNas(2 << 20)) { // the NAS answers no more chunks meanwhile
            main.findViewById(R.id.main_iv_updown).performClick();
            tasks = AppLauncher.follow(main, 1000);
            assertTrue(AppLauncher.describe(tasks), tasks instanceof TaskActivity);
            Screens.row(tasks.getWindow().getDecorView(), "a.mp4").findViewById(R.id.stauts).performClick();
            Screens.row(tasks.getWindow().getDecorView(), "b.bin").performClick();
            AppLauncher.settle(100);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_task_delete_layout_delete).performClick();
        }
        AppLauncher.waitFor(() -> Screens.screen(tasks).contains("暂停中") && Screens.byText(tasks.getWindow().getDecorView(), "b.bin") == null);
        assertTrue(AppLauncher.describe(tasks), Screens.shows(tasks, "暂停中"));
        assertFalse(new File(Phone.nas(Phone.home()), "a.mp4").exists());

        Screens.row(tasks.getWindow().getDecorView(), "a.mp4").findViewById(R.id.stauts).performClick();
        File landed = new File(Phone.nas(Phone.home()), "a.mp4");
        assertTrue(AppLauncher.waitFor(() -> landed.length() == a.length()));
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(landed.toPath()));
        assertFalse(new File(Phone.nas(Phone.home()), "b.bin").exists());

        Screens.tap(tasks, "已上传");
        View done = Phone.view(tasks, UploadFragment_2.class);
        assertTrue(AppLauncher.waitFor(() -> Screens.row(done, "a.mp4") != null));
        Screens.row(done, "a.mp4").performClick();
        assertEquals(VideoPlayActivityNew.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
    }

    /** Only two go at once; a freed slot goes to the queued file, never back to one the user paused. */
    @Test
    public void freedSlotStartsTheQueuedFileNotThePausedOne() {
        Activity main = Phone.signedIn();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : new String[]{"w.bin", "x.bin", "y.bin", "z.bin"}) {
            uris.add(Uri.fromFile(Phone.phoneFile("Download/" + name, 24 << 20)));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(main, PhoneFileUploadActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        Activity upload = Robolectric.buildActivity(PhoneFileUploadActivity.class, share).setup().get();
        upload.findViewById(R.id.activity_wechat_file_upload_layout_upload).performClick();
        Activity tasks;
        synchronized (Phone.holdNas(2 << 20)) {
            main.findViewById(R.id.main_iv_updown).performClick();
            tasks = AppLauncher.follow(main, 1000);
            assertTrue(Screens.shows(tasks, "排队等待中"));
            assertTrue(AppLauncher.describe(tasks), Screens.row(tasks.getWindow().getDecorView(), "w.bin") != null);
            Screens.row(tasks.getWindow().getDecorView(), "w.bin").findViewById(R.id.stauts).performClick();
        }
        AppLauncher.settle(100); // the chunks on their way get through; w stops, x does not finish yet
        synchronized (Phone.holdNas(0)) {
            AppLauncher.settle(1500);
            assertTrue(AppLauncher.describe(tasks), Screens.shows(tasks, "暂停中"));
        }
        File home = Phone.nas(Phone.home());
        assertTrue(AppLauncher.waitFor(() -> new File(home, "x.bin").exists() && new File(home, "y.bin").exists()
                && new File(home, "z.bin").length() == 24 << 20));
        AppLauncher.settle(600);
        assertFalse(new File(home, "w.bin").exists());
        assertTrue(AppLauncher.describe(tasks), Screens.shows(tasks, "暂停中"));
    }

    /** Files deleted from the phone while they wait in the queue are skipped, and the file queued after them still goes up. */
    @Test
    public void queueGoesOnPastFilesDeletedWhileWaiting() {
        Activity main = Phone.signedIn();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : new String[]{"k.bin", "l.bin", "m.bin", "n.bin", "o.bin"}) {
            uris.add(Uri.fromFile(Phone.phoneFile("Download/" + name, 24 << 20)));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(main, PhoneFileUploadActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        Activity upload = Robolectric.buildActivity(PhoneFileUploadActivity.class, share).setup().get();
        upload.findViewById(R.id.activity_wechat_file_upload_layout_upload).performClick();
        // k and l go; m, n and o wait, and m and n leave the phone before their turn
        assertTrue(new File(uris.get(2).getPath()).delete() && new File(uris.get(3).getPath()).delete());
        File home = Phone.nas(Phone.home());
        assertTrue(AppLauncher.waitFor(() -> new File(home, "k.bin").length() == 24 << 20
                && new File(home, "l.bin").length() == 24 << 20));
        assertTrue(AppLauncher.waitFor(() -> new File(home, "o.bin").length() == 24 << 20));
        assertFalse(new File(home, "m.bin").exists() || new File(home, "n.bin").exists());
    }

    /** A second share while a file is going up starts the new file only, not the running one again. */
    @Test
    public void shareWhileUploadingStartsNothingTwice() {
        Activity main = Phone.signedIn();
        share(main, Phone.phoneFile("Download/first.bin", 24 << 20));
        synchronized (Phone.holdNas(2 << 20)) {
            share(main, Phone.phoneFile("Download/second.bin", 1 << 20));
            AppLauncher.settle(1000);
        }
        File home = Phone.nas(Phone.home());
        assertTrue(AppLauncher.waitFor(() -> new File(home, "first.bin").length() == 24 << 20
                && new File(home, "second.bin").exists()));
        AppLauncher.settle(1000);
        String[] sent = home.list((d, n) -> n.endsWith(".bin"));
        Arrays.sort(sent); // a folder lists in its file system's own order
        assertEquals(Arrays.asList("first.bin", "second.bin"), Arrays.asList(sent));
    }

    /** Shares one file from another app and taps upload. */
    private static void share(Activity main, File file) {
        Intent send = new Intent(Intent.ACTION_SEND).setClass(main, PhoneFileUploadActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Activity upload = Robolectric.buildActivity(PhoneFileUploadActivity.class, send).setup().get();
        upload.findViewById(R.id.activity_wechat_file_upload_layout_upload).performClick();
    }

    /** A second share reaching the open screen replaces the first: only its files are shown and go up. */
    @Test
    public void secondShareReplacesTheFirst() {
        Activity main = Phone.signedIn();
        ActivityController<PhoneFileUploadActivity> screen = Robolectric.buildActivity(PhoneFileUploadActivity.class,
                shareAll(main, Phone.phoneFile("Download/old.bin", 1 << 20))).setup();
        screen.newIntent(shareAll(main, Phone.phoneFile("Download/new1.bin", 1 << 20), Phone.phoneFile("Download/new2.bin", 1 << 20)));
        AppLauncher.settle(200);
        assertTrue(AppLauncher.describe(screen.get()), Screens.shows(screen.get(), "new1.bin等2个文件"));
        screen.get().findViewById(R.id.activity_wechat_file_upload_layout_upload).performClick();
        File home = Phone.nas(Phone.home());
        assertTrue(AppLauncher.waitFor(() -> new File(home, "new1.bin").length() == 1 << 20
                && new File(home, "new2.bin").length() == 1 << 20));
        AppLauncher.settle(1000);
        assertFalse(new File(home, "old.bin").exists());
    }

    /** A share of text alone, and a file of the app's own data folder opened or shared, close the screen; among others it is passed over. */
    @Test
    public void unreadableSharesAreNotTaken() throws Exception {
        Activity main = Phone.signedIn();
        File own = new File(main.getApplicationInfo().dataDir, "own.bin");
        Files.write(own.toPath(), new byte[]{1, 2, 3});
        Intent[] shares = {
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "只有文字"),
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(own)),
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own))};
        for (Intent share : shares) {
            Activity upload = Robolectric.buildActivity(PhoneFileUploadActivity.class, share.setClass(main, PhoneFileUploadActivity.class)).setup().get();
            AppLauncher.settle(200);
            assertTrue(share.toString(), upload.isFinishing());
        }
        Activity some = Robolectric.buildActivity(PhoneFileUploadActivity.class, shareAll(main, Phone.phoneFile("Download/p.bin", 1 << 10), own)).setup().get();
        AppLauncher.settle(200);
        assertTrue(AppLauncher.describe(some), Screens.shows(some, "p.bin等2个文件"));
    }

    /** Shares files from another app as one share. */
    private static Intent shareAll(Activity main, File... files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(main, PhoneFileUploadActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }
}

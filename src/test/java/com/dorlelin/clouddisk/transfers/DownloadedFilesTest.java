package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.config.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFilesTest {

    /** A downloaded file shows under 下载 of the main page; it opens, goes to the share sheet, opens locally, and is deleted with its copy. */
    @Test
    public void downloadedFileOpensSharesAndDeletes() {
        Activity main = Phone.signedIn();
        Phone.nasFile(Phone.home() + "/文件/notes.txt", 1);
        Activity files = Phone.myFiles(main);
        Phone.pick(files.findViewById(R.id.file_rview), "notes.txt", true);
        files.findViewById(R.id.pop_ll_download).performClick();
        File local = new File(AppConstant.LOCAL_DOWNLOAD_PATH, "notes.txt");
        assertTrue(AppLauncher.waitFor(() -> local.length() == 1 << 20));

        Screens.row(main.getWindow().getDecorView(), "下载").performClick();
        Activity downloads = AppLauncher.follow(main, 1000);
        View list = downloads.findViewById(R.id.download_rview);
        assertTrue(AppLauncher.describe(downloads), AppLauncher.waitFor(() -> Screens.row(list, "notes.txt") != null));
        Screens.row(list, "notes.txt").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(downloads).getNextStartedActivity().getAction());

        Screens.row(list, "notes.txt").findViewById(R.id.item_ll_more).performClick();
        AppLauncher.settle(200);
        Screens.pop().findViewById(R.id.pop_rl_other).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Screens.row(list, "notes.txt").findViewById(R.id.item_ll_more).performClick();
        AppLauncher.settle(200);
        Screens.pop().findViewById(R.id.pop_btn_local).performClick();
        Intent view = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData() != null);

        Screens.row(list, "notes.txt").findViewById(R.id.item_ll_more).performClick();
        AppLauncher.settle(200);
        Screens.pop().findViewById(R.id.pop_rl_delete).performClick();
        AppLauncher.settle(200);
        Screens.confirm(downloads);
        assertTrue(AppLauncher.waitFor(() -> Screens.row(list, "notes.txt") == null));
        assertFalse(local.exists());
    }
}

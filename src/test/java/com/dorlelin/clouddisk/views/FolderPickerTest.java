package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.localfile.fragment.FileListFragment;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The device folder picker (DiskPathSelectPop) as an upload from "my files" opens it: it starts in
 * the folder the user was in, goes up and down the device's folders, makes a new one there, and
 * hands the chosen folder back.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderPickerTest {

    @Test
    public void browseUpAndDownMakeAFolderAndChooseIt() {
        MainActivity main = Views.main();
        Activity files = Views.open(main, "file");
        String home = "/mnt/nas/" + AppConstant.USER_ID;
        assertTrue(StandIns.device().file(home + "/出差").mkdir());
        Screens.click(files.getWindow().getDecorView(), "文档");
        Screens.click(files.findViewById(R.id.file_btn_add));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_file));
        Activity upload = AppLauncher.follow(files, 1000);
        assertTrue(AppLauncher.describe(upload), AppLauncher.topFragment(upload) instanceof FileListFragment);

        Screens.click(upload.findViewById(R.id.file_ll_uploadpath));
        View pop = Screens.pop();
        assertTrue(AppLauncher.texts(pop).toString(), AppLauncher.texts(pop).contains("上传至"));
        Screens.click(pop.findViewById(R.id.pop_ll_back));
        assertTrue("back goes up to the personal space", Screens.popShown());
        assertTrue(AppLauncher.texts(pop).toString(), AppLauncher.texts(pop).contains("出差"));

        Screens.click(pop, "出差");
        Screens.click(pop.findViewById(R.id.pop_btn_add));
        Screens.type(pop, R.id.pop_et_name, " 旅行 ");
        Screens.click(pop.findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.texts(Screens.pop()).contains("旅行")));
        assertTrue(StandIns.device().file(home + "/出差/旅行").isDirectory());

        Screens.click(pop.findViewById(R.id.pop_btn_confirm));
        assertFalse(Screens.popShown());
        assertEquals("出差", Screens.text(upload, R.id.file_tv_uploadpath));
    }
}

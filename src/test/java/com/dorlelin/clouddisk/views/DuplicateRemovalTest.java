package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.business.repeatre_moval.Moval_List_Activity;
import com.dorlelin.clouddisk.business.repeatre_moval.Repeatre_Moval_Runing_Activity;
import com.dorlelin.clouddisk.config.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Duplicate-file removal: folders chosen, scanned on the device, duplicates listed and the chosen ones deleted. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateRemovalTest {

    private static File copy(String path, long modified) throws IOException {
        File f = StandIns.device().file("/mnt/nas/" + AppConstant.USER_ID + "/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "论文正文".getBytes(StandardCharsets.UTF_8));
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void scanChosenFoldersAndDeleteTheOlderCopy() throws IOException {
        MainActivity main = Views.main();
        File older = copy("文件/论文.doc", 1_600_000_000_000L);
        File newer = copy("文档/论文-1.doc", 1_700_000_000_000L);
        File outside = copy("视频/论文-2.doc", 1_500_000_000_000L);

        Activity entry = Views.open(main, "repeatremoval");
        assertFalse(entry.findViewById(R.id.underway).isShown());
        Screens.click(entry.findViewById(R.id.sele_folder));
        Activity folders = AppLauncher.follow(entry, 1000);
        View screen = folders.getWindow().getDecorView();
        Screens.click(Screens.row(screen, "文件", R.id.item_ll_checked));
        Screens.click(Screens.row(screen, "文档", R.id.item_ll_checked));
        assertEquals("选定(2)", Screens.text(folders, R.id.confirm));
        Screens.click(folders.findViewById(R.id.confirm));
        Activity list = AppLauncher.follow(folders, 1000);
        assertTrue(AppLauncher.describe(list), list instanceof Moval_List_Activity);
        assertEquals("共扫描到1组 | 2个文件", Screens.text(list, R.id.count));

        View rows = list.getWindow().getDecorView();
        Screens.click(Screens.find(rows, "清理策略"));
        Screens.click(Screens.find(rows, "保留最新的文件"));
        assertEquals("删除已勾选(1)", Screens.text(list, R.id.delete));
        Screens.click(list.findViewById(R.id.delete));
        Screens.dialogTap(list, R.id.dialog_btn_ok);
        assertTrue(AppLauncher.waitFor(() -> list.findViewById(R.id.empty_layout).isShown()));
        assertFalse(older.exists());
        assertTrue(newer.exists() && outside.exists());
    }

    /** The whole disk cleaned by one rule on the device, its progress shown: "keep the oldest" leaves only the oldest copy of each group. */
    @Test
    public void batchCleanOfTheWholeDiskKeepsByTheRule() throws IOException {
        MainActivity main = Views.main();
        File oldest = copy("视频/论文-2.doc", 1_500_000_000_000L);
        File older = copy("文件/论文.doc", 1_600_000_000_000L);
        File newer = copy("文档/论文-1.doc", 1_700_000_000_000L);

        Activity entry = Views.open(main, "repeatremoval");
        Screens.click(entry.findViewById(R.id.all));
        Activity list = AppLauncher.follow(entry, 1000);
        assertEquals("共扫描到1组 | 3个文件", Screens.text(list, R.id.count));
        Screens.click(list.findViewById(R.id.batch_clean));
        View sheet = Screens.find(list.getWindow().getDecorView(), "保留最旧的文件").getRootView();
        Screens.click(sheet.findViewById(R.id.bt4));
        Screens.click(sheet.findViewById(R.id.next));
        Screens.click(Screens.find(sheet, "确认清理"));
        Screens.click(sheet.findViewById(R.id.ok));
        assertTrue(AppLauncher.waitFor(list::isFinishing));
        AppLauncher.follow(list, 100);
        assertTrue(AppLauncher.waitFor(() -> entry.findViewById(R.id.underway).isShown())); // the clean runs on the device
        Activity running = Screens.tap(entry, entry.findViewById(R.id.all));
        assertTrue(AppLauncher.describe(running), running instanceof Repeatre_Moval_Runing_Activity);
        assertTrue(AppLauncher.waitFor(() -> Screens.text(running, R.id.count).matches("正在清除重复文件[01]/2")));
        assertTrue(AppLauncher.waitFor(running::isFinishing));
        assertTrue(oldest.exists());
        assertFalse(older.exists() || newer.exists());
    }

    /** A rule picked, the sheet closed unconfirmed, then reopened on its shown default: the clean keeps by that default ("keep the longest path"). */
    @Test
    public void reopenedBatchCleanKeepsByTheShownRule() throws IOException {
        MainActivity main = Views.main();
        File shortNewer = copy("文件/论文.doc", 1_700_000_000_000L);
        File longOlder = copy("文档/旧稿/论文.doc", 1_600_000_000_000L);

        Activity entry = Views.open(main, "repeatremoval");
        Screens.click(entry.findViewById(R.id.all));
        Activity list = AppLauncher.follow(entry, 1000);
        Screens.click(list.findViewById(R.id.batch_clean));
        View sheet = Screens.find(list.getWindow().getDecorView(), "保留最新的文件").getRootView();
        Screens.click(sheet.findViewById(R.id.bt3));
        Screens.click(sheet.findViewById(R.id.close));
        Screens.click(list.findViewById(R.id.batch_clean));
        sheet = Screens.find(list.getWindow().getDecorView(), "保留最新的文件").getRootView();
        Screens.click(sheet.findViewById(R.id.next));
        Screens.click(Screens.find(sheet, "确认清理"));
        Screens.click(sheet.findViewById(R.id.ok));
        assertTrue(AppLauncher.waitFor(list::isFinishing));
        assertTrue(AppLauncher.waitFor(() -> !shortNewer.exists()));
        assertTrue(longOlder.exists());
    }
}

package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.task.fragment.OperationFragment_2;
import com.dorlelin.clouddisk.business.task.fragment.OperationFragment_3;
import com.dorlelin.clouddisk.mainfile.FileOperationsTest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OperationsTest {

    /** A move and deletes done on the device list under 其他: the move with where the file went, a done and a failed delete, each removed again from its list. */
    @Test
    public void deviceOperationsListedAndCleared() {
        Activity main = Phone.signedIn();
        File old = Phone.nasFile(Phone.home() + "/文件/old.txt", 1);
        File gone = Phone.nasFile(Phone.home() + "/文件/gone.txt", 1);
        File doc = Phone.nasFile(Phone.home() + "/文件/doc.txt", 1);
        assertTrue(Phone.nas(Phone.home() + "/文件/目标").mkdirs());
        Activity files = Screens.tap(main, "我的文件");
        View list = files.findViewById(R.id.file_rview);
        Phone.pick(list, "文件", false);
        Phone.pick(list, "doc.txt", true);
        files.findViewById(R.id.pop_ll_move).performClick();
        FileOperationsTest.to(files, "keep");
        assertTrue(AppLauncher.waitFor(() -> !doc.exists()));
        for (String name : new String[]{"old.txt", "gone.txt"}) {
            Phone.pick(list, name, true);
            if (name.equals("gone.txt")) {
                assertTrue(gone.delete()); // another phone deleted it meanwhile
            }
            files.findViewById(R.id.pop_ll_delete).performClick();
            AppLauncher.settle(300);
            Screens.confirm(files);
        }
        assertTrue(AppLauncher.waitFor(() -> !old.exists()));

        main.findViewById(R.id.main_iv_updown).performClick();
        Activity tasks = AppLauncher.follow(main, 1000);
        ((TabHost) tasks.findViewById(android.R.id.tabhost)).setCurrentTab(2); // the tab 其他
        AppLauncher.settle(500);
        Screens.tap(tasks, "已完成");
        View done = Phone.view(tasks, OperationFragment_2.class);
        assertTrue(AppLauncher.describe(tasks), AppLauncher.waitFor(() -> Screens.row(done, "old.txt") != null));
        assertTrue(Screens.shows(Screens.row(done, "doc.txt"), "/个人空间/文件/目标"));
        Screens.row(done, "old.txt").findViewById(R.id.stauts).performClick();
        assertTrue(AppLauncher.waitFor(() -> Screens.row(done, "old.txt") == null));

        Screens.tap(tasks, "已失败");
        View failed = Phone.view(tasks, OperationFragment_3.class);
        assertTrue(AppLauncher.describe(tasks), AppLauncher.waitFor(() -> Screens.row(failed, "gone.txt") != null));
        failed.findViewById(R.id.clear).performClick();
        assertTrue(AppLauncher.waitFor(() -> Screens.row(failed, "gone.txt") == null));
    }

    /** A pull on the 已完成 list while it has nothing to show ends like any other. */
    @Test
    public void pullOnEmptyDoneListEnds() {
        Activity main = Phone.signedIn();
        main.findViewById(R.id.main_iv_updown).performClick();
        Activity tasks = AppLauncher.follow(main, 1000);
        ((TabHost) tasks.findViewById(android.R.id.tabhost)).setCurrentTab(2); // the tab 其他
        AppLauncher.settle(500);
        Screens.tap(tasks, "已完成");
        SmartRefreshLayout refresh = Phone.view(tasks, OperationFragment_2.class).findViewById(R.id.refresh);
        assertTrue(refresh.autoRefresh());
        AppLauncher.settle(500);
        assertTrue(AppLauncher.describe(tasks), AppLauncher.waitFor(() -> !refresh.isRefreshing()));
    }
}

package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.business.timemachine.Time_BackUp_List_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Time machine: turned on from its screen, given a space limit, and its backups listed and one deleted. */
@RunWith(RobolectricTestRunner.class)
public class TimeMachineTest {

    @Test
    public void switchOnLimitAndDeleteABackup() {
        MainActivity main = Views.main();
        File older = StandIns.device().file("/mnt/nas/.timemachine/MacBook-A.sparsebundle");
        File newer = StandIns.device().file("/mnt/nas/.timemachine/MacBook-B.sparsebundle");
        assertTrue(older.mkdirs() && newer.mkdirs());
        older.setLastModified(1_600_000_000_000L);
        newer.setLastModified(1_700_000_000_000L);

        Activity on = Views.open(main, "timemachine");
        assertTrue(Screens.text(on, R.id.backuplist).endsWith("已备份"));
        Switch sw = on.findViewById(R.id.time_switch);
        assertFalse(sw.isChecked());
        Screens.click(sw);
        AppLauncher.waitFor(() -> on.findViewById(R.id.backuplayout).isShown());
        assertEquals(1, ((JSONObject) StandIns.device().setting("fileShare")).getIntValue("timeMachine"));

        Screens.click(on.findViewById(R.id.maxlayout));
        View dialog = Screens.find(on.getWindow().getDecorView(), "保存").getRootView();
        Screens.type(dialog, R.id.pop_et, "10");
        Screens.click(Screens.find(dialog, "保存"));
        AppLauncher.waitFor(() -> "10GB".equals(Screens.text(on, R.id.maxcapacity)));
        assertEquals(10, ((JSONObject) StandIns.device().setting("fileShare")).getIntValue("space"));

        Screens.click(on.findViewById(R.id.backuplayout));
        Activity list = AppLauncher.follow(on, 1000);
        assertTrue(list instanceof Time_BackUp_List_Activity);
        List<String> rows = AppLauncher.texts(list.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.indexOf("MacBook-B.sparsebundle") < rows.indexOf("MacBook-A.sparsebundle"));
        Screens.click(Screens.find(list.getWindow().getDecorView(), "删除"));
        Screens.click(list.getWindow().getDecorView().getRootView().findViewById(R.id.btn_ok));
        AppLauncher.settle(1000);
        assertFalse(newer.exists());
        assertFalse(AppLauncher.texts(list.getWindow().getDecorView()).contains("MacBook-B.sparsebundle"));
        assertTrue(older.exists());
    }
}

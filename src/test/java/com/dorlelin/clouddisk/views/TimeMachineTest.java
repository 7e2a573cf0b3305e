package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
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
        assertTrue(Views.text(on, R.id.backuplist).endsWith("已备份"));
        Switch sw = on.findViewById(R.id.time_switch);
        assertFalse(sw.isChecked());
        Views.tap(sw);
        AppLauncher.waitFor(() -> on.findViewById(R.id.backuplayout).isShown());
        assertEquals(1, ((JSONObject) StandIns.device().setting("fileShare")).getIntValue("timeMachine"));

        Views.tap(on.findViewById(R.id.maxlayout));
        View dialog = Views.find(on.getWindow().getDecorView(), "保存").getRootView();
        Views.type(dialog, R.id.pop_et, "10");
        Views.tap(Views.find(dialog, "保存"));
        AppLauncher.waitFor(() -> "10GB".equals(Views.text(on, R.id.maxcapacity)));
        assertEquals(10, ((JSONObject) StandIns.device().setting("fileShare")).getIntValue("space"));

        Views.tap(on.findViewById(R.id.backuplayout));
        Activity list = AppLauncher.follow(on, 1000);
        assertTrue(list instanceof Time_BackUp_List_Activity);
        List<String> rows = AppLauncher.texts(list.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.indexOf("MacBook-B.sparsebundle") < rows.indexOf("MacBook-A.sparsebundle"));
        Views.tap(Views.find(list.getWindow().getDecorView(), "删除"));
        Views.tap(list.getWindow().getDecorView().getRootView().findViewById(R.id.btn_ok));
        AppLauncher.settle(1000);
        assertFalse(newer.exists());
        assertFalse(AppLauncher.texts(list.getWindow().getDecorView()).contains("MacBook-B.sparsebundle"));
        assertTrue(older.exists());
    }
}

package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.jl.base.http.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecycleTest {

    /** The trash lists what was deleted; one file is restored, one deleted for good, then the trash is emptied. */
    @Test
    public void restoreDeleteAndEmpty() {
        Activity main = Nas.main();
        List<Map<String, Object>> doomed = new ArrayList<>();
        for (String n : new String[]{"x.txt", "y.txt", "z.txt"}) {
            Nas.put(Nas.HOME + "/文件/" + n, n);
            Map<String, Object> f = new HashMap<>();
            f.put("path", Nas.HOME + "/文件/" + n);
            doomed.add(f);
        }
        Map<String, Object> delete = new HashMap<>();
        delete.put("cmdType", "OPERATE_FILE");
        delete.put("type", 3);
        delete.put("userId", "10001");
        delete.put("toPath", "/mnt/nas/.trash");
        delete.put("fileList", doomed);
        ServiceFactory.createDeviceServer(IDeviceService.class, null).operateFile(delete).blockingFirst();

        Activity recycle = Screens.tap(main, "回收站");
        assertTrue(AppLauncher.waitFor(() -> Screens.names(recycle.findViewById(R.id.recycle_rview)).containsAll(java.util.Arrays.asList("x.txt", "y.txt", "z.txt"))));

        Nas.select(recycle, R.id.recycle_rview, "x.txt");
        Screens.click(recycle.findViewById(R.id.pop_ll_restore));
        assertTrue(AppLauncher.waitFor(() -> Nas.disk(Nas.HOME + "/文件/x.txt").isFile()));
        assertTrue(AppLauncher.waitFor(() -> !Screens.names(recycle.findViewById(R.id.recycle_rview)).contains("x.txt")));

        Nas.select(recycle, R.id.recycle_rview, "y.txt");
        Screens.click(recycle.findViewById(R.id.pop_ll_delete));
        Screens.confirm(recycle);
        assertTrue(AppLauncher.waitFor(() -> Screens.names(recycle.findViewById(R.id.recycle_rview)).equals(java.util.Collections.singletonList("z.txt"))));

        Screens.click(recycle.findViewById(R.id.tv_clear));
        Screens.confirm(recycle);
        assertTrue(AppLauncher.waitFor(() -> recycle.findViewById(R.id.recycle_ll_hint).isShown()));
        Activity again = Screens.tap(main, "回收站");
        AppLauncher.settle(1000);
        assertTrue(Screens.names(again.findViewById(R.id.recycle_rview)).isEmpty());
        assertTrue(!Nas.disk(Nas.HOME + "/文件/y.txt").exists() && !Nas.disk(Nas.HOME + "/文件/z.txt").exists());
    }
}

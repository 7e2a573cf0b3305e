package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.jl.base.http.ServiceFactory;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

    /** A saved device the answering device does not match sends the user to choose a device. */
    @Test
    public void anotherDeviceLeadsToTheDeviceChoice() {
        AppLauncher.newPhone();
        Nas.signedIn();
        SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_MAC, "02:00:00:00:00:99");
        Activity main = AppLauncher.launch();
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.topFragment(AppLauncher.follow(main, 300)) instanceof DeviceSelectFragment));
    }

    /** From outside the LAN the local storage opens while the device's public access is on, and is refused once it is closed. */
    @Test
    public void storageRefusedOutsideOnlyWhenPublicAccessIsClosed() {
        Activity main = Nas.main();
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false);
        Activity files = Screens.tap(main, "我的文件");
        assertEquals(FileFragment.class, Screens.top(files).getClass());
        Screens.back(files);

        Map<String, Object> close = new HashMap<>();
        close.put("cmdType", "SET_EXTRANET_ACCESS_NAS");
        close.put("userId", "10001");
        close.put("enable", 1); // as the device settings send it: 1 closes public access
        ServiceFactory.createDeviceServer(IDeviceService.class, null).operateFile(close).blockingFirst();
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        assertTrue(refresh.autoRefresh());
        assertTrue(AppLauncher.waitFor(refresh::isRefreshing) && AppLauncher.waitFor(() -> !refresh.isRefreshing()));
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false);
        Screens.click(Screens.find(main.getWindow().getDecorView(), "我的文件"));
        assertTrue(Nas.toasted("已限制外网访问本地存储"));
        assertNull(Nas.started(main));
    }
}

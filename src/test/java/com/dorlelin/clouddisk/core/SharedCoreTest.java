package com.dorlelin.clouddisk.core;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.MicroHttp;
import com.dorlelin.clouddisk.common.AppVersionEntity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.config.IService;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ServiceFactory;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the shared core that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedCoreTest {

    @Before
    public void phone() {
        AppLauncher.newPhone();
    }

    /** The lists pick icons and viewers by judgeFileAllType, the upload rows store judgeFileType. */
    @Test
    public void fileTypesAndSizesAsTheListsShowThem() {
        String[] names = {"/mnt/nas/1/IMG_01.JPG", "a.mp4", "b.flac", "c.txt", "d.docx", "e.pdf", "f.pptx", "g.xlsx",
                "h.7z", "i.apk", "j.torrent", "/mnt/nas/1/v1.2/README"};
        int[] upload = {1, 3, 2, 4, 4, 4, 4, 4, 5, 5, 5, 5};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], i + 1, StringUtil.judgeFileAllType(names[i]));
            assertEquals(names[i], upload[i], StringUtil.judgeFileType(names[i]));
        }
        assertEquals("500B", StringUtil.formatFileSize(null, 500));
        assertEquals("1.50KB", StringUtil.formatFileSize(null, 1536));
        assertEquals("1.50MB", StringUtil.formatFileSize(null, 3L << 19));
        assertEquals("1.00GB", StringUtil.FormatFileSize(1L << 20));
    }

    /** One pop at a time: a new one replaces the shown one, the window is dimmed until it closes. */
    @Test
    public void devicePopsReplaceEachOtherAndDimTheScreenWhileShown() {
        Activity a = AppLauncher.launch();
        View anchor = a.getWindow().getDecorView();
        List<String> got = new ArrayList<>();
        AppVersionEntity version = new AppVersionEntity();
        version.setVersionName("2.1.0");
        version.setUrl("https://services.example/uploads/app-release.apk");
        version.setUpgradeMethod(1);
        DevicePopMgr.showAppUpgradePop(a, anchor, version, (tag, msg) -> got.add(tag + ":" + msg));
        PopupWindow upgrade = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(upgrade.isShowing());
        assertFalse("a forced upgrade stays on an outside tap", upgrade.isOutsideTouchable());
        assertEquals(0.4f, a.getWindow().getAttributes().alpha, 0.01f);
        upgrade.getContentView().findViewById(R.id.pop_btn_ok).performClick();
        assertEquals(Arrays.asList("Upgrade:" + version.getUrl()), got);

        DevicePopMgr.showLoginHintPop(a, anchor, "登录已失效", (tag, msg) -> got.add(tag + ":" + msg));
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(upgrade.isShowing());
        assertTrue(hint.isShowing());
        assertTrue(hint.isOutsideTouchable());
        assertEquals(0.4f, a.getWindow().getAttributes().alpha, 0.01f);
        hint.getContentView().findViewById(R.id.pop_btn_ok).performClick();
        assertEquals("Login:null", got.get(1));

        PopupWindowManager.getInstance().dismiss();
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0.01f);
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** A cold start with a saved login: the user and device come back, screens are tracked, toasts show. */
    @Test
    public void aColdStartRestoresTheLoginTracksScreensAndShowsToasts() {
        Activity closing = AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        String userId = AppConstant.USER_ID;
        AppConstant.USER_ID = null;
        AppConstant.DEVICE_MAC = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(userId, AppConstant.USER_ID);
        assertEquals(StandIns.device().mac, AppConstant.DEVICE_MAC);

        closing.finish();
        ToastUtils.showShort("shown on no screen");
        AppLauncher.settle(500);
        Activity main = AppLauncher.launch();
        assertSame(main, ScreenManager.getScreenManager().currentActivity());
        ToastUtils.showShort("core toast");
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.texts(main.getWindow().getDecorView()).contains("core toast")));
    }

    /** checkMacByResult asks the device at its saved address; the caller decides LAN (ret 0) or P2P (else). */
    @Test
    public void theMacCheckAsksTheDeviceAtItsSavedAddress() {
        AppLauncher.launch();
        List<String> got = new ArrayList<>();
        String mac = StandIns.device().mac;
        new MicroHttp().checkMacByResult(mac, Core.device(got));
        assertEquals("no login: no request", Arrays.asList("fail:缺少mac参数，请切换设备重试:-1"), got);

        got.clear();
        SharedUtil.instance().saveString(AppConstant.ShareKey.USER_ID, "10001");
        SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_IP, ApiConstant.LAN_HOST);
        new MicroHttp().checkMacByResult(mac, Core.device(got));
        assertTrue(AppLauncher.waitFor(() -> got.size() == 1));
        new MicroHttp().checkMacByResult("02:00:00:00:00:09", Core.device(got));
        assertTrue(AppLauncher.waitFor(() -> got.size() == 2));
        assertEquals(Arrays.asList("ret:0", "ret:1"), got);
        assertEquals("http://" + ApiConstant.LAN_HOST, NetworkConfig.getDeviceBaseUrl());

        SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_IP, ApiConstant.LAN_HOST.replaceFirst("\\d+$", "3"));
        new MicroHttp().checkMacByResult(mac, Core.device(got));
        assertTrue(AppLauncher.waitFor(() -> got.size() == 3));
        assertTrue(got.get(2), got.get(2).startsWith("fail:"));
    }

    /** Cloud calls go to the cloud address; device calls to the LAN address on the LAN, else to the P2P tunnel. */
    @Test
    public void servicesFollowTheCloudLanAndTunnelAddresses() {
        AppLauncher.launch();
        List<String> got = new ArrayList<>();
        ServiceFactory.create(IService.class).getVersionByApp().subscribe(Core.cloud(got));
        assertTrue(got.get(0), got.get(0).startsWith("ok:"));

        Map<String, Object> check = new HashMap<>();
        check.put("cmdType", "CHECK_MAC");
        check.put("mac", StandIns.device().mac);
        got.clear();
        SharedUtil.instance().saveString(AppConstant.ShareKey.TUTK_SERVICE_HOST, "http://127.0.0.3:10001");
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, true);
        ServiceFactory.createDeviceServer(IDeviceService.class, null).checkMac(check).subscribe(Core.device(got));
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false);
        ServiceFactory.createDeviceServer(IDeviceService.class, null).checkMac(check).subscribe(Core.device(got));
        SharedUtil.instance().saveString(AppConstant.ShareKey.TUTK_SERVICE_HOST, "http://" + ApiConstant.LAN_HOST + ":8129");
        ServiceFactory.resetBaseUrl();
        ServiceFactory.createDeviceServer(IDeviceService.class, null).checkMac(check).subscribe(Core.device(got));
        assertEquals("ret:0", got.get(0));
        assertTrue(got.get(1), got.get(1).startsWith("fail:"));
        assertEquals("ret:0", got.get(2));
    }

    /** Leaving the app disconnects the phone from the device at the cloud; coming back connects it again. */
    @Test
    public void leavingTheAppDisconnectsTheDeviceAndComingBackConnectsIt() {
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        Activity main = AppLauncher.launch();
        String mac = StandIns.device().mac;
        String userId = AppConstant.USER_ID;
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        for (Activity a : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))) {
            if (a.getApplication() == RuntimeEnvironment.getApplication()) {
                phone.callActivityOnPause(a);
                phone.callActivityOnStop(a);
            }
        }
        AppLauncher.settle(1000); // the phone stays away a moment, so its disconnect lands first
        phone.callActivityOnStart(main);
        assertTrue(AppLauncher.waitFor(() -> StandIns.cloud().connected(mac, userId)));
        phone.callActivityOnStop(main);
        assertTrue(AppLauncher.waitFor(() -> !StandIns.cloud().connected(mac, userId)));
        phone.callActivityOnStart(main);
        assertTrue(AppLauncher.waitFor(() -> StandIns.cloud().connected(mac, userId)));
    }
}

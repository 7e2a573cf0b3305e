package com.dorlelin.clouddisk.login;

import android.app.Activity;

import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.http.NetworkConfig;
import com.jl.base.utils.SharedUtil;
import com.tsy.sdk.myokhttp.ConfigData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceSelectTest {

    static final String PHONE = "13800000009";

    /** The device was bound earlier; the user signs in on the login form and gets the device choice. */
    private static Activity deviceChoice(boolean otherWifi) {
        Flow.fresh();
        AppLauncher.signIn(PHONE, true);
        Activity a = Flow.loginScreen();
        if (otherWifi) {
            AppLauncher.onOtherWifi();
        }
        Activity choice = Flow.smsLogin(a, PHONE);
        assertTrue(AppLauncher.waitFor(() -> Screens.text(choice, R.id.select_tv_num).equals("1")));
        return choice;
    }

    /** On the device's Wi-Fi: the device shown with its role and state; logging in goes by the LAN. */
    @Test
    public void boundDeviceListedLoginOnTheLan() {
        Activity a = deviceChoice(false);
        assertEquals("SGAI-NAS", Screens.text(a, R.id.select_tv_name));
        assertEquals("管理员", Screens.text(a, R.id.select_tv_role));
        assertEquals("在线", Screens.text(a, R.id.select_tv_status));
        assertEquals("登录设备", Screens.text(a, R.id.select_tv_login));
        Screens.tap(a, R.id.select_ll_login, MainActivity.class);
        assertTrue(SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK));
        assertEquals(2, App.getInstance().mNetworkType);
        assertEquals("http://" + ApiConstant.LAN_HOST + "/download_sgai", ConfigData.HOST_URL);
        assertEquals(StandIns.device().mac, NetworkConfig.getHeaderMap().get("mac"));
    }

    /** Away from the device's LAN, an online device is reached through the tunnel (P2P). */
    @Test
    public void awayFromTheLanTheTunnelIsUsed() {
        Screens.tap(deviceChoice(true), R.id.select_ll_login, MainActivity.class);
        assertFalse(SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK));
        assertEquals(3, App.getInstance().mNetworkType);
    }

    /** A device that is off: listed offline; logging in only shows the offline-login hint. */
    @Test
    public void offlineDeviceGetsTheOfflineHint() {
        Activity a = deviceChoiceWithDeviceOff();
        assertEquals("离线", Screens.text(a, R.id.select_tv_status));
        assertEquals("离线登录", Screens.text(a, R.id.select_tv_login));
        a.findViewById(R.id.select_ll_login).performClick();
        Activity choice = a;
        assertTrue(AppLauncher.waitFor(() -> Screens.dialog(choice) != null));
        assertTrue(AppLauncher.texts(Screens.dialog(a)).contains("请确保连接当前设备Wi-Fi环境，以支持离线登录"));
        assertTrue(Screens.top(AppLauncher.follow(a, 500)) instanceof DeviceSelectFragment);
    }

    private static Activity deviceChoiceWithDeviceOff() {
        Flow.fresh();
        AppLauncher.signIn(PHONE, true);
        StandIns.device().stop();
        Activity a = Flow.smsLogin(Flow.loginScreen(), PHONE);
        Activity choice = a;
        assertTrue(AppLauncher.waitFor(() -> Screens.text(choice, R.id.select_tv_num).equals("1")));
        return a;
    }
}

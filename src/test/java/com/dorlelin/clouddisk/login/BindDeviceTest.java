package com.dorlelin.clouddisk.login;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.bind.fragment.ConfigNetFragment;
import com.dorlelin.clouddisk.business.bind.fragment.SearchDeviceFragment;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.jl.base.utils.SharedUtil;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {

    static final String PHONE = "13800000008";
    static final String OTHER = "13800000018";

    /** On the search screen: the Wi-Fi hint, its search button, then the app as it finds the device. */
    private static Activity search(Activity a, boolean mobileData) {
        a.findViewById(R.id.searchdevice_ll_search).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_device_wifi_connect_hint_search).performClick();
        if (mobileData) {
            Flow.handWifiNetwork();
        }
        return Screens.reach(a, ConfigNetFragment.class);
    }

    /** A signed-in user without a device: device choice, add, search over Wi-Fi, MAC check, bind, main page. */
    @Test
    public void searchCheckAndBindOpenTheMainPage() {
        Flow.fresh();
        AppLauncher.signIn(PHONE, false);
        Activity a = Screens.reach(AppLauncher.launch(), DeviceSelectFragment.class);
        a = search(Screens.tap(a, R.id.select_btn_add, SearchDeviceFragment.class), false);
        assertEquals("SGAI-NAS", Screens.text(a, R.id.mac));
        assertEquals(ApiConstant.LAN_HOST, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_IP));

        a = Screens.tap(a, R.id.confignet_ll_config, MainActivity.class);
        assertEquals("BindDevice", a.getIntent().getStringExtra("ActiveFrom"));
        assertEquals(AppConstant.USER_ID, StandIns.cloud().adminOf(StandIns.device().mac));
        assertTrue(!SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_UID).isEmpty());
    }

    /**
     * The owner with mobile data on: the broadcast set-up fails while the system gives no Wi-Fi
     * network; then PPPoE is looked at and static IP chosen, sent once the network is handed.
     */
    @Test
    public void ownerReconfiguresTheWanOverTheWifiNetwork() {
        Activity a = Flow.fresh();
        AppLauncher.signIn(PHONE, true);
        AppLauncher.onMobileData(true);
        ActivityHelper.getInstance().startActivity(a, new SearchDeviceFragment());
        a = search(Screens.reach(a, SearchDeviceFragment.class), true);

        a.findViewById(R.id.confignet_ll_config).performClick();
        Activity net = a;
        assertTrue(AppLauncher.waitFor(() -> net.findViewById(R.id.confignet_tv_change).isShown()));
        assertEquals("设备始终无法联网", Screens.text(a, R.id.confignet_tv_title));
        assertEquals("重新配网(DHCP)", Screens.text(a, R.id.confignet_tv_config));
        Flow.withholdWifiNetwork();

        a.findViewById(R.id.confignet_tv_change).performClick();
        choose(R.id.pop_rbtn_pppoe);
        Screens.pop().findViewById(R.id.pop_et_pppoe);
        Screens.pop().findViewById(R.id.pop_ll_back).performClick();
        choose(R.id.pop_rbtn_ip);
        View ip = Screens.pop();
        String lan = ApiConstant.LAN_HOST.substring(0, ApiConstant.LAN_HOST.lastIndexOf('.'));
        Screens.type(ip, R.id.pop_et_ip, lan + ".50");
        Screens.type(ip, R.id.pop_et_mask, "255.255.255.0");
        Screens.type(ip, R.id.pop_et_gateway, lan + ".1");
        ip.findViewById(R.id.pop_tv_confirm).performClick();
        assertEquals("配网中(静态IP)", Screens.text(a, R.id.confignet_tv_config));
        Flow.handWifiNetwork();
        a = Screens.reach(a, MainActivity.class);
        JSONObject wan = (JSONObject) StandIns.device().setting("wan");
        assertEquals(2, wan.getIntValue("wanType"));
        assertEquals(lan + ".50", wan.getJSONObject("staticIpInfo").getString("ip"));
    }

    /** Picks a WAN type in the shown pop as a finger does, then its next step. */
    private static void choose(int radio) {
        RadioButton button = Screens.pop().findViewById(radio);
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        Screens.pop().findViewById(R.id.pop_tv_ok).performClick();
        AppLauncher.settle(200);
    }

    /** A device another user has bound: the set-up button names its owner and nothing is bound. */
    @Test
    public void deviceOfAnotherUserIsRefused() {
        Flow.fresh();
        AppLauncher.signIn(OTHER, true);
        AppLauncher.signIn(PHONE, false);
        Activity a = search(Screens.tap(AppLauncher.launch(), R.id.select_btn_add, SearchDeviceFragment.class), false);
        a.findViewById(R.id.confignet_ll_config).performClick();
        assertTrue(AppLauncher.texts(Screens.pop()).contains("此设备已被用户" + OTHER + "绑定，请联系设备管理员解绑或者恢复出厂设置后重新绑定"));
        assertTrue(Screens.top(AppLauncher.follow(a, 500)) instanceof ConfigNetFragment);
        assertTrue(!AppConstant.USER_ID.equals(StandIns.cloud().adminOf(StandIns.device().mac)));
    }
}

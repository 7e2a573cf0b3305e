package com.dorlelin.clouddisk.person;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private static JSONObject setting(String key) {
        return (JSONObject) StandIns.device().setting(key);
    }

    @Test
    public void overviewPowerAndWanType() {
        Activity net = Ui.tap(Ui.main(), "网络管理");
        Ui.tap(net, R.id.network_fl2_type3);
        Ui.confirm(net);
        assertTrue(AppLauncher.waitFor(() -> setting("wifiPower").getIntValue("power") == 100));

        Ui.wifiAddress("10.0.0.5");
        Ui.tap(net, R.id.network_ll_wantype);
        assertFalse(Ui.popShown());
        Ui.wifiAddress("127.0.0.100");
        Ui.tap(net, R.id.network_ll_wantype);
        Ui.press(Ui.pop().findViewById(R.id.pop_rbtn_pppoe));
        Ui.tapPop(R.id.pop_tv_ok);
        Ui.type(Ui.pop(), R.id.pop_et_pppoe, "bb0123");
        Ui.type(Ui.pop(), R.id.pop_et_pw, "secret");
        Ui.tapPop(R.id.pop_tv_ok);
        assertTrue(AppLauncher.waitFor(() -> setting("wan").getIntValue("wanType") == 1));
        assertEquals("bb0123", setting("wan").getJSONObject("pppInfo").getString("name"));
    }

    @Test
    public void wifiLanAndVisitorWifi() {
        Activity net = Ui.tap(Ui.main(), "网络管理");
        Activity wifi = Ui.tap(net, R.id.network_ll_wifi);
        Ui.row(wifi, R.id.wifi_rview, 0).findViewById(R.id.item_iv_editor).performClick();
        AppLauncher.settle(300);
        Ui.type(Ui.pop(), R.id.pop_et_name, "家里WiFi");
        Ui.tapPop(R.id.pop_tv_confirm);
        Ui.confirm(wifi);
        assertTrue(AppLauncher.waitFor(() -> "家里WiFi".equals(setting("wifi").getJSONObject("wifi2g").getString("ssid"))));

        Activity advance = Ui.tap(net, R.id.network_ll_set);
        Activity lan = Ui.tap(advance, R.id.set_ll_localnet);
        assertTrue(AppLauncher.waitFor(() -> Ui.shows(lan, "24小时")));
        Ui.tap(lan, R.id.localnet_ll_lease);
        Ui.menu(lan, "12小时");
        assertTrue(AppLauncher.waitFor(() -> setting("lan").getLongValue("leaseTime") == 43200L));

        Activity guest = Ui.tap(advance, R.id.set_ll_guest);
        Ui.press(guest, R.id.set_switch_visitor);
        Ui.confirm(guest);
        assertTrue(AppLauncher.waitFor(() -> setting("advance").getIntValue("guestWifi") == 1));
        assertTrue(AppLauncher.waitFor(() -> Ui.shows(advance, "已打开")));
    }

    @Test
    public void clientRenameSpeedLimitAndParentalRules() {
        Activity list = Ui.tap(Ui.tap(Ui.main(), "网络管理"), R.id.network_ll_device);
        Activity client = Ui.tap(list, Ui.row(list, R.id.clientlist_rview_online, 0));
        Ui.tap(client, R.id.detail_ll_name);
        Ui.type(Ui.pop(), R.id.pop_et_name, "客厅平板");
        Ui.tapPop(R.id.pop_tv_confirm);
        assertTrue(AppLauncher.waitFor(() -> Ui.shows(list, "客厅平板")));

        Ui.press(client, R.id.speed_switch);
        assertTrue(AppLauncher.waitFor(() -> setting("limits").values().stream().anyMatch(l -> ((JSONObject) l).getIntValue("enable") == 1)));

        Ui.tap(client, R.id.add_more);
        Ui.view(client, R.id.cb8).performClick();
        Ui.view(client, R.id.confirm).performClick();
        assertTrue(AppLauncher.waitFor(() -> ((JSONArray) StandIns.device().setting("parent")).size() == 1));
        View rule = Ui.row(client, R.id.recyclerView, 0);
        assertTrue(Ui.shows(client, "周一 周二 周三 周四 周五 周六 周日"));
        rule.findViewById(R.id.delete).performClick();
        AppLauncher.settle(300);
        Ui.view(client, R.id.btn_ok).performClick();
        assertTrue(AppLauncher.waitFor(() -> ((JSONArray) StandIns.device().setting("parent")).isEmpty()));
    }

    @Test
    public void advancedFirewallSmartHomeAndRecovery() {
        Activity advance = Ui.tap(Ui.tap(Ui.main(), "网络管理"), R.id.network_ll_set);
        assertTrue(AppLauncher.waitFor(() -> Ui.<android.widget.Switch>view(advance, R.id.set_switch_firewall).isChecked()));
        Ui.press(advance, R.id.set_switch_firewall);
        assertTrue(AppLauncher.waitFor(() -> setting("advance").getIntValue("fireWall") == 0));

        Ui.press(advance, R.id.set_switch_special);
        Ui.confirm(advance);
        assertTrue(AppLauncher.waitFor(() -> setting("advance").getIntValue("smartHomeWifi") == 1));
        Ui.tap(advance, R.id.set_iv_special);
        Ui.type(Ui.pop(), R.id.pop_et_name, "iot-pass-1");
        Ui.tapPop(R.id.pop_tv_confirm);
        Ui.confirm(advance);
        assertTrue(AppLauncher.waitFor(() -> "iot-pass-1".equals(setting("advance").getString("smartHomeWifiPwd"))));

        Ui.tap(advance, R.id.set_ll_restore);
        Ui.confirm(advance);
        assertTrue(AppLauncher.waitFor(() -> setting("advance").getIntValue("smartHomeWifi") == 0));
    }
}

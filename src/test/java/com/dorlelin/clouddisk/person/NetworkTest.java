package com.dorlelin.clouddisk.person;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;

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
        Activity net = Screens.tap(Ui.main(), "网络管理");
        Screens.tap(net, R.id.network_fl2_type3);
        Screens.confirm(net);
        assertTrue(AppLauncher.waitFor(() -> setting("wifiPower").getIntValue("power") == 100));

        AppLauncher.onOtherWifi();
        Screens.tap(net, R.id.network_ll_wantype);
        assertFalse(Screens.popShown());
        AppLauncher.onDeviceWifi();
        Screens.tap(net, R.id.network_ll_wantype);
        Screens.click(Screens.pop().findViewById(R.id.pop_rbtn_pppoe));
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_ok));
        Screens.type(Screens.pop(), R.id.pop_et_pppoe, "bb0123");
        Screens.type(Screens.pop(), R.id.pop_et_pw, "secret");
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_ok));
        assertTrue(AppLauncher.waitFor(() -> setting("wan").getIntValue("wanType") == 1));
        assertEquals("bb0123", setting("wan").getJSONObject("pppInfo").getString("name"));
    }

    /** A second PPPoE account, given while PPPoE is already the type, reaches the device too. */
    @Test
    public void pppoeAccountChangedAgain() {
        Activity net = Screens.tap(Ui.main(), "网络管理");
        AppLauncher.onDeviceWifi();
        for (String account : new String[]{"bb0123", "bb0456"}) {
            Screens.tap(net, R.id.network_ll_wantype);
            Screens.click(Screens.pop().findViewById(R.id.pop_rbtn_pppoe));
            Screens.click(Screens.pop().findViewById(R.id.pop_tv_ok));
            Screens.type(Screens.pop(), R.id.pop_et_pppoe, account);
            Screens.type(Screens.pop(), R.id.pop_et_pw, "secret");
            Screens.click(Screens.pop().findViewById(R.id.pop_tv_ok));
            assertTrue(account, AppLauncher.waitFor(() -> account.equals(setting("wan").getJSONObject("pppInfo").getString("name"))));
        }
    }

    @Test
    public void wifiLanAndVisitorWifi() {
        Activity net = Screens.tap(Ui.main(), "网络管理");
        Activity wifi = Screens.tap(net, R.id.network_ll_wifi);
        Ui.row(wifi, R.id.wifi_rview, 0).findViewById(R.id.item_iv_editor).performClick();
        AppLauncher.settle(300);
        Screens.type(Screens.pop(), R.id.pop_et_name, "家里WiFi");
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_confirm));
        Screens.confirm(wifi);
        assertTrue(AppLauncher.waitFor(() -> "家里WiFi".equals(setting("wifi").getJSONObject("wifi2g").getString("ssid"))));

        Activity advance = Screens.tap(net, R.id.network_ll_set);
        Activity lan = Screens.tap(advance, R.id.set_ll_localnet);
        assertTrue(Screens.shows(lan, "24小时"));
        Screens.tap(lan, R.id.localnet_ll_lease);
        Screens.click(lan, "12小时");
        assertTrue(AppLauncher.waitFor(() -> setting("lan").getLongValue("leaseTime") == 43200L));

        Activity guest = Screens.tap(advance, R.id.set_ll_guest);
        Screens.click(Ui.view(guest, R.id.set_switch_visitor));
        Screens.confirm(guest);
        assertTrue(AppLauncher.waitFor(() -> setting("advance").getIntValue("guestWifi") == 1));
        assertTrue(Screens.shows(advance, "已打开"));
    }

    @Test
    public void clientRenameSpeedLimitAndParentalRules() {
        Activity list = Screens.tap(Screens.tap(Ui.main(), "网络管理"), R.id.network_ll_device);
        View row = Ui.row(list, R.id.clientlist_rview_online, 0);
        assertTrue(Screens.text(row, R.id.item_tv_time), Screens.text(row, R.id.item_tv_time).matches("\\d+分钟前")); // connected minutes ago
        Activity client = Screens.tap(list, row);
        Screens.tap(client, R.id.detail_ll_name);
        Screens.type(Screens.pop(), R.id.pop_et_name, "客厅平板");
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_confirm));
        assertTrue(Screens.shows(list, "客厅平板"));

        Screens.click(Ui.view(client, R.id.speed_switch));
        assertTrue(AppLauncher.waitFor(() -> setting("limits").values().stream().anyMatch(l -> ((JSONObject) l).getIntValue("enable") == 1)));

        Screens.tap(client, R.id.add_more);
        Ui.view(client, R.id.cb8).performClick();
        Ui.view(client, R.id.confirm).performClick();
        assertTrue(AppLauncher.waitFor(() -> ((JSONArray) StandIns.device().setting("parent")).size() == 1));
        View rule = Ui.row(client, R.id.recyclerView, 0);
        assertTrue(Screens.shows(client, "周一 周二 周三 周四 周五 周六 周日"));
        rule.findViewById(R.id.delete).performClick();
        AppLauncher.settle(300);
        Ui.view(client, R.id.btn_ok).performClick();
        assertTrue(AppLauncher.waitFor(() -> ((JSONArray) StandIns.device().setting("parent")).isEmpty()));
    }

    @Test
    public void advancedFirewallSmartHomeAndRecovery() {
        Activity advance = Screens.tap(Screens.tap(Ui.main(), "网络管理"), R.id.network_ll_set);
        assertTrue(AppLauncher.waitFor(() -> Ui.<android.widget.Switch>view(advance, R.id.set_switch_firewall).isChecked()));
        Screens.click(Ui.view(advance, R.id.set_switch_firewall));
        assertTrue(AppLauncher.waitFor(() -> setting("advance").getIntValue("fireWall") == 0));

        Screens.click(Ui.view(advance, R.id.set_switch_special));
        Screens.confirm(advance);
        assertTrue(AppLauncher.waitFor(() -> setting("advance").getIntValue("smartHomeWifi") == 1));
        Screens.tap(advance, R.id.set_iv_special);
        Screens.type(Screens.pop(), R.id.pop_et_name, "iot-pass-1");
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_confirm));
        Screens.confirm(advance);
        assertTrue(AppLauncher.waitFor(() -> "iot-pass-1".equals(setting("advance").getString("smartHomeWifiPwd"))));

        Screens.tap(advance, R.id.set_ll_restore);
        Screens.confirm(advance);
        assertTrue(AppLauncher.waitFor(() -> setting("advance").getIntValue("smartHomeWifi") == 0));
    }
}

package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.business.network.fragment.WifiConfigFragment;
import com.dorlelin.clouddisk.helper.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The network pops' own rules: the Wi-Fi editor's checks, and the static-IP form behind the WAN type chooser. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPopsTest {

    private static JSONObject setting(String group) {
        return (JSONObject) StandIns.device().setting(group);
    }

    /** The Wi-Fi editor shows the network it edits and refuses an empty name or password. */
    @Test
    public void wifiEditorRefusesEmptyFields() {
        Activity main = Views.main();
        ActivityHelper.getInstance().startActivity(main, new WifiConfigFragment());
        Activity on = AppLauncher.follow(main, 1000);
        Views.tap(Views.inRow(on.getWindow().getDecorView(), "5G", R.id.item_iv_editor));
        View pop = Views.pop();
        assertEquals("SGAI-NAS-5G", Views.text(pop, R.id.pop_et_name));
        assertEquals("12345678", Views.text(pop, R.id.pop_et_pw));
        Views.type(pop, R.id.pop_et_pw, " ");
        Views.tap(pop.findViewById(R.id.pop_tv_confirm));
        Views.type(pop, R.id.pop_et_name, "");
        Views.type(pop, R.id.pop_et_pw, "newpass88");
        Views.tap(pop.findViewById(R.id.pop_tv_confirm));
        assertTrue(Views.popShown());
        Views.type(pop, R.id.pop_et_name, "书房5G");
        Views.tap(pop.findViewById(R.id.pop_tv_confirm));
        Views.tapDialog(on, R.id.dialog_btn_ok);
        assertTrue(AppLauncher.waitFor(() -> "书房5G".equals(setting("wifi").getJSONObject("wifi5g").getString("ssid"))));
        assertEquals("SGAI-NAS", setting("wifi").getJSONObject("wifi2g").getString("ssid"));
    }

    /** Static IP: back from its form returns to the chooser with the choice kept; a form without a gateway is refused. */
    @Test
    public void staticIpFormBackAndConfirm() {
        MainActivity main = Views.main();
        Activity on = Views.open(main, "net");
        Views.tap(on.findViewById(R.id.network_ll_wantype));
        Views.press(Views.pop().findViewById(R.id.pop_rbtn_ip));
        Views.tap(Views.pop().findViewById(R.id.pop_tv_ok));
        Views.tap(Views.pop().findViewById(R.id.pop_ll_back));
        assertEquals("静态IP", Views.text(Views.pop(), R.id.pop_tv_title));
        Views.tap(Views.pop().findViewById(R.id.pop_tv_ok));
        View ip = Views.pop();
        Views.type(ip, R.id.pop_et_ip, "192.168.10.20");
        Views.type(ip, R.id.pop_et_mask, "255.255.255.0");
        Views.tap(ip.findViewById(R.id.pop_tv_confirm));
        assertTrue("no gateway: the form stays", Views.popShown());
        Views.type(ip, R.id.pop_et_gateway, "192.168.10.1");
        Views.type(ip, R.id.pop_et_dns, "114.114.114.114");
        Views.tap(ip.findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> "静态IP".equals(Views.text(on, R.id.network_tv_wantype))));
        JSONObject wan = setting("wan");
        assertEquals(2, wan.getIntValue("wanType"));
        assertEquals("192.168.10.1", wan.getJSONObject("staticIpInfo").getString("gateway"));
        assertEquals("255.255.255.0", wan.getJSONObject("staticIpInfo").getString("netMask"));
    }
}

package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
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
        Screens.click(Screens.row(on.getWindow().getDecorView(), "5G", R.id.item_iv_editor));
        View pop = Screens.pop();
        assertEquals("SGAI-NAS-5G", Screens.text(pop, R.id.pop_et_name));
        assertEquals("12345678", Screens.text(pop, R.id.pop_et_pw));
        Screens.type(pop, R.id.pop_et_pw, " ");
        Screens.click(pop.findViewById(R.id.pop_tv_confirm));
        Screens.type(pop, R.id.pop_et_name, "");
        Screens.type(pop, R.id.pop_et_pw, "newpass88");
        Screens.click(pop.findViewById(R.id.pop_tv_confirm));
        assertTrue(Screens.popShown());
        Screens.type(pop, R.id.pop_et_name, "书房5G");
        Screens.click(pop.findViewById(R.id.pop_tv_confirm));
        Screens.dialogTap(on, R.id.dialog_btn_ok);
        assertTrue(AppLauncher.waitFor(() -> "书房5G".equals(setting("wifi").getJSONObject("wifi5g").getString("ssid"))));
        assertEquals("SGAI-NAS", setting("wifi").getJSONObject("wifi2g").getString("ssid"));
    }

    /** Static IP: back from its form returns to the chooser with the choice kept; a form without a gateway is refused. */
    @Test
    public void staticIpFormBackAndConfirm() {
        MainActivity main = Views.main();
        Activity on = Views.open(main, "net");
        Screens.click(on.findViewById(R.id.network_ll_wantype));
        Screens.click(Screens.pop().findViewById(R.id.pop_rbtn_ip));
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_ok));
        Screens.click(Screens.pop().findViewById(R.id.pop_ll_back));
        assertEquals("静态IP", Screens.text(Screens.pop(), R.id.pop_tv_title));
        Screens.click(Screens.pop().findViewById(R.id.pop_tv_ok));
        View ip = Screens.pop();
        Screens.type(ip, R.id.pop_et_ip, "192.168.10.20");
        Screens.type(ip, R.id.pop_et_mask, "255.255.255.0");
        Screens.click(ip.findViewById(R.id.pop_tv_confirm));
        assertTrue("no gateway: the form stays", Screens.popShown());
        Screens.type(ip, R.id.pop_et_gateway, "192.168.10.1");
        Screens.type(ip, R.id.pop_et_dns, "114.114.114.114");
        Screens.click(ip.findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> "静态IP".equals(Screens.text(on, R.id.network_tv_wantype))));
        JSONObject wan = setting("wan");
        assertEquals(2, wan.getIntValue("wanType"));
        assertEquals("192.168.10.1", wan.getJSONObject("staticIpInfo").getString("gateway"));
        assertEquals("255.255.255.0", wan.getJSONObject("staticIpInfo").getString("netMask"));
    }
}

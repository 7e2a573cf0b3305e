package com.dorlelin.clouddisk.transfers;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class P2PTunnelTest {

    /** Leaving the home Wi-Fi for mobile data, P2PService punches a TUTK tunnel and the device's host becomes its local end. */
    @Test
    public void leavingHomeWifiOpensTheTunnelToTheDevice() throws Exception {
        Phone.signedIn();
        AppLauncher.onMobileData(false);
        assertTrue(AppLauncher.waitFor(() -> String.valueOf(SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST)).startsWith("http://127.0.0.1:")));
        String tunnel = SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST);
        HttpURLConnection probe = (HttpURLConnection) new URL(tunnel + "/test_link").openConnection();
        try (InputStream in = probe.getInputStream()) { // what the app's test_link probe reads through the tunnel
            assertEquals(200, probe.getResponseCode());
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"ret\":0"));
        }
    }
}

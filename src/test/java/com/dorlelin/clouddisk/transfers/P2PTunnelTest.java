package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.os.SystemClock;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.mainfile.MainPageTest;
import com.dorlelin.clouddisk.p2p.P2pMgr;

import com.jl.base.utils.SharedUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import standin.StandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2PTunnelTest.PhoneSleep.class)
public class P2PTunnelTest {

    /**
     * SystemClock.sleep as on a phone: the calling thread waits. Robolectric moves the app's clock on instead, so a
     * sleep on one thread (each stop of the transfers sleeps 300 ms) makes the main thread's delayed tasks due at once.
     */
    @Implements(SystemClock.class)
    public static class PhoneSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** On mobile data the device's LAN address is out of reach: the main page's own refresh and a download come through the TUTK tunnel. */
    @Test
    public void awayFromHomeTheDeviceIsReachedThroughTheTunnel() throws Exception {
        Activity main = Phone.signedIn();
        File onNas = Phone.nasFile(Phone.home() + "/文件/trip.bin", 3);
        AppLauncher.onMobileData(false);
        // the main page's own refresh (every 10 s, no pull) reaches the device through the tunnel rebuilt on the move
        assertTrue(AppLauncher.waitFor(() -> StandIns.device().tunnelled().contains("GET_MAIN_PAGE_INFO")));
        // and shows what changed on the device since
        MainPageTest.renameDevice("客厅NAS");
        Screens.expect(main, "客厅NAS");

        Activity files = Phone.myFiles(main);
        Phone.pick(files.findViewById(R.id.file_rview), "trip.bin", true);
        files.findViewById(R.id.pop_ll_download).performClick();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok)); // yes, over mobile data
        File local = new File(AppConstant.LOCAL_DOWNLOAD_PATH, "trip.bin");
        assertTrue(AppLauncher.waitFor(() -> local.length() == onNas.length()));
        assertArrayEquals(Files.readAllBytes(onNas.toPath()), Files.readAllBytes(local.toPath()));
        assertTrue(StandIns.device().tunnelled().contains("/download_sgai/" + AppConstant.USER_ID + "/文件/trip.bin"));
    }

    /** Away from home with the tunnel's next local port held by another app: the tunnel is built again on a free port. */
    @Test
    public void aTakenLocalPortIsPassedOverForTheTunnel() throws Exception {
        Phone.signedIn();
        int next = ReflectionHelpers.<Integer>getStaticField(P2pMgr.class, "nLocalPort") + 1;
        String wifiTunnel = SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST);
        try (ServerSocket taken = new ServerSocket(next, 50, InetAddress.getByName("127.0.0.1"))) {
            AppLauncher.onMobileData(false);
            // first the tunnel on a new port, then the main page's own refresh through it
            assertTrue(AppLauncher.waitFor(() -> !wifiTunnel.equals(SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST))));
            assertTrue(AppLauncher.waitFor(() -> StandIns.device().tunnelled().contains("GET_MAIN_PAGE_INFO")));
        }
    }

    /** Signed in at home, the app started on mobile data: the network the start hears leads its device check through the tunnel, with no pull. */
    @Test
    public void aStartAwayFromHomeShowsTheDeviceThroughTheTunnel() {
        AppLauncher.newPhone();
        AppLauncher.launch();
        AppLauncher.signIn(AppLauncher.PHONE, true);
        MainPageTest.renameDevice("书房NAS");
        AppLauncher.onMobileData(false);
        Activity main = AppLauncher.launch();
        assertTrue(AppLauncher.waitFor(() -> Screens.shows(main, "书房NAS")));
        assertTrue(StandIns.device().tunnelled().contains("GET_DEV_INFO"));
    }
}

package com.dorlelin.clouddisk.transfers;

import android.app.Activity;
import android.os.Looper;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.config.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P2PTunnelTest {

    /** On mobile data the device's LAN address is out of reach: the main page and a download come through the TUTK tunnel. */
    @Test
    public void awayFromHomeTheDeviceIsReachedThroughTheTunnel() throws Exception {
        Activity main = Phone.signedIn();
        File onNas = Phone.nasFile(Phone.home() + "/文件/trip.bin", 3);
        AppLauncher.onMobileData(false);
        // the main page re-reads the device through the tunnel that its failed LAN check rebuilds 100 ms later
        // (P2PService.immediately); a phone sends that read within the 100 ms, so the app's clock runs slow here
        for (int i = 0; i < 3000 && !StandIns.device().tunnelled().contains("GET_DEV_INFO"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(10);
        }
        assertTrue(StandIns.device().tunnelled().contains("GET_DEV_INFO"));
        assertTrue(Screens.screen(main), Screens.screen(main).startsWith("SGAI-NAS | SGAI-NAS | "));

        AppLauncher.settle(1000); // the rebuilt tunnel is up before the user opens My Files

        Activity files = Phone.myFiles(main);
        Phone.pick(files.findViewById(R.id.file_rview), "trip.bin", true);
        files.findViewById(R.id.pop_ll_download).performClick();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok)); // yes, over mobile data
        File local = new File(AppConstant.LOCAL_DOWNLOAD_PATH, "trip.bin");
        assertTrue(AppLauncher.waitFor(() -> local.length() == onNas.length()));
        assertArrayEquals(Files.readAllBytes(onNas.toPath()), Files.readAllBytes(local.toPath()));
        assertTrue(StandIns.device().tunnelled().contains("/download_sgai/" + AppConstant.USER_ID + "/文件/trip.bin"));
    }
}

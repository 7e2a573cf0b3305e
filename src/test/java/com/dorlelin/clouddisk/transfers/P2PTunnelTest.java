package com.dorlelin.clouddisk.transfers;

import android.app.Activity;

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

import standin.StandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class P2PTunnelTest {

    /** On mobile data the device's LAN address is out of reach: the main page and a download come through the TUTK tunnel. */
    @Test
    public void awayFromHomeTheDeviceIsReachedThroughTheTunnel() throws Exception {
        Activity main = Phone.signedIn();
        File onNas = Phone.nasFile(Phone.home() + "/文件/trip.bin", 3);
        AppLauncher.onMobileData(false);
        assertTrue(AppLauncher.waitFor(() -> StandIns.device().tunnelled().contains("GET_DEV_INFO"))); // the main page re-reads the device
        assertTrue(Screens.screen(main), Screens.screen(main).startsWith("SGAI-NAS | SGAI-NAS | "));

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

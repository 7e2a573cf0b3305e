package com.dorlelin.clouddisk.login;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.login.ScanLoginFragment;
import com.dorlelin.clouddisk.scancode.CommonScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jl.base.toast.toastcompat.CustomToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

    static final String PHONE = "13800000006";
    static final String STAMP = "1700000000000";

    /** The main page's scan icon opens the scanner (camera allowed). */
    private static CommonScanActivity scanner() {
        Activity main = Flow.mainPage(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return (CommonScanActivity) Screens.tap(main, R.id.main_iv_scan, CommonScanActivity.class);
    }

    /** What a desktop client's QR holds: its text sealed with the app's QR key. */
    private static Result qr(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("AES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 16), "AES"));
            String sealed = Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return new Result(sealed, null, null, BarcodeFormat.QR_CODE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity scanned(CommonScanActivity scan, String ip) {
        scan.scanResult(qr("com.aigyzn.sgai-" + ip + "-" + STAMP), new Bundle());
        return Screens.reach(scan, ScanLoginFragment.class);
    }

    /** A desktop's code: scanned (status 1), confirmed (status 2): the desktop is signed in. */
    @Test
    public void confirmingADesktopCodeSignsItIn() {
        CommonScanActivity scan = scanner();
        Activity a = scanned(scan, "desk1");
        assertTrue(scan.isFinishing());
        assertEquals(Integer.valueOf(1), StandIns.cloud().qrStatus("desk1", STAMP));
        a.findViewById(R.id.scanlogin_btn_login).performClick();
        assertTrue(AppLauncher.waitFor(a::isFinishing));
        assertEquals(Integer.valueOf(2), StandIns.cloud().qrStatus("desk1", STAMP));
    }

    /** Another app's code is refused with a hint and scanning goes on; leaving the confirm screen cancels (status 4). */
    @Test
    public void foreignCodeRefusedLeavingCancels() {
        CommonScanActivity scan = scanner();
        scan.scanResult(qr("https://example.org/other-app"), new Bundle());
        assertTrue("the hint shows", AppLauncher.waitFor(() -> {
            View toast = ReflectionHelpers.getStaticField(CustomToast.class, "toastView");
            return toast != null && Screens.byText(toast, "请扫描速界二维码") != null;
        }));
        assertSame("scanning goes on", scan, AppLauncher.follow(scan, 500));
        assertFalse(scan.isFinishing());

        Activity a = scanned(scan, "desk2");
        a.findViewById(R.id.scanlogin_tv_cancel).performClick();
        assertTrue(a.isFinishing());
        AppLauncher.follow(a, 200); // the system ends the finished screen
        assertTrue(AppLauncher.waitFor(() -> Integer.valueOf(4).equals(StandIns.cloud().qrStatus("desk2", STAMP))));
    }
}

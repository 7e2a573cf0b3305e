package com.dorlelin.clouddisk.core;

import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.business.bean.ContentPlate;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.guide.GuideFragment;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.login.SafeLoginFragment;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.google.gson.Gson;
import com.jl.base.utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorlelin.clouddisk.AppLauncher.launch;
import static com.dorlelin.clouddisk.AppLauncher.topFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The four routes the launcher takes, and the content plates it fetches on the way. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void phone() {
        AppLauncher.newPhone();
    }

    @Test
    public void withNoLoginTheStartOpensTheGuideThenLogin() {
        Activity a = launch();
        assertTrue(AppLauncher.describe(a), topFragment(a) instanceof GuideFragment);
        assertTrue(AppLauncher.waitFor(() -> !SharedUtil.instance().getString("ContentPlate").isEmpty()));
        ContentPlate plates = new Gson().fromJson(SharedUtil.instance().getString("ContentPlate"), ContentPlate.class);
        assertEquals("速知道", plates.getData().get(2).getName());

        SharedUtil.instance().saveBoolean("HasReadNotice", true);
        a = launch();
        assertTrue(AppLauncher.describe(a), topFragment(a) instanceof LoginFragment);
        assertEquals("Login", a.getIntent().getStringExtra("LoginType"));
    }

    @Test
    public void aSavedLoginOpensDeviceSelectMainOrSafeLogin() {
        launch();
        AppLauncher.signIn(AppLauncher.PHONE, false);
        Activity a = launch();
        assertTrue(AppLauncher.describe(a), topFragment(a) instanceof DeviceSelectFragment);

        AppLauncher.signIn(AppLauncher.PHONE, true);
        a = launch();
        assertTrue(AppLauncher.describe(a), a instanceof MainActivity);

        SharedUtil.instance().saveString(AppConstant.ShareKey.GESTURE_LOGIN, "0,1,2,5,8");
        a = launch();
        assertTrue(AppLauncher.describe(a), topFragment(a) instanceof SafeLoginFragment);

        SharedUtil.instance().remove(AppConstant.ShareKey.GESTURE_LOGIN);
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED, true);
        a = launch();
        assertTrue(AppLauncher.describe(a), topFragment(a) instanceof SafeLoginFragment);
    }
}

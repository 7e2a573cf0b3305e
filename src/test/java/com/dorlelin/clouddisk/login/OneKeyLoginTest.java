package com.dorlelin.clouddisk.login;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    /**
     * With a SIM and mobile data the login screen offers one-key login and starts it; the number
     * service reports it unavailable, so its page closes and the user stays on the login forms.
     */
    @Test
    public void oneKeyUnavailableLeavesTheLoginForms() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setDataEnabled(true);
        Activity a = Flow.atLogin();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pw_tv_change).getVisibility());
        a = Screens.tap(a, R.id.pw_tv_change, LoginFragment.class);
        AppLauncher.settle(1000);
        assertEquals("密码登录", Screens.text(a, R.id.login_tv_title));
        assertNull(SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class));
    }
}

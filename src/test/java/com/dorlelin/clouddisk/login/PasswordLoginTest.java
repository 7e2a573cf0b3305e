package com.dorlelin.clouddisk.login;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    static final String PHONE = "13800000003";
    static final String PASSWORD = "abcd1234";

    private static void phoneId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static Activity passwordLogin(String password) {
        Activity a = Flow.loginScreen();
        assertEquals("密码登录", Screens.text(a, R.id.login_tv_title));
        Screens.type(a, R.id.pw_et_account, PHONE);
        Screens.type(a, R.id.pw_et_pw, password);
        ((CheckBox) a.findViewById(R.id.login_cbox_pass)).setChecked(true);
        return a;
    }

    /** On a phone the account never used, the password is followed by an SMS check, then device choice. */
    @Test
    public void newTerminalChecksSmsThenOpensDeviceChoice() {
        phoneId("phone-a");
        Flow.account(PHONE, PASSWORD);
        phoneId("phone-b");
        Activity a = passwordLogin(PASSWORD);
        a.findViewById(R.id.pw_btn_login).performClick();
        assertTrue(AppLauncher.waitFor(Screens::popShown));
        View pop = Screens.pop();
        assertTrue(AppLauncher.texts(pop).contains("新终端首次登录安全验证"));
        assertTrue(AppLauncher.texts(pop).toString(), AppLauncher.texts(pop).toString().contains("138****0003"));
        assertNull("not signed in before the check", SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class));

        Screens.type(pop, R.id.pop_et, Flow.smsCode(pop.findViewById(R.id.pop_btn_verify)));
        Screens.tap(a, pop.findViewById(R.id.pop_btn_ok), DeviceSelectFragment.class);
        assertEquals(PHONE, SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class).getPhoneNumber());
    }

    /** Without the agreement ticked the login is refused, and the password typed is not kept. */
    @Test
    public void passwordNotKeptWithoutTheAgreement() {
        Activity a = Flow.atLogin();
        Screens.type(a, R.id.pw_et_account, PHONE);
        Screens.type(a, R.id.pw_et_pw, PASSWORD);
        a.findViewById(R.id.pw_btn_login).performClick();
        assertTrue(Screens.shows(a, "请阅读并勾选下方的协议"));
        assertEquals("", SharedUtil.instance().getString(AppConstant.ShareKey.USER_PASSWRD));
    }

    /** A wrong password is refused and not kept; the right one on a known phone signs in at once and is kept for the form. */
    @Test
    public void wrongPasswordRefusedKnownTerminalSignsInDirectly() {
        phoneId("phone-a");
        Flow.account(PHONE, PASSWORD);
        Activity a = passwordLogin("abcd9999");
        a.findViewById(R.id.pw_btn_login).performClick();
        assertTrue(Screens.shows(a, "账号或密码错误"));
        assertTrue(Screens.top(a) instanceof LoginFragment);
        assertEquals("a refused password is not kept", "", SharedUtil.instance().getString(AppConstant.ShareKey.USER_PASSWRD));

        Screens.type(a, R.id.pw_et_pw, PASSWORD);
        Screens.tap(a, R.id.pw_btn_login, DeviceSelectFragment.class);
        assertFalse("no SMS check on a known phone", Screens.popShown());
        assertNotNull(SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class));
        assertEquals(PASSWORD, SharedUtil.instance().getString(AppConstant.ShareKey.USER_PASSWRD));
    }
}

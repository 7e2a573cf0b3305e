package com.dorlelin.clouddisk.login;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.pw.fragment.ModifyPwFragment;
import com.dorlelin.clouddisk.business.pw.fragment.SafeDetectFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.FileShareFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    static final String PHONE = "13800000004";
    static final String NEW_PASSWORD = "abcd1234";

    /** From the login form's "forget": the code is sent at once to the number typed. */
    private static Activity forgot() {
        Activity a = Flow.atLogin();
        Screens.type(a, R.id.pw_et_account, PHONE);
        String before = StandIns.lastSmsCode();
        a = Screens.tap(a, R.id.pw_btn_forget, ModifyPwFragment.class);
        assertTrue(AppLauncher.waitFor(() -> StandIns.lastSmsCode() != null && !StandIns.lastSmsCode().equals(before)));
        return a;
    }

    private static void enterCode(Activity a, String code) {
        Screens.type(a, R.id.modify_et_step2, code);
        a.findViewById(R.id.modify_btn_step2).performClick();
    }

    private static void newPassword(Activity a, String password, String again) {
        Screens.type(a, R.id.modify_et_pw, password);
        Screens.type(a, R.id.modify_et_repw, again);
        a.findViewById(R.id.modify_btn_step3).performClick();
    }

    @Test
    public void smsCheckNewPasswordThenSignInWithIt() {
        Activity a = forgot();
        assertEquals("已发送短信验证码至+86 138****0004", Screens.text(a, R.id.modify_tv_step2));
        enterCode(a, StandIns.lastSmsCode());
        assertTrue(AppLauncher.waitFor(() -> a.findViewById(R.id.modify_ll_step3).isShown()));
        assertEquals("修改密码", Screens.text(a, R.id.modify_tv_title));
        // signed in by the same code meanwhile (the new password needs that session)
        assertTrue(AppLauncher.waitFor(() -> !SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN).isEmpty()));
        newPassword(a, NEW_PASSWORD, NEW_PASSWORD);
        Activity login = Screens.reach(a, LoginFragment.class);

        if (!"密码登录".equals(Screens.text(login, R.id.login_tv_title))) {
            login.findViewById(R.id.login_ll_account).performClick();
        }
        Screens.type(login, R.id.pw_et_account, PHONE);
        Screens.type(login, R.id.pw_et_pw, NEW_PASSWORD);
        ((CheckBox) login.findViewById(R.id.login_cbox_pass)).setChecked(true);
        Screens.tap(login, R.id.pw_btn_login, DeviceSelectFragment.class);
    }

    /** A wrong code is refused and a new one can be asked for; a new password needs letters with digits or symbols, 8 or more, typed twice alike. */
    @Test
    public void wrongCodeAndPasswordRules() {
        Activity a = forgot();
        enterCode(a, "000000".equals(StandIns.lastSmsCode()) ? "111111" : "000000");
        assertTrue(Screens.shows(a, "验证码错误或已过期"));
        assertTrue(a.findViewById(R.id.modify_ll_step2).isShown() && !a.findViewById(R.id.modify_ll_step3).isShown());
        String sent = StandIns.lastSmsCode();
        a.findViewById(R.id.modify_btn_verify).performClick();
        assertTrue(AppLauncher.waitFor(() -> !sent.equals(StandIns.lastSmsCode())));
        enterCode(a, StandIns.lastSmsCode());
        assertTrue(AppLauncher.waitFor(() -> a.findViewById(R.id.modify_ll_step3).isShown()));

        Activity b = forgot();
        enterCode(b, StandIns.lastSmsCode());
        assertTrue(AppLauncher.waitFor(() -> b.findViewById(R.id.modify_ll_step3).isShown()));
        for (String bad : new String[]{"abcdefgh", "abc1234"}) {
            newPassword(b, bad, bad);
            assertTrue(bad, Screens.shows(b, "密码不符合规范，请重新输入"));
            AppLauncher.settle(2500);
        }
        newPassword(b, NEW_PASSWORD, NEW_PASSWORD + "x");
        assertTrue(Screens.shows(b, "密码不一致，请检查"));
        assertTrue(Screens.top(AppLauncher.follow(b, 500)) instanceof ModifyPwFragment);
    }

    /** Signed in, from the device's file-share settings: the new password goes to the device account. */
    @Test
    public void deviceAccountPasswordChangedOnTheDevice() {
        Activity main = Flow.mainPage(PHONE);
        SharedUtil.instance().saveString(AppConstant.ShareKey.USER_MOBILE, PHONE); // kept by the login form
        ActivityHelper.getInstance().startActivity(main, new FileShareFragment());
        Activity share = Screens.reach(main, FileShareFragment.class);
        assertTrue("device account read", Screens.shows(share, PHONE));
        View change = share.findViewById(R.id.fileshare_change_password);
        Activity detect = Screens.tap(share, change, SafeDetectFragment.class);
        assertEquals("通过手机号+86 138****0004", Screens.text(detect, R.id.detect_btn_ok));
        String before = StandIns.lastSmsCode();
        Activity a = Screens.tap(detect, R.id.detect_btn_ok, ModifyPwFragment.class);
        assertTrue(AppLauncher.waitFor(() -> !String.valueOf(before).equals(String.valueOf(StandIns.lastSmsCode()))));
        enterCode(a, StandIns.lastSmsCode());
        assertTrue(AppLauncher.waitFor(() -> a.findViewById(R.id.modify_ll_step3).isShown()));
        newPassword(a, NEW_PASSWORD, NEW_PASSWORD);
        assertTrue(AppLauncher.waitFor(a::isFinishing));
        assertEquals(NEW_PASSWORD, StandIns.device().userAccount(AppConstant.USER_ID).getString("password"));
    }
}

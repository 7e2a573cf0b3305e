package com.dorlelin.clouddisk.login;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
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

import java.time.Duration;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    static final String PHONE = "13800000002";

    @Test
    public void codeCountdownLoginSavesUserAndOpensDeviceChoice() {
        Activity a = Flow.atLogin();
        a.findViewById(R.id.login_ll_account).performClick(); // the screen opens on password login
        assertEquals("验证码登录", Screens.text(a, R.id.login_tv_title));
        Screens.type(a, R.id.verify_et_phone, PHONE);
        Button getCode = a.findViewById(R.id.verify_btn_verify);
        getCode.performClick();
        assertTrue(AppLauncher.waitFor(() -> getCode.getText().toString().endsWith("s")));
        String code = StandIns.lastSmsCode();
        int left = Integer.parseInt(getCode.getText().toString().replace("s", ""));
        assertTrue("counts down from 60: " + left, left <= 60 && left > 50);
        getCode.performClick();
        AppLauncher.settle(300);
        assertEquals("no second code while counting", code, StandIns.lastSmsCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());

        Screens.type(a, R.id.verify_et_pw, code);
        ((CheckBox) a.findViewById(R.id.login_cbox_pass)).setChecked(true);
        Screens.tap(a, R.id.verify_btn_login, DeviceSelectFragment.class);
        UserInfoEntity user = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        assertEquals(PHONE, user.getPhoneNumber());
        assertEquals(user.getUserId(), SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        assertTrue(SharedUtil.instance().getBoolean("isLogined"));
    }

    /** Bad phone, unticked agreement and a code sent to another number each keep the user on the login screen, told why. */
    @Test
    public void refusedLogins() {
        Activity a = Flow.atLogin();
        a.findViewById(R.id.login_ll_account).performClick();
        Screens.type(a, R.id.verify_et_phone, "12345");
        Screens.type(a, R.id.verify_et_pw, "123456");
        a.findViewById(R.id.verify_btn_verify).performClick();
        a.findViewById(R.id.verify_btn_login).performClick();
        assertTrue(Screens.shows(a, "请输入正确手机号"));
        assertNull("no code for a bad number", StandIns.lastSmsCode());

        Screens.type(a, R.id.verify_et_phone, PHONE);
        a.findViewById(R.id.verify_btn_verify).performClick();
        assertTrue(AppLauncher.waitFor(() -> StandIns.lastSmsCode() != null));
        Screens.type(a, R.id.verify_et_pw, StandIns.lastSmsCode());
        a.findViewById(R.id.verify_btn_login).performClick();
        assertTrue(Screens.shows(a, "请阅读并勾选下方的协议"));

        ((CheckBox) a.findViewById(R.id.login_cbox_pass)).setChecked(true);
        Screens.type(a, R.id.verify_et_phone, "13800000003"); // the code on the form went to PHONE
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the form takes a new number once its countdown ends
        a.findViewById(R.id.verify_btn_login).performClick();
        assertTrue(Screens.shows(a, "验证码错误或已过期"));
        assertTrue(AppLauncher.topFragment(a) instanceof LoginFragment);
        assertNull(SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class));
    }
}

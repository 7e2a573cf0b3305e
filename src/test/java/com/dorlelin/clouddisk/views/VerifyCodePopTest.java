package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.view.View;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.network.fragment.AdvanceSetFragment;
import com.dorlelin.clouddisk.helper.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The SMS check pop: its 60 s countdown, a new code once it ends, a wrong code refused and the right one let through. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodePopTest {

    @Test
    public void countdownThenRightCodeRestoresTheNetwork() {
        Activity main = Views.main();
        ActivityHelper.getInstance().startActivity(main, new AdvanceSetFragment());
        Activity on = AppLauncher.follow(main, 1000);
        Screens.click(on.findViewById(R.id.recovery_network));
        View sheet = on.getWindow().getDecorView();
        Screens.click(sheet.findViewById(R.id.checkbox));
        Screens.click(Screens.find(sheet, "确定"));

        View pop = Screens.pop();
        assertEquals("本次操作需要短信确认，校验码发送至您的手机号138****0001", Screens.text(pop, R.id.pop_tv_content));
        Screens.click(pop.findViewById(R.id.pop_btn_verify));
        assertTrue(AppLauncher.waitFor(() -> "60".equals(Screens.text(pop, R.id.pop_btn_verify))));
        String first = StandIns.lastSmsCode();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Screens.click(pop.findViewById(R.id.pop_btn_verify));
        assertEquals("running countdown ignores taps", "50", Screens.text(pop, R.id.pop_btn_verify));
        ShadowLooper.idleMainLooper(51, TimeUnit.SECONDS); // past the 60 s from the code's arrival
        assertEquals("获取验证码", Screens.text(pop, R.id.pop_btn_verify));
        Screens.click(pop.findViewById(R.id.pop_btn_verify));
        assertTrue(AppLauncher.waitFor(() -> "60".equals(Screens.text(pop, R.id.pop_btn_verify))));

        Screens.type(pop, R.id.pop_et, first.equals("000000") ? "111111" : "000000");
        Screens.click(pop.findViewById(R.id.pop_btn_ok));
        AppLauncher.settle(500);
        assertTrue("wrong code: the pop stays", Screens.popShown());
        Screens.type(pop, R.id.pop_et, StandIns.lastSmsCode());
        Screens.click(pop.findViewById(R.id.pop_btn_ok));
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.texts(on.getWindow().getDecorView()).contains("网络设置已恢复")));
    }
}

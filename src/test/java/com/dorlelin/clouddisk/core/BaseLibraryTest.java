package com.dorlelin.clouddisk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.login.AliLoginActivity;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ServiceFactory;
import com.jl.base.utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base library the screens rest on: events, replies by their code and presenters. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    @Before
    public void phone() {
        AppLauncher.newPhone();
    }

    public static class Listener {
        final List<String> got = Collections.synchronizedList(new ArrayList<>());

        public void onEvent(String event) {
            got.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@poster"));
        }

        public void onEventMainThread(String event) {
            got.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@poster") + "(main)");
        }
    }

    @Test
    public void eventsReachSubscribersUntilTheyUnregister() throws InterruptedException {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        Thread poster = new Thread(() -> EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK));
        poster.start();
        poster.join();
        assertEquals(Arrays.asList(AppConstant.Message.UPLOAD_TASK + "@poster"), listener.got);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConstant.Message.UPLOAD_TASK + "@main(main)", listener.got.get(1));

        EventBus.getDefault().unregister(listener);
        EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.got.size());
    }

    /** Cloud replies: 0 succeeds, a refusal fails with its message, -2 fails and sends the user to log in again. */
    @Test
    public void cloudRepliesGoByTheirCodeAndMinusTwoLogsOut() {
        Activity screen = AppLauncher.launch();
        List<String> got = new ArrayList<>();
        CommonHttp.getInstance().getVersionByApp(Core.cloud(got));
        CommonHttp.getInstance().checkVerifyCode("000000", AppLauncher.PHONE, Core.cloud(got));
        assertTrue(got.toString(), AppLauncher.waitFor(() -> got.size() == 2));
        assertTrue(got.toString(), got.contains("fail:验证码错误或已过期:-1"));
        assertTrue(got.toString(), got.get(got.get(0).startsWith("ok:") ? 0 : 1).startsWith("ok:"));

        got.clear();
        CommonHttp.getInstance().getDeviceList("10999", Core.cloud(got));
        assertTrue(AppLauncher.waitFor(() -> got.size() == 1));
        assertEquals("fail:登录已失效，请重新登录:-1", got.get(0));
        assertFalse(SharedUtil.instance().getBoolean("isLogined", true));
        Intent relogin = shadowOf(screen).getNextStartedActivity();
        assertEquals(AliLoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("ReLogin", relogin.getStringExtra("LoginType"));

        // The login screens it opens hold their presenters while they live.
        ActivityController<AliLoginActivity> ali = Robolectric.buildActivity(AliLoginActivity.class, relogin).setup();
        assertSame(ali.get(), Core.presenterOf(ali.get()).getView());
        Activity full = AppLauncher.follow(ali.get(), 500);
        LoginFragment login = (LoginFragment) AppLauncher.topFragment(full);
        assertEquals("ReLogin", full.getIntent().getStringExtra("LoginType"));
        assertSame(login, Core.presenterOf(login).getView());
        assertTrue("finished on handing over: ended by the system", ali.get().isDestroyed());
        assertNull(Core.presenterOf(ali.get()).getView());
        ((FragmentActivity) full).getSupportFragmentManager().beginTransaction().remove(login).commitNow();
        assertNull(Core.presenterOf(login).getView());
    }

    /** Device replies carry ret, which callers test; code -1 fails and -2 also sends the user to log in again. */
    @Test
    public void deviceRepliesGoByTheirCodeAndKeepTheirRet() {
        Activity screen = AppLauncher.launch();
        List<String> got = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("cmdType", "GET_DEV_INFO");
        ServiceFactory.createDeviceServer(IDeviceService.class, null).getDeviceInfo(params).subscribe(Core.device(got));
        params.put("mac", "02:00:00:00:00:09");
        ServiceFactory.createDeviceServer(IDeviceService.class, null).getDeviceInfo(params).subscribe(Core.device(got));
        assertTrue(got.toString(), AppLauncher.waitFor(() -> got.size() == 2));
        assertEquals(Arrays.asList("ret:0", "ret:1"), new ArrayList<>(new TreeSet<>(got)));

        got.clear();
        Data refused = new Data();
        refused.setCode(-1);
        refused.setMessage("设备忙");
        Observable.just(refused).subscribe(Core.device(got));
        assertEquals(Arrays.asList("fail:设备忙:-1"), got);
        assertNull(shadowOf(screen).getNextStartedActivity());
        refused.setCode(-2);
        Observable.just(refused).subscribe(Core.device(got));
        assertEquals("fail:设备忙:-1", got.get(1));
        Intent relogin = shadowOf(screen).getNextStartedActivity();
        assertEquals(AliLoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("ReLogin", relogin.getStringExtra("LoginType"));
    }
}

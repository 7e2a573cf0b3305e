package com.dorlelin.clouddisk.login;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.login.SafeLoginFragment;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.views.lockpattern.util.LockPatternUtil;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView.Cell;
import com.jl.base.utils.SharedUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.StandIns;
import zwh.com.lib.FPerException;
import zwh.com.lib.IdentificationInfo;
import zwh.com.lib.RxFingerPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SafeLoginTest {

    static final String PHONE = "13800000007";
    static final List<Cell> PATTERN = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2));

    @After
    public void fingerDefault() {
        RxFingerPrinter.setResult(null);
    }

    /** A saved login with a gesture or fingerprint unlock set: the app starts (on the unlock screen). */
    private static Activity unlockScreen(boolean gesture, boolean fingerprint) {
        Flow.fresh();
        AppLauncher.signIn(PHONE, true);
        if (gesture) {
            SharedUtil.instance().saveString(AppConstant.ShareKey.GESTURE_LOGIN, JSON.toJSONString(LockPatternUtil.patternToHash(PATTERN)));
        }
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED, fingerprint);
        return AppLauncher.launch();
    }

    /** Draws cells on the pattern pad with a finger. */
    private static void draw(LockPatternView pad, List<Cell> cells) {
        float size = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.size(); i++) {
            Cell c = cells.get(Math.min(i, cells.size() - 1));
            float x = (pad.getWidth() - size * 3) / 2f + size * (c.getColumn() + 0.5f);
            float y = (pad.getHeight() - size * 3) / 2f + size * (c.getRow() + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
        }
    }

    @Test
    public void gestureMustMatchTheSavedOne() {
        Activity a = unlockScreen(true, false);
        assertTrue(AppLauncher.describe(a), Screens.top(a) instanceof SafeLoginFragment);
        LockPatternView pad = a.findViewById(R.id.lockPatternView);
        assertTrue("pad laid out", pad.getWidth() > 0);
        draw(pad, Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0)));
        assertEquals("图案错误，请重新绘制", Screens.text(a, R.id.safe_tv_msg));
        assertFalse(a.isFinishing());

        draw(pad, PATTERN);
        Screens.reach(a, MainActivity.class);
    }

    @Test
    public void recognisedFingerOpensTheMainPage() {
        RxFingerPrinter.setResult(new IdentificationInfo(true));
        Activity a = unlockScreen(false, true);
        assertTrue(AppLauncher.describe(a), a instanceof MainActivity);
    }

    /** No finger enrolled and no gesture: choosing another way in signs this phone out and opens login. */
    @Test
    public void noFingerEnrolledCancelSignsOut() {
        RxFingerPrinter.setResult(new IdentificationInfo(new FPerException(FPerException.NO_FINGERPRINTERS_ENROLLED)));
        Activity a = unlockScreen(false, true);
        assertTrue(AppLauncher.describe(a), Screens.top(a) instanceof SafeLoginFragment);
        String token = SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN);
        assertTrue(StandIns.cloud().signedIn(token));
        assertTrue(AppLauncher.waitFor(() -> Screens.dialog(a) != null));
        Screens.tap(a, Screens.dialog(a).findViewById(R.id.dialog_btn_cancel), LoginFragment.class);
        assertTrue(AppLauncher.waitFor(() -> !StandIns.cloud().signedIn(token)));
        assertFalse(SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED));
        assertFalse(SharedUtil.instance().getBoolean("isLogined"));
    }
}

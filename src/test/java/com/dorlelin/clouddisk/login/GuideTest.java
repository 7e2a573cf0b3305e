package com.dorlelin.clouddisk.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.guide.GuideFragment;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** First run: three pages, the last one's button opens login, whose agreement saves HasReadNotice once ticked. */
    @Test
    public void guidePagesLeadToLoginAndTheAgreement() {
        Activity a = Flow.fresh();
        assertTrue(AppLauncher.describe(a), AppLauncher.topFragment(a) instanceof GuideFragment);
        ViewPager pager = a.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        AppLauncher.settle(200);

        a = Screens.tap(a, Screens.byText(pager, "开始使用"), LoginFragment.class);

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.notice_btn_ok).performClick();
        assertTrue("unticked: stays open", agreement.isShowing());
        assertFalse(SharedUtil.instance().getBoolean("HasReadNotice"));
        ((CheckBox) agreement.findViewById(R.id.checkbox)).setChecked(true);
        agreement.findViewById(R.id.notice_btn_ok).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(SharedUtil.instance().getBoolean("HasReadNotice"));
    }
}

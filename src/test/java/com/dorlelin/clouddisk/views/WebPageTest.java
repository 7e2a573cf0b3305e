package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.webkit.WebView;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page: help and feedback opened from the main page, browsed, backed through, and closed by the page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void helpPageBrowsesGoesBackAndClosesFromThePage() throws Exception {
        Activity main = Views.main();
        Screens.click(main.findViewById(R.id.main_ll_morehelp));
        Activity on = AppLauncher.follow(main, 1000);
        assertTrue(AppLauncher.describe(on), AppLauncher.topFragment(on) instanceof WebviewFragment);
        WebView web = on.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://h5.helpdesk.example/#/helpFeedback?token=" + SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN),
                page.getLastLoadedUrl());

        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.helpdesk.example/#/feedback");
        assertEquals("https://h5.helpdesk.example/#/feedback", page.getLastLoadedUrl());
        page.pushEntryToHistory(page.getLastLoadedUrl());
        on.onBackPressed();
        AppLauncher.settle(300);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(on.isFinishing());

        Object bridge = page.getJavascriptInterface("android");
        Method goBack = bridge.getClass().getMethod("goPreviousWindow");
        goBack.setAccessible(true);
        goBack.invoke(bridge);
        AppLauncher.settle(300);
        assertTrue(on.isFinishing());
    }
}

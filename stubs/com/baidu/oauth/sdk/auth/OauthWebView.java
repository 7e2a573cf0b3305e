// Stand-in for the netdisk OAuth SDK's sign-in web view (com.baidu.oauth.sdk.auth.OauthWebView, obfuscated member
// names kept as its caller uses them): a WebView that reports its title and progress, shows the no-network view on
// a failed load, and goes back or ends the flow.
package com.baidu.oauth.sdk.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class OauthWebView extends WebView {

    /** Lifecycle of the host screen. */
    public enum s {ON_PAUSE, ON_RESUME}

    /** Page title callback. */
    public interface b0 {
        void a(String title);
    }

    /** End-of-flow callback. */
    public interface x {
        void onFinish();
    }

    private b0 titleCallback;
    private x finishCallback;
    private View noNetworkView;
    private View timeoutView;
    private ProgressBar progressBar;

    public OauthWebView(Context context) {
        this(context, null);
    }

    public OauthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleCallback != null) titleCallback.a(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                show(noNetworkView, false);
                show(timeoutView, false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) show(noNetworkView, true);
            }
        });
    }

    /** Back: to the previous page, or the end of the flow on the first one. */
    public void a() {
        if (canGoBack()) goBack();
        else if (finishCallback != null) finishCallback.onFinish();
    }

    public void a(s state) {
        if (state == s.ON_PAUSE) onPause();
        else onResume();
    }

    public void setWebViewTitleCallback(b0 callback) {
        titleCallback = callback;
    }

    public void setOnFinishCallback(x callback) {
        finishCallback = callback;
    }

    public void setNoNetworkView(View view) {
        noNetworkView = view;
        add(view);
    }

    public void setTimeoutView(View view) {
        timeoutView = view;
        add(view);
    }

    public void setProgressBar(ProgressBar bar) {
        progressBar = bar;
        addView(bar);
    }

    private void add(View view) {
        view.setVisibility(GONE);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void show(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? VISIBLE : GONE);
    }
}

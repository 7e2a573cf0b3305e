/*
 * Hosts an OauthWebView under a title bar and keeps the two in step. A subclass is expected to set
 * a content view holding title_back, title and oauth_webview, then call initViews. initViews finds
 * those views, hands the web view its offline, timeout and progress views, and registers callbacks
 * that copy page titles into the title bar and close the screen when the web view reports it is
 * finished. The lifecycle methods then forward pause, resume and destroy to the web view.
 */
package com.baidu.oauth.sdk.view;

import a.a.b.a.e.d;
import a.a.b.a.e.h;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.oauth.sdk.R;
import com.baidu.oauth.sdk.auth.OauthWebView;

public class BaseActivity extends Activity {

    public OauthWebView webView;
    public TextView titleView;
    public View titleBack;

    /**
     * The title-bar arrow is routed to the web view rather than finishing the screen, while the
     * system back key, handled in onBackPressed, closes the screen directly.
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            webView.a();
        }
    }

    /**
     * The lookups must come first, because the three helper calls below and both callbacks use
     * webView and titleView, which stay null until found.
     */
    public void initViews() {
        titleBack = findViewById(R.id.title_back);
        titleView = findViewById(R.id.title);
        webView = findViewById(R.id.oauth_webview);
        titleBack.setOnClickListener(new BackClickListener());

        this.showNoNetworkView();
        this.showTimeoutView();
        this.initProgressBar();

        webView.setWebViewTitleCallback(new OauthWebView.b0() {
            @Override
            public void a(String title) {
                titleView.setText(title);
            }
        });

        webView.setOnFinishCallback(new OauthWebView.x() {
            @Override
            public void onFinish() {
                closeActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.a(OauthWebView.s.ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.a(OauthWebView.s.ON_RESUME);
    }

    public void closeActivity() {
        this.finish();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    private void showNoNetworkView() {
        // Inflated with a null root, so the layout's own root params are not applied here.
        LayoutInflater inflaterDl = (LayoutInflater)this.getSystemService("layout_inflater");
        View noNetworkView = inflaterDl.inflate(R.layout.layout_bd_oauth_sdk_network_unavailable, null);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent networkSetting = new Intent("android.settings.SETTINGS");
                // The settings screen is opened in its own task.
                networkSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(networkSetting);
            }
        };
        noNetworkView.findViewById(R.id.btn_network_settings).setOnClickListener(listener);
        webView.setNoNetworkView(noNetworkView);
    }

    private void initProgressBar() {
        try {
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            // The bar spans the full width and is anchored at the top-left corner.
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, h.a(this, 2F), 0, 0));
            webView.setProgressBar(progressBar);
        } catch (Throwable t) {
            d.a(t);
        }
    }

    private void showTimeoutView() {

        LayoutInflater inflaterDl = (LayoutInflater)this.getSystemService("layout_inflater");
        final View timeoutView = inflaterDl.inflate(R.layout.layout_bd_oauth_sdk_loading_timeout, null);
        timeoutView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the timeout view and then reloads, with both steps posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        timeoutView.setVisibility(View.INVISIBLE);
                        webView.reload();
                    }
                });
            }
        }
        );
        webView.setTimeoutView(timeoutView);

    }

}

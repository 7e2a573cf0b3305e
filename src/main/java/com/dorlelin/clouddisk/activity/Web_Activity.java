/*
 * Hosts a WebView that opens the address passed in the intent extra "url" and intercepts every
 * navigation. doBusiness registers with the EventBus, finds the views, configures the WebView and
 * starts the load; onDestroy unregisters. CustomWebViewClient sorts each request into a payment
 * success marker, an app link, an APK or an ordinary page, and it drives the progress bar and the
 * title. Back steps through the WebView history before leaving the activity.
 */
package com.dorlelin.clouddisk.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jl.base.eventBus.EventBus;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;

import java.util.HashMap;
import java.util.Map;

public class Web_Activity extends BaseActivity {

    private ImageView back;

    private TextView title;

    private WebView webView;

    private ProgressBar progressBar;
    /**
     * Start address taken from the intent in initView and loaded at the end of initDatas.
     */
    private String url;

    @Override
    public int bindLayout() {
        return R.layout.activity_web;
    }

    @Override
    public BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void initView() {
        // With fitsSystemWindows off, content draws under transparent system bars that keep dark
        // icons.
        mImmersionBar.fitsSystemWindows(false).statusBarColor(R.color.transparent).statusBarDarkFont(true, 0f).navigationBarColor(R.color.transparent, 0f).navigationBarDarkIcon(true).init();
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        webView = findViewById(R.id.web);
        progressBar = findViewById(R.id.progressBar);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Registered here and unregistered in onDestroy. initView must run before initDatas,
        // because initDatas uses the WebView that initView finds.
        EventBus.getDefault().register(this);
        initView();
        initDatas();
    }

    public void initDatas() {
        WebSettings webSettings = webView.getSettings();

        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 允许JavaScript打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // Built-in zoom handles pinch gestures while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // 设置允许访问文件
        webSettings.setAllowFileAccess(true);

        // 设置支持DOM存储
        webSettings.setDomStorageEnabled(true);

        // 设置支持数据库存储和应用缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // AppCache 已随 API 33 移除

        // 设置字体族
        webSettings.setStandardFontFamily("sans-serif");
        webSettings.setFixedFontFamily("monospace");
        webSettings.setSansSerifFontFamily("sans-serif");
        webSettings.setSerifFontFamily("sans-serif");
        webSettings.setCursiveFontFamily("cursive");
        webSettings.setFantasyFontFamily("fantasy");

        // 设置文本缩放
        webSettings.setTextZoom(100);

        // 设置最小字号和默认字号
        webSettings.setMinimumFontSize(8);
        webSettings.setDefaultFontSize(16);

        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // 设置默认编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");

        // 设置需要初始焦点
        webSettings.setNeedInitialFocus(true);

        // 关闭地理位置
        webSettings.setGeolocationEnabled(false);

        // 不阻止网络数据加载
        webSettings.setBlockNetworkLoads(false);

        // 设置页面加载的处理
        webView.setWebViewClient(new CustomWebViewClient());

        // 加载初始页面
        webView.loadUrl(url);
    }


    /**
     * Every path of shouldOverrideUrlLoading returns true, so the WebView never follows a link by
     * itself. Each navigation is handed to another app, closes the activity, or is reloaded
     * through loadUrl with a Referer header.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A fresh header map for each request; only the in-page branch uses it.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "https://pan.baidu.com");


            String url = request.getUrl().toString();
            // Checked first, so a success redirect is never loaded. Instead it shows a toast,
            // stores 1 under is_iot_svip, posts the string event and finishes the activity 2000 ms
            // later.
            if (url.contains("status=PAY_SUCCESS")) {
                showToast("支付成功，即将返回");
                SharedUtil.instance().saveInt("is_iot_svip",1);
                EventBus.getDefault().post("17PAY_SUCCESS");
                HandlerUtils.postDelayedUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                return true;
            }
            Log.e("abc", request.getUrl().toString());
            // WebView加载Intent链接时，先判断是否为特定的第三方APP链接
            if (isThirdPartyAppUrl(url)) {
                try {
                    // 构建Intent，并启动APP
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 提示用户APP未安装
                    Toast.makeText(getApplicationContext(), "应用未安装", Toast.LENGTH_SHORT).show();
                }
                // 返回true，表示已处理Intent链接，不再加载Intent链接所指向的页面
                return true;
            } else if (url.endsWith(".apk")) {
                // The test is on the literal end of the URL, so a link ending in app.apk is handed
                // to another app, but app.apk?v=2 falls through to the in-page load.
                Log.e("abc", "去下载apk");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // 交给外部应用下载文件
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "应用未安装", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else {
                Log.e("abc", "内部");
                // Navigations started by the loaded page come back through this method too, so the
                // header is attached on every hop.
                view.loadUrl(url, extraHeaders);
                // 已带请求头自行加载，返回true
                return true;

            }

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // 获取当前页面的 title
            String title = view.getTitle();

            // 显示当前页面的 title
            Web_Activity.this.title.setText(title);
            // Hides the indicator that onPageStarted showed; the title view follows the page
            // title.
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }


    }

    // 辅助方法，判断URL是否为特定的第三方APP链接
    private boolean isThirdPartyAppUrl(String url) {
        // A plain, case-sensitive prefix test against two fixed scheme prefixes; any other URL
        // goes on to the APK and in-page branches.
        return url.startsWith("alipays://platformapi/startApp?app") || url.startsWith("weixin://wap/pay?");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in doBusiness.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives String events delivered by the bus; the body is empty, so they have no effect here.
     */
    public void onEvent(String s) {
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited in the WebView and closes the activity only once no
        // history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

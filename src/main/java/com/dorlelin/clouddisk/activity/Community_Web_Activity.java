package com.dorlelin.clouddisk.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jl.base.eventBus.EventBus;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.GlideEngine;
import com.dorlelin.clouddisk.utils.VibrationUtil;

import java.util.ArrayList;

public class Community_Web_Activity extends BaseActivity {

    /**
     * Holds each followed URL once, in the order it was first seen. onBackPressed removes the
     * newest entry on each step back.
     */
    private ArrayList<String> urllist = new ArrayList<>();
    /**
     * File-chooser callback from onShowFileChooser. It must be answered once and then cleared so
     * the page can open the chooser again.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Single-file callback set by the openFileChooser methods. Only the first picked photo is
     * delivered to it.
     */
    private ValueCallback<Uri> uploadMessage;
    private ImageView back;
    private ImageView home;
    private TextView title;
    private WebView webView;
    private ProgressBar progressBar;
    private UserInfoEntity userInfoEntity;
    private DeviceInfoEntity deviceInfoEntity;//本地保存的设备信息，这里主要是用来拿MAC地址
    private String postData;


    @Override
    public int bindLayout() {
        return R.layout.activity_web;
    } //布局页面

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        mImmersionBar
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f)
                .navigationBarDarkIcon(true)
                .init();
        back = findViewById(R.id.back);
        home = findViewById(R.id.home);
        title = findViewById(R.id.title);
        webView = findViewById(R.id.web); //导入wbview
        progressBar = findViewById(R.id.progressBar); //进度条
        progressBar.setVisibility(View.GONE);//隐藏进度条
        back.setOnClickListener(view -> {
            VibrationUtil.vibrateOnce(this, 10);//震动回馈
            onBackPressed();
        });
        home.setOnClickListener(view -> {  //首页按钮
            VibrationUtil.vibrateOnce(this, 10);//震动回馈
            finish();
        });


    }

    @Override
    public void doBusiness(Context mContext) {
        // Both records come from local storage. Either one is null when nothing was saved, which
        // the check below treats as not logged in.
        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);//获取用户信息 拿来拼接用
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);//获取设备信息
        // Registering before the early return means onDestroy's unregister always has a matching
        // registration, even when the activity finishes at once.
        EventBus.getDefault().register(this); //注册eventbus
        if (userInfoEntity == null || deviceInfoEntity == null) { //判空

            showToast("请先登录！");
            finish();
            return;
        }
        initView();
        initDatas();

    }

    public void initDatas() {
        WebSettings webSettings = webView.getSettings(); // 获取WebSettings对象

        webSettings.setJavaScriptEnabled(true); // 设置启用JavaScript
        webSettings.setDomStorageEnabled(true); // 设置启用DOM Storage
        webSettings.setBlockNetworkImage(false); // 设置是否阻止加载网络图片，默认为false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 判断系统版本是否为Android 5.0及以上
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // 设置启用混合内容
        }
        webSettings.setLoadWithOverviewMode(true); // 设置加载带概述模式
        webSettings.setSupportZoom(true); // 设置支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置启用内置缩放控件
        webSettings.setDisplayZoomControls(false); // 设置不显示缩放控件
        webSettings.setAllowFileAccess(true); // 设置允许访问文件
        webSettings.setDatabaseEnabled(true); // 设置启用数据库
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置启用缓存（AppCache 已随 API 33 移除）
        webSettings.setStandardFontFamily("sans-serif"); // 设置标准字体类型
        webSettings.setFixedFontFamily("monospace"); // 设置等宽字体类型
        webSettings.setSansSerifFontFamily("sans-serif"); // 设置无衬线字体类型
        webSettings.setSerifFontFamily("sans-serif"); // 设置衬线字体类型
        webSettings.setCursiveFontFamily("cursive"); // 设置草书字体类型
        webSettings.setFantasyFontFamily("fantasy"); // 设置装饰字体类型
        webSettings.setTextZoom(100); // 设置文本缩放比例
        webSettings.setMinimumFontSize(8); // 设置最小字体大小
        webSettings.setDefaultFontSize(16); // 设置默认字体大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置布局算法
        webSettings.setLoadsImagesAutomatically(true); // 设置自动加载图片
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置默认文本编码为UTF-8
        webSettings.setNeedInitialFocus(true); // 设置需要初始聚焦

        String nickname = TextUtils.isEmpty(userInfoEntity.getNickname()) ? userInfoEntity.getUsername() : userInfoEntity.getNickname();//昵称  nickname    string  用户昵称
        String brand = Build.BRAND;//手机品牌
        String model = Build.MODEL;//手机型号
        // Reads the saved user record a second time just for the phone number, which also serves
        // as the openid field below.
        String phoneNumber = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class).getPhoneNumber();


        //customInfo  String  自定义字段信息（根据自定义信息，客服看到后发送相应解决方案）
        //设备来源、手机型号、APP版本号、固件版本号、MAC地址、登录账号、用户IP地址。
        String customInfo = "设备来源=" + "Android" + android.os.Build.VERSION.RELEASE + ",  " + "手机品牌与型号=" + brand + "  " + model + ",  " + "APP版本=" + AppUtil.getAppVersionName(Community_Web_Activity.this) + ",  " + "固件版本号=" + deviceInfoEntity.getSoftVersion() + ",  " + "MAC地址=" + deviceInfoEntity.getMac() + ",  " + "登录账号=" + phoneNumber + ",  " + "用户IP地址=" + NetWorkUtil.getNetIp(this);
        // Each value is passed through Uri.encode, so spaces, commas and non-ASCII text become %XX
        // escapes. The resulting form body is pure ASCII, which keeps getBytes() below independent
        // of the default charset.
        postData = "nickname=" + Uri.encode(nickname) + "&avatar=" + Uri.encode(userInfoEntity.getAvatar()) + "&openid=" + Uri.encode(phoneNumber) + "&customInfo=" + Uri.encode(customInfo);

        Log.e("abc", postData);


        webView.setWebViewClient(new CustomWebViewClient());


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }


            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }


            // Returning true tells the WebView that this code will answer filePathCallback, which
            // openImageChooserActivity's callbacks do.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

        });


        // postUrl sends postData as an application/x-www-form-urlencoded POST body to this page.
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", postData.getBytes());
    }


    /**
     * Opens the album picker for both callback styles. Whichever callback is pending receives the
     * chosen photos or null, and is then cleared.
     */
    private void openImageChooserActivity() {

        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.aigyzn.sgai.provider")//FileProvider的authority
                .setPuzzleMenu(false)//是否开启拼图
                .setVideo(false)
                .setCount(uploadMessageAboveL != null?9:1)//参数说明：最大可选数量
                .setOriginalMenu(true, true, null)//是否显示原图选项
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        if (uploadMessageAboveL != null) {
                            Uri[] uris = new Uri[photos.size()];
                            for (int i = 0; i < photos.size(); i++) {
                                uris[i] = photos.get(i).uri;
                            }
                            // The array order matches the picker's order, and the callback is
                            // cleared so the next file input starts fresh.
                            uploadMessageAboveL.onReceiveValue(uris);
                            uploadMessageAboveL = null;
                        } else if (uploadMessage != null) {
                            Uri uri = photos.get(0).uri;
                            uploadMessage.onReceiveValue(uri);
                            uploadMessage = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (uploadMessageAboveL != null) {
                            // Answering with null on cancel releases the pending request. Without
                            // it, the WebView keeps waiting and further file inputs do not open
                            // the chooser.
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    }
                });
    }

    private boolean isThirdPartyAppUrl(String url) { //判断是否是微信链接
        return url.startsWith("weixin://");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    } //销毁eventbus 注册

    public void onEvent(String customEvent) {



    }

    private class CustomWebViewClient extends WebViewClient { /** 用于在加载网页页面过程中进行自定义操作 */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            Log.e("abc", request.getUrl().toString());
            // 处理特定页面的跳转逻辑
            if (isThirdPartyAppUrl(url)) {
                // The link is opened by whatever app handles the scheme. If none is installed,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 应用未安装，做相应的提示
                    Toast.makeText(getApplicationContext(), "应用未安装", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else {
                // 处理其他页面的跳转逻辑
                // 将页面的URL添加到跳转列表中
                if (!urllist.contains(url)) {
                    // The contains() check keeps the list free of duplicates. Revisiting a URL
                    // therefore adds no new entry, and the list can grow shorter than the
                    // WebView's own history.
                    urllist.add(url);
                }
                // Loading the URL here and returning true keeps navigation inside this WebView and
                // sends it through this same method for later links.
                view.loadUrl(url);
                return true;
            }
        }

        // 页面开始加载时调用
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        // 页面加载完成时调用
        @Override
        public void onPageFinished(WebView view, String url) {
            // 获取页面的标题并设置给title控件
            String webTitle = view.getTitle();
            // A page title containing "https" is replaced by a fixed label. Any other title is
            // shown as is.
            if (webTitle.contains("https")) {
                title.setText("速界社区");
            } else {
                title.setText(webTitle);
            }
        }


    }


    @Override
    public void onBackPressed() { //返回按钮

        // With no WebView history, back closes the activity. Otherwise one urllist entry is
        // dropped, if there is one, and the WebView goes back a page.
        if (!webView.canGoBack()) {
            finish();
            return;
        }
        // 获取最后一个页面的URL
        String prePageUrl = urllist.isEmpty() ? null : urllist.get(urllist.size() - 1);
        // 从跳转列表中移除最后一个页面的URL
        if (!urllist.isEmpty()) urllist.remove(urllist.size() - 1);
        // 网页后退
        webView.goBack();

    }

}

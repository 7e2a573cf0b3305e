/*
 * Fragment that shows a web page in a WebView and handles navigation, image upload and image
 * saving for it. initView reads the page type, URL, title and back-bar flag from the arguments,
 * prefixes office documents with an online viewer address, configures the WebView and loads the
 * URL. A page's file-chooser request stores the WebView callback in a field, checks storage
 * permissions, opens a gallery picker, and onActivityResult answers that stored callback. Back
 * presses can arrive as a title-bar click, an EventBus string or a key event, and each either
 * steps back in web history or closes the fragment. A "save" popup item stores the picked image
 * from its URL or base64 data.
 */
package com.dorlelin.clouddisk.business.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.PermissionUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.webview.presenter.WebviewPresenter;
import com.dorlelin.clouddisk.business.webview.view.IWebView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.FileUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.io.File;

public class WebviewFragment extends BaseFragment<IWebView, WebviewPresenter>
        implements IWebView, PopItemClickListener {

    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.webview_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.webview_tv_title)
    TextView title_tv;
    @BindView(R.id.webview_rl_title)
    RelativeLayout title_rl;
    @BindView(R.id.webview_pbar)
    ProgressBar pbar;

    /**
     * Single-Uri upload callback; initView and the chooser flow never assign it, so
     * onActivityResult only answers it when something else has set it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser. It is answered once, with null on cancel or denied
     * permission, and then cleared so the next request starts clean.
     */
    private ValueCallback<Uri[]> uploadMessageAbovel;//上传图片
    private final static int FILE_CHOOSE_RESULT_CODE = 10000;//图片请求code
    private String OnLineOffice_URL = "http://view.officeapps.live.com/op/view.aspx?src=";//文档查看地址
    /**
     * Default page, used only when the fragment has no arguments; any arguments bundle replaces
     * it, even with null if the "URL" key is missing.
     */
    private String URL = "http://203.0.113.10:7002";
    /**
     * Image URL or base64 data from a long-press hit test, read later when the user picks "save".
     */
    private String picture;
    /**
     * The office-viewer prefix is only added inside the arguments branch, so this default has no
     * effect when arguments are absent.
     */
    private String type = "office";

    @Override
    public int bindLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    public WebviewPresenter createPresenter() {
        return ObjectFactory.create(WebviewPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy, so onEvent only gets strings while the
        // view exists.
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("WebviewType");
            URL = bundle.getString("URL");
            String showback = bundle.getString("showback");
            // The title bar is only forced visible when "showback" is non-empty. Otherwise the
            // layout's own visibility stands.
            if (null != showback && !showback.isEmpty()) {
                title_rl.setVisibility(View.VISIBLE);
            }

            if (TextUtils.equals(type, "office")) {
                //如果是office文档，直接拼地址
                URL = OnLineOffice_URL + URL;
            }
        }

        back_ll.setOnClickListener(this);

        // With no arguments the title is set to null, which leaves the text view empty.
        title_tv.setText(bundle != null ? bundle.getString("Title") : null);
        // Settings and clients must be in place before loadUrl, or the first page would load
        // without JavaScript and without progress or chooser handling.
        initWebview();
        webView.loadUrl(URL);

        LogUtil.e(this.getClass().getSimpleName(), "URL连接：", URL);
    }

    /**
     * 初始化Webview
     */
    private void initWebview() {
        WebSettings settings = webView.getSettings();

        // Applies only above API 21, so API 21 itself keeps the platform default. It lets secure
        // pages load plain-http resources.
        if (Build.VERSION.SDK_INT > 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.setJavaScriptEnabled(true);//支持js 注：有些前端是必须要求支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);//设置webview推荐使用的窗口 注：控制Js图片自适应
        settings.setLoadWithOverviewMode(true);//设置网页是否充满屏幕 注：控制Js图片自适应
        settings.setSupportZoom(true);//设置webview是否支持缩放
        settings.setBuiltInZoomControls(true);//设置是否使用内置的缩放机制 注：H5图片自适应
        settings.setDisplayZoomControls(false);//设置是否使用内置的缩放机制时显示屏幕缩放按钮

        settings.setAllowFileAccess(true);//支持文件读取
        settings.setDomStorageEnabled(true);//开启DOM存储
        settings.setDatabaseEnabled(true);//开启关系型数据
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//开启缓存机制（AppCache 已随 API 33 移除）

        //设置字体
        settings.setStandardFontFamily("sans-serif");
        settings.setFixedFontFamily("monospace");
        settings.setSansSerifFontFamily("sans-serif");
        settings.setSerifFontFamily("sans-serif");
        settings.setCursiveFontFamily("cursive");
        settings.setFantasyFontFamily("fantasy");

        settings.setTextZoom(100);//设置WebView页面字体的缩放百分比。如果值是150，则表示为原来的百分比的150
        settings.setMinimumFontSize(8);
        settings.setDefaultFontSize(16);

        //其他
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setNeedInitialFocus(true);
        settings.setGeolocationEnabled(false);//设置是否支持地理定位
        settings.setBlockNetworkLoads(false);//设置在Webview中是否禁止加载网络资源

        // Exposed to page scripts as window.android. Calling goPreviousWindow() closes the
        // fragment the same way the back bar does.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void goPreviousWindow() {
                ActivityHelper.getInstance().setFragment();
                finish();
            }
        }, "android");
        // Every link the page follows is loaded in this same WebView. Returning true stops the
        // system from handing it to an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress:0-99,100表示加载完毕
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // At 100 the bar hides. Any lower value shows it again with that progress, so a
                // later navigation brings it back.
                if (newProgress == 100) {
                    pbar.setVisibility(View.GONE);
                } else {
                    pbar.setVisibility(View.VISIBLE);
                    pbar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAbovel = filePathCallback;
                openImageChooserActivity();
                return true;
            }

        });
    }

    /**
     * 显示保存图片到手机
     */
    private void showSaveDialog(WebView.HitTestResult result) {
        // getExtra() holds the image source of the long-pressed element; it is kept for
        // onPopItemClick.
        picture = result.getExtra();
        DialogManager.showLongClickSavePicHintDialog(getFragmentManager(), this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            // Only pages whose URL contains "helpFeedback" step back through web history. Every
            // other page closes right away, even if it has history.
            if (URL.contains("helpFeedback") && webView.canGoBack()) {
                webView.goBack();
            } else {
                ActivityHelper.getInstance().setFragment();
                finish();
            }
        }
    }

    private void openImageChooserActivity() {
        // If the user denies permission, the pending WebView callback gets null so the page's file
        // input is released instead of waiting.
        PermissionUtil.checkPermissions(getContext(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionResult() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            openPic();
                        } else if (uploadMessageAbovel != null) {
                            uploadMessageAbovel.onReceiveValue(null);
                            uploadMessageAbovel = null;
                        }
                    }
                });
    }

    private void openPic() {
        // Picks one openable image. The result comes back to onActivityResult under
        // FILE_CHOOSE_RESULT_CODE.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.setType("image/*");
        startActivityForResult(Intent.createChooser(gallery, "Image Choose"), FILE_CHOOSE_RESULT_CODE);
    }

    /**
     * Handles only key-down events. Back goes to the previous web page and consumes the event when
     * history exists, and the menu key is always consumed. Any other key returns false so the
     * caller can process it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {//判断返回键
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    System.exit(0);
                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true;      //按下菜单键
            }
        }
        return false;
    }

    public void onEvent(String param) {
        // Strings containing "playMusic" are skipped without logging. Only ON_BACKKEY_PRESS
        // triggers the same back logic as the title-bar click.
        if (param.contains("playMusic")) {
            return;
        } else {
            KLog.e(param);
            if (TextUtils.equals(param, AppConstant.Message.ON_BACKKEY_PRESS)) {
                if (URL.contains("helpFeedback") && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ActivityHelper.getInstance().setFragment();
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and returns early when no upload callback is pending, for
        // example after a previous answer already cleared it.
        if (requestCode == FILE_CHOOSE_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAbovel) {
                return;
            }
            // Null when the picker was cancelled or returned no intent. It is only used for the
            // single-Uri callback.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (uploadMessageAbovel != null) {
                onActivityResultAbovel(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    public void onActivityResultAbovel(int requestCode, int resultCode, Intent intent) {
        // Checks the request code and pending callback again because the method is public and can
        // be called directly.
        if (requestCode == FILE_CHOOSE_RESULT_CODE && null != uploadMessageAbovel) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select result fills one Uri per clip item. For example, three picked
                // images give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-empty data string replaces the clip array with a single Uri. When both are
                // present, only the data URI is delivered.
                if (!TextUtils.isEmpty(dataString)) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Called even when results is null, such as on cancel, so the WebView can offer the
            // chooser again.
            uploadMessageAbovel.onReceiveValue(results);
            uploadMessageAbovel = null;
        }
    }

    @Override
    public void onPopItemClick(String key, String value) {
        if (TextUtils.equals(key, "save")) {
            PermissionUtil.checkPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
                @Override
                public void onResult(boolean result) {
                    // The file name is the current time in milliseconds, e.g. "1700000000000.png",
                    // so repeated saves do not overwrite each other.
                    String sysTime = System.currentTimeMillis() + ".png";
                    if (StringUtil.isHttpUrl(picture)) {
                        // Glide's submit().get() blocks until the download finishes, so it runs on
                        // its own thread rather than the UI thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    File file = Glide.with(getContext()).asFile()
                                            .load(picture).submit().get();
                                    if (file != null && file.exists()) {
                                        String absolutePath = file.getAbsolutePath();
                                        String fileName = file.getName();
                                        // Inserts the downloaded file into the system image
                                        // gallery and then asks the media scanner to index its
                                        // path.
                                        MediaStore.Images.Media.insertImage(getContext().getContentResolver(), absolutePath,
                                                fileName, null);
                                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.parse("file://" + absolutePath)));
                                        showToast("保存成功！请到相册查看!");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("保存失败！");
                                }
                            }
                        });
                        thread.start();
                    } else {
                        // Anything that is not an http(s) URL is treated as base64 image data and
                        // decoded into the local QR-code folder.
                        boolean isSave = FileUtil.base64ToFile(picture, AppConstant.LOCAL_QRCODE_PATH + File.separator + sysTime);
                        if (isSave) {
                            File file = new File(AppConstant.LOCAL_QRCODE_PATH + File.separator + sysTime);
                            if (file.exists()) {
                                // The media scan runs only if the decoded file is really on disk.
                                // The success toast depends only on base64ToFile's return value.
                                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            }
                            showToast("保存成功！请到相册查看!");
                        } else {
                            showToast("保存失败！");
                        }
                    }
                }
            });
        }
    }
}

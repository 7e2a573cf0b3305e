package com.dorlelin.clouddisk.business.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.netdisk.ApaasBase;
import com.baidu.netdisk.model.AccountInfo;
import com.baidu.netdisk.model.TokenInfo;
import com.baidu.oauth.sdk.auth.BdOauthSdk;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.baidu.bean.ReportNas;
import com.dorlelin.clouddisk.business.baidu.fragment.BaiduFragment1;
import com.dorlelin.clouddisk.business.baidu.fragment.BaiduFragment2;
import com.dorlelin.clouddisk.business.bean.TabEntity;
import com.dorlelin.clouddisk.config.AppConstant;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 百度网盘: the netdisk's files (BaiduFragment1) and the linked account (BaiduFragment2). The
 * first visit links a netdisk account through the OAuth SDK and binds this NAS device to it; the
 * token is kept under "baidutoken" until the account page unlinks it. Once linked, the token is
 * registered with the netdisk module (ApaasBase) and "baidu_bind_success" tells both pages to load.
 */
public class Baidu_NetDisk_Activity extends BaseActivity {

    /**
     * The app's key on the netdisk open platform (sent as client_id).
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    public static String access_token;
    public static String device_id;

    private CommonTabLayout tab;
    private Fragment[] mFragments;
    private String[] mTitles = {"文件", "我的"};
    /**
     * Set once the linked account has been announced, so the pages load only once.
     */
    private boolean linked = false;

    @Override
    public int bindLayout() {
        return R.layout.baidu_netdisk_activity;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        mImmersionBar.fitsSystemWindows(false).statusBarColor(R.color.transparent).statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f).navigationBarDarkIcon(true).init();
        tab = findViewById(R.id.tab);
        device_id = AppConstant.DEVICE_MAC;
        access_token = SharedUtil.instance().getString("baidutoken");

        mFragments = new Fragment[]{BaiduFragment1.newInstance(), BaiduFragment2.newInstance()};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, mFragments[0])
                .add(R.id.content, mFragments[1])
                .hide(mFragments[1])
                .commitNow();

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (String title : mTitles) {
            mTabEntities.add(new TabEntity(title, 0, 0));
        }
        tab.setTabData(mTabEntities);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                getSupportFragmentManager().beginTransaction()
                        .show(mFragments[position])
                        .hide(mFragments[1 - position])
                        .commit();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // 未关联网盘账号时先授权，再把本设备绑定到该账号
        if (TextUtils.isEmpty(access_token)) {
            showProgressDialog("正在关联百度网盘...");
            BdOauthSdk.authorize(this, APP_KEY, device_id, new BdOauthSdk.AuthCallback() {
                @Override
                public void onSuccess(String accessToken) {
                    bindDevice(accessToken);
                }

                @Override
                public void onFailure(String error) {
                    KLog.e("baidu", error);
                    dismissProgressDialog();
                    showToast("百度网盘授权失败");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both pages have their views from here on, so they can take the event
        if (!linked && !TextUtils.isEmpty(access_token)) {
            onLinked();
        }
    }

    /**
     * Binds this NAS device to the account of the token, then keeps the token.
     */
    private void bindDevice(String token) {
        HttpUrl url = HttpUrl.get("https://pan.baidu.com/rest/2.0/xpan/device").newBuilder()
                .addQueryParameter("method", "bind")
                .addQueryParameter("access_token", token)
                .addQueryParameter("device_id", device_id)
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    showToast("设备绑定失败");
                    finish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                KLog.e("bind", string);
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    ReportNas rn;
                    try {
                        rn = new Gson().fromJson(string, ReportNas.class);
                    } catch (JsonParseException e) {
                        rn = null;
                    }
                    if (rn != null && rn.getErrno() == 0) {
                        access_token = token;
                        SharedUtil.instance().saveString("baidutoken", token);
                        onLinked();
                    } else {
                        showToast("设备绑定失败" + (rn == null ? "" : "：" + rn.getErrmsg()));
                        finish();
                    }
                });
            }
        });
    }

    private void onLinked() {
        linked = true;
        ApaasBase.getInstance().setToken(new TokenInfo(access_token));
        ApaasBase.getInstance().setAccountInfo(new AccountInfo(APP_KEY));
        EventBus.getDefault().post("baidu_bind_success");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 文件页的返回键：选择模式下先退出选择，否则返回上级目录（根目录时关闭页面）
        if (keyCode == KeyEvent.KEYCODE_BACK && tab.getCurrentTab() == 0) {
            EventBus.getDefault().post(BaiduFragment1.isSeleMode ? "baidu_exitall_click" : "baidu_back_click");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * "baidu_finish" (home, or after unlinking) closes the screen; after unlinking the module no
     * longer holds the token. The tab bar hides while files are being selected.
     */
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "baidu_finish")) {
            if (TextUtils.isEmpty(SharedUtil.instance().getString("baidutoken"))) {
                ApaasBase.getInstance().setToken(null);
            }
            finish();
        } else if (TextUtils.equals(event, "baiduSeleFile|GONE")) {
            tab.setVisibility(View.GONE);
        } else if (TextUtils.equals(event, "baiduSeleFile|VISIBLE")) {
            tab.setVisibility(View.VISIBLE);
        }
    }
}

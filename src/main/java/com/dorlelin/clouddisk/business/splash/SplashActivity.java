/*
 * Launch screen that resets a few stored flags, configures the HTTP and device base addresses, and
 * then, after a short timer, sends the user to the next screen. The next screen depends on the
 * stored user info: no user leads to login or the guide, a user without a bound device leads to
 * device selection, and a bound user gets request headers set and goes to the main screen or to a
 * secure login. In parallel a background request caches remote content in shared preferences. The
 * activity finishes itself once it has routed.
 */
package com.dorlelin.clouddisk.business.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.application.BaseApp;
import com.jl.base.http.NetworkConfig;
import com.jl.base.log.KLog;
import com.jl.base.toast.ToastUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.guide.GuideFragment;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.login.SafeLoginFragment;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.p2p.P2pResult;
import com.dorlelin.clouddisk.utils.DateUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends FragmentActivity implements P2pResult {

    /**
     * Read from shared preferences in onCreate before the timer can fire; null means no saved
     * login.
     */
    private UserInfoEntity entity;
    private TextView time_tv;
    /**
     * Counts timer ticks; routing happens when it reaches 2.
     */
    private int time = 0;

    /**
     * Created on the main thread, so ticks run there. Trace: onCreate sends message 0 at once,
     * time becomes 1 and a tick is queued 1000 ms later; that tick makes time 2 and routes, so the
     * jump comes about one second after start.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                time++;
                if(time == 2){
                    handler.removeMessages(0);
                    routeJumpe();
                }else {
                    handler.sendEmptyMessageDelayed(0,1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false,0.2f).navigationBarDarkIcon(false).transparentNavigationBar().init();
        BaseApp.setCanLogout(true);
        // These two flags are reset on every launch, before any routing, so later screens start
        // from false.
        SharedUtil.instance().saveBoolean("Has_BaseUrl_Change",false);
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_TUTK_SERVICE_START,false);
        entity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO,UserInfoEntity.class);
        // The first tick is handled only after onCreate returns, so initUI has already set the
        // base addresses and headers can be added on top when routeJumpe runs.
        handler.sendEmptyMessage(0);
        initUI();
        GetContentPlate();
    }

    private void GetContentPlate() {
        // The request is blocking, so it runs on the work handler rather than the main thread.
        HandlerUtils.postWorkHandler(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://services.example/Content/GetContentPlate")
                        .get()
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    // A failed HTTP status or an empty body is treated as no result, so the
                    // previously cached ContentPlate value is kept.
                    String result = response.isSuccessful() ? response.body().string() : null;
                    if(result != null && !result.isEmpty()){
                        SharedUtil.instance().saveString("ContentPlate",result);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initUI() {
        time_tv = findViewById(R.id.splash_tv_time);
        time_tv.setText("SGAI@" + DateUtil.longToString(System.currentTimeMillis(),"yyyy"));
        KLog.e("setHttpBaseUrl", "https://services.example");
        KLog.e("setDeviceBaseUrl", ApiConstant.Base_Intranet_IP);
        // Both base addresses are set here on every launch, before any screen that makes requests
        // is opened.
        NetworkConfig.setHttpBaseUrl("https://services.example");
        NetworkConfig.setDeviceBaseUrl(ApiConstant.Base_Intranet_IP);
        //判断是否在内网环境
        switch (NetWorkUtil.getConnectivityStatus(this)) {
            // Status 2 and status 0 both clear the intranet flag; any other status leaves the
            // stored value as it was.
            case 2:
                //移动网络
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false);
                break;
            case 0:
                //网络连接异常，弹出提示
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false);
                ToastUtil.showToast(this,"当前网络连接异常",true);
                break;
            default:
                break;
        }
    }

    /**
     * Decides the next screen from entity and stored flags, starts it, then always finishes the
     * splash so Back does not return here.
     */
    private void routeJumpe() {
        if(entity == null){
            // Without a saved user, the notice flag picks between a phone login and the guide
            // screen.
            if(SharedUtil.instance().getBoolean("HasReadNotice")){
                Bundle bundle = new Bundle();
                bundle.putString("Type","Phone");
                bundle.putString("LoginType","Login");
                bundle.putBoolean("initLogin",true);
                ActivityHelper.getInstance().startActivity(this,bundle,new LoginFragment());
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("Theme", "theme_immersion_white");
                ActivityHelper.getInstance().startActivity(this,bundle, new GuideFragment());
            }
        }else {
            //进行判断 是否绑定设备
            if(TextUtils.isEmpty(entity.getDeviceMac()) || TextUtils.isEmpty(entity.getDeviceUid())){
                // Both a MAC and a UID are required; if either is empty the user is sent to device
                // selection with the black immersion theme.
                Bundle bundle = new Bundle();
                bundle.putString("Theme","theme_immersion_black");
                ActivityHelper.getInstance().startActivity(this,bundle, new DeviceSelectFragment());
            }else {
                //Login request header
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("token", entity.getToken());
                // The mac header comes from the separately stored DEVICE_MAC value, not from
                // entity.getDeviceMac().
                headerMap.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                NetworkConfig.setHeaderMap(headerMap);
                if(TextUtils.isEmpty(SharedUtil.instance().getString(AppConstant.ShareKey.GESTURE_LOGIN)) &&
                        !SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED,false)){//未设置手势密码且未开启指纹
                    ActivityHelper.getInstance().startActivity(this, MainActivity.class);
                }else {
                    // Reached when a gesture password is stored or fingerprint login is turned on.
                    ActivityHelper.getInstance().startActivity(this,new SafeLoginFragment());
                }
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears any pending tick so routeJumpe cannot run after the activity is gone, for example
        // when it is closed within the first second.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResult() {
    }
}

/*
 * Wraps the phone-number authentication SDK for one-key login and reports its outcomes to an
 * AliAuthListener. initSDK must run first: it builds the token callback and then the SDK instance
 * that receives it, and every other method uses that instance. oneKeyLogin stores the listener,
 * configures the auth page and requests a login token. The callback then tells the listener when
 * the page opens, passes on the token, or calls quite on failure, and detaches itself once a token
 * arrives or fails.
 */
package com.dorlelin.clouddisk.helper;

import android.content.Context;
import android.util.Log;

import com.jl.base.log.LogUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.dorlelin.clouddisk.business.login.view.AliLoginViewConfig;

public class AliAuthHelper {

    private Context context;
    private TokenResultListener mTokenResultListener;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private AliAuthListener listener;

    public AliAuthHelper(Context context) {
        this.context = context;
    }

    /**
     * 初始化监听
     *
     */
    private void initTokenListener() {
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Logged as the auth page opening, so the listener shows its page; no token is
                    // available yet.
                    if ("600001".equals(tokenRet.getCode())) {
                        LogUtil.e("initTokenListener", "CODE_START_AUTHPAGE_SUCCESS", "唤起授权页成功：" + s);
                        if (listener != null) {
                            listener.showPage();
                        }
                    }
                    //唤起授权页成功后拿到的token
                    if ("600000".equals(tokenRet.getCode())) {
                        LogUtil.e("initTokenListener", "CODE_SUCCESS", "获取token成功");
                        if (listener != null) {
                            listener.getAuthToken(tokenRet.getToken());
                        }
                        // Detaches the callback after the token is delivered, so later SDK events
                        // don't reach this listener.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    // A response that can't be parsed is only printed; the listener is not told.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                //唤起授权页失败后错误信息
                Log.e("LoginFragment", "获取token失败：" + s);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Both branches call quite, so every failure that parses ends the login flow
                    // the same way.
                    if ("700000".equals(tokenRet.getCode())) {
                        if (listener != null) {
                            listener.quite();
                        }
                    } else {
                        if (listener != null) {
                            listener.quite();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so it runs even when parsing failed.
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
    }


    /**
     * 初始化阿里SDK
     *
     */
    public void initSDK() {
        // Must come before getInstance, which takes mTokenResultListener; otherwise the SDK would
        // receive null.
        initTokenListener();
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);

        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);

        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
    }

    /**
     * 唤起授权页
     */
    public void oneKeyLogin(AliAuthListener listener) {
        this.listener = listener;
        //检测当前网络环境是否支持一键登录
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
        //设置自定义控件
        AliLoginViewConfig.configAuthPage(listener, mPhoneNumberAuthHelper);
        // Requests the token with a 5000 timeout; the result arrives through mTokenResultListener.
        getLoginToken(5000);
    }

    /**
     * 获取TOKEN
     *
     */
    private void getLoginToken(int timeOut) {
        //建议通过调用接口checkEnvAvailable判断环境是否支持再调此方法获取登录token

        mPhoneNumberAuthHelper.getLoginToken(context, timeOut);

    }


    /**
     * 关闭授权页
     */
    public void closeAuthPage() {
        // Does nothing if initSDK never ran. Otherwise it closes the page and drops both
        // callbacks, so no further token callbacks reach this helper until initSDK runs again.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.quitLoginPage();
            mPhoneNumberAuthHelper.setAuthListener(null);
            mTokenResultListener = null;
            LogUtil.e("AliAuthHelper", "closeAuthPage：", "关闭授权页");
        }
    }


    public interface AliAuthListener {
        void changeLogin(String type);

        void quite();

        void getAuthToken(String token);//获取token的回调

        void error(String msg);

        void showPage();
    }
}

/*
 * Configures the one-tap phone-number login page of the PhoneNumberAuthHelper SDK on a helper
 * instance the caller passes in. configAuthPage first removes any custom XML layouts and views
 * already registered on that helper. It then registers a custom layout whose two entries report
 * the chosen alternative login through the listener. Last, it builds the AuthUIConfig that styles
 * and places the built-in elements, so a repeated call replaces the custom layout instead of
 * adding to it.
 */
package com.dorlelin.clouddisk.business.login.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.AliAuthHelper;


public class AliLoginViewConfig {

    /**
     *  配置授权页的界面元素，包括控件样式、控件布局、控件响应
     */
    public static void configAuthPage(final AliAuthHelper.AliAuthListener listener, PhoneNumberAuthHelper mAuthHelper) {
        // 先清除已注册的自定义布局和控件
        mAuthHelper.removeAuthRegisterXmlConfig();
        // Both removals come before the add, so calling this again on the same helper does not
        // register the custom layout a second time.
        mAuthHelper.removeAuthRegisterViewConfig();

        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;// 默认竖
        // On API level 26 only, the page follows the orientation of the activity behind it; every
        // other level keeps the sensor-driven portrait default.
        if (Build.VERSION.SDK_INT == 26) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;//跟随前一个页面的方向
        }
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.ali_authpage_layout, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // Each click passes a fixed string, "WeiXin" or "Account", to changeLogin,
                        // and the listener decides what that switch does; findViewById resolves
                        // ids inside the inflated custom layout.
                        findViewById(R.id.auth_ll_wx).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.changeLogin("WeiXin");
                            }
                        });
                        findViewById(R.id.auth_ll_account).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.changeLogin("Account");
                            }
                        });
                    }
                })
                .build());

        // The privacy checkbox is shown but starts unchecked, while the nav bar, logo, slogan and
        // switch-account entry are hidden. The number field sits at offset 180 and the 48-high
        // login button at 260, so the button starts 80 below the number's offset; the privacy text
        // is offset 22 from the bottom.
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()

                .setAppPrivacyOne("隐私政策", "https://web.example/#/generalContent?title=隐私政策")
                .setAppPrivacyColor(Color.parseColor("#212732"), Color.parseColor("#083fcc"))

                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setLightColor(true)
                .setWebViewStatusBarColor(Color.WHITE)
                .setStatusBarColor(Color.WHITE)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                .setWebNavTextSizeDp(20)

                .setLogBtnTextSizeDp(16)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnHeight(48)
                .setLogBtnMarginLeftAndRight(36)
                .setLogBtnOffsetY(260)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnBackgroundPath("rec_solid_002fa7_20")

                .setNumberSizeDp(32)
                .setNumberColor(Color.parseColor("#212732"))
                .setNumFieldOffsetY(180)
                .setPrivacyOffsetY_B(22)
                .setPrivacyTextSizeDp(12)
                .setUncheckedImgPath("icon_check_normal")
                .setCheckedImgPath("icon_check_focus")
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setProtocolLayoutGravity(Gravity.CENTER)
                .setPrivacyBefore("同意")
                .setScreenOrientation(screenOrientation);
        // create() turns the builder's settings, including the orientation chosen above, into the
        // config the helper applies.
        mAuthHelper.setAuthUIConfig(builder.create());
    }
}

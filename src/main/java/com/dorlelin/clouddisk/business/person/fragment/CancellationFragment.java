/*
 * Deletes the user's account in steps. The confirm button works only while the agreement box is
 * ticked, and it first fetches the user's bound devices. If any remain, a hint panel replaces the
 * terms text; if not, a popup asks for an SMS code sent to the masked phone number. A correct code
 * triggers the cancellation request, and success shows the success panel and sets
 * cancellationSuccess. When the view is later destroyed with that flag set, stored user info is
 * removed, caches are cleared on a background thread and all activities are closed.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;
import com.dorlelin.clouddisk.business.person.presenter.CancellationPresenter;
import com.dorlelin.clouddisk.business.person.view.ICancellationView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.p2p.P2pMgr;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.utils.DataCleanManager;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desp 注销账号页面
 */
public class CancellationFragment extends BaseFragment<ICancellationView, CancellationPresenter> implements ICancellationView, PopItemClickListener {

    @BindView(R.id.cancellation_ll_back)
    LinearLayout back_ll; //返回
    @BindView(R.id.cancellation_btn_ok)
    Button ok_btn; //确认
    @BindView(R.id.cancellation_checkbox)
    CheckBox checkBox; //checkbox
    @BindView(R.id.cancellation_scroll)
    ScrollView scrollView; //注销账号文案
    @BindView(R.id.cancellation_ll_hint)
    LinearLayout hint_ll; //未解除关联信息提示
    @BindView(R.id.cancellation_ll_success)
    LinearLayout success_ll; //注销账号成功
    @BindView(R.id.cancellation_btn_logout)
    Button logout_btn; //注销账号成功 - 退出登录
    @BindView(R.id.cancellation_btn_cancel)
    Button cancel_btn; //未解除关联信息提示 - 取消

    private UserInfoEntity userInfoEntity;
    private VerifyCodeCheckPop verifyCodeCheckPop;
    /**
     * Set only in cancellationSuccess and read in onDestroyView to decide whether local data is
     * wiped.
     */
    private boolean cancellationSuccess = false; //账号注销成功

    @Override
    public CancellationPresenter createPresenter() {
        return ObjectFactory.create(CancellationPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Every request on this page uses the stored user id or phone number, so without stored
        // user info the page closes at once.
        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        if (userInfoEntity == null) {
            finish();
            return;
        }
        back_ll.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        logout_btn.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The isPressed check restyles the button only for taps by the user, not when the
                // box is changed from code.
                if (!buttonView.isPressed()) return;
                if (isChecked) {
                    // This only changes the look; the real gate is the isChecked test in
                    // widgetClick.
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
                    ok_btn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
                    ok_btn.setTextColor(Color.parseColor("#30212732"));
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) { //返回
            finish();
        } else if (v == ok_btn) { //确认
            if (!checkBox.isChecked()) return;
            showProgressDialog();
            presenter.getDeviceList(userInfoEntity.getUserId());
        } else if (v == cancel_btn) { //取消==返回
            finish();
        } else if (v == logout_btn) {
            finish();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_cancellation;
    }

    @Override
    public void getBindDeviceList(List<PlatformDeviceEntity> deviceList) {
        dissmissProgressDialog();
        // A null or empty list both count as having no bound devices, which leads to SMS
        // verification.
        if (deviceList == null || deviceList.size() <= 0) { //未解除关联信息，先效验手机号，才能弹框
            if (verifyCodeCheckPop == null) {
                verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
            }
            String title = "账号注销";
            // The phone number is masked to its first three and last four digits: "12345678901"
            // shows as "123****8901". substring(7, 11) needs at least 11 characters.
            String content = "注销账号后，当您再次使用该账号时，需要通过快捷登录（未注册的手机号验证后自动注册）或者微信邀请注册的方式重新注册，确定是否继续操作？\n\n本次操作需要短信确认，校验码发送至您的手机号" + userInfoEntity.getPhoneNumber().substring(0, 3) + "****" + userInfoEntity.getPhoneNumber().substring(7, 11);
            // This fragment is passed as the PopItemClickListener, so the popup's buttons come
            // back through onPopItemClick.
            DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, back_ll, title, content, this);
        } else { //展示未解除信息的页面
            hint_ll.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getVerifySuccess() {
        dissmissProgressDialog();
        if (verifyCodeCheckPop != null) verifyCodeCheckPop.getSuccess();
    }

    @Override
    public void checkSuccess() {
        if (verifyCodeCheckPop != null) verifyCodeCheckPop.reUI();
        // The progress dialog opened for ConfirmCode stays up through this request and is
        // dismissed in cancellationSuccess or error.
        presenter.cancellationAccount(userInfoEntity.getUserId());
    }

    @Override
    public void cancellationSuccess() { //注销成功
        dissmissProgressDialog();
        scrollView.setVisibility(View.GONE);
        // The verification popup is closed before the success panel appears.
        PopupWindowManager.getInstance().dismiss();
        success_ll.setVisibility(View.VISIBLE);
        cancellationSuccess = true;
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public void onPopItemClick(String action, String msg) {
        if (TextUtils.equals(action, "Close")) { //关闭弹框
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(action, "VerifyCode")) { //获取验证码
            showProgressDialog();
            Map<String, Object> params = new HashMap<>();
            // The phone number gets a fixed prefix and is encrypted with AESUtils before being
            // sent as "info".
            params.put("info", AESUtils.encrypt("YUSGF" + userInfoEntity.getPhoneNumber()));
            presenter.getVerifyCode(params);
        } else if (TextUtils.equals(action, "ConfirmCode")) { //确认验证码
            showProgressDialog();
            // msg carries the code the user typed into the popup.
            presenter.checkVerifyCode(msg, userInfoEntity.getPhoneNumber());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cancellationSuccess) { //账号注销成功
            // Local cleanup runs only after a confirmed cancellation, never on an ordinary exit.
            SharedUtil.instance().remove(AppConstant.ShareKey.USER_INFO);
            // The application context is captured so the background thread does not hold the
            // fragment's context after its view is gone.
            final Context appContext = getContext().getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataCleanManager.clearAllCache(appContext); //清除缓存
                    P2pMgr.getInstance().releaseService();
                }
            }).start();
            // Every activity is closed, so the user cannot navigate back into the deleted account.
            ScreenManager.getScreenManager().popAllActivity(); //关闭所有页面
        }
    }
}

/*
 * Shows a confirmation screen before a password change: it reads the stored mobile number, shows
 * it masked on the OK button, and on OK opens ModifyPwFragment and closes itself. When no number
 * is stored, the screen shows a message and closes without registering any click listeners.
 */
package com.dorlelin.clouddisk.business.pw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.pw.presenter.SafeDetectPresenter;
import com.dorlelin.clouddisk.business.pw.view.ISafeDetectView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;

public class SafeDetectFragment extends BaseFragment<ISafeDetectView, SafeDetectPresenter> implements ISafeDetectView {
    @BindView(R.id.detect_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.detect_btn_ok)
    Button ok_btn;
    @BindView(R.id.detect_tv_change)
    TextView change_tv;

    private String phone;

    @Override
    public SafeDetectPresenter createPresenter() {
        return ObjectFactory.create(SafeDetectPresenter.class);
    }

    @Override
    public void initView(View view) {
        phone = SharedUtil.instance().getString(AppConstant.ShareKey.USER_MOBILE);
        // Removes every double-quote character from the stored value before the empty check.
        phone = phone.replaceAll("\"","");
        if(TextUtils.isEmpty(phone)) {
            showToast("数据异常，未获取到手机号");
            finish();
            // Returns before the listeners are set, so nothing is clickable while the screen
            // closes.
            return;
        }
        back_ll.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        change_tv.setOnClickListener(this);

        // Keeps the first three and the characters at positions 7 to 10: 13812345678 is shown as
        // 138****5678.
        ok_btn.setText("通过手机号+86 " + phone.substring(0,3) + "****" + phone.substring(7,11));
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_safedetect;
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == ok_btn) {
            Bundle bundle = getArguments();
            // Passes this screen's arguments on, so ModifyPwFragment can read "plate_form_entity"
            // and choose how it ends after a successful change.
            if(bundle != null) {
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new ModifyPwFragment());
            } else {
                ActivityHelper.getInstance().startActivity(getActivity(), new ModifyPwFragment());
            }
            finish();
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}

/*
 * Supplies a presenter and layout to the base activity, but the real work happens in one call:
 * initView builds a three-key bundle for LoginFragment, hands it to ActivityHelper and closes this
 * activity.
 */
package com.dorlelin.clouddisk.business.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseActivity;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.login.presenter.AliLoginPresenter;
import com.dorlelin.clouddisk.business.login.view.IAliView;
import com.dorlelin.clouddisk.helper.ActivityHelper;

/**
 * Only forwards: initView opens LoginFragment in phone-login mode, passing on the caller's
 * LoginType (ReLogin from a logout) or Login, and finishes, so the callbacks below stay empty.
 */
public class AliLoginActivity extends BaseActivity<IAliView, AliLoginPresenter> implements IAliView {
    @Override
    public void error(String error) {

    }

    @Override
    public void loginSuccess(UserInfoEntity userInfo) {

    }

    @Override
    public AliLoginPresenter createPresenter() {
        // Only ObjectFactory builds the presenter here; none of the presenter-facing callbacks
        // below ever receives a result, because the activity closes during initView.
        return ObjectFactory.create(AliLoginPresenter.class);
    }

    @Override
    public void initView() {
        Bundle bundle = new Bundle();
        bundle.putString("Type", "Phone");
        // A missing or empty LoginType extra falls back to "Login"; any other value, such as
        // "ReLogin", is copied unchanged. The extra is read twice, once for the test and once for
        // the value.
        bundle.putString("LoginType", TextUtils.isEmpty(getIntent().getStringExtra("LoginType")) ? "Login" : getIntent().getStringExtra("LoginType"));
        bundle.putBoolean("initLogin", true);
        ActivityHelper.getInstance().startActivity(this, bundle, new LoginFragment());
        // Closing here takes this activity off the back stack, so leaving the login screen does
        // not return to its empty layout.
        finish();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_alilogin;
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}

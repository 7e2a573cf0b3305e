package com.jl.base.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.toast.ToastUtils;
import com.jl.base.views.LoadingDialog;

import butterknife.ButterKnife;

/**
 * MVP activity. onCreate: setContentView(bindLayout()), ButterKnife bind, status bar
 * (initImmersionBar), presenter = createPresenter() attached to this view, initView(), then
 * doBusiness(this). Clicks sent to this listener go to widgetClick.
 */
public abstract class BaseActivity<V, P extends BasePresenter<V>> extends AppCompatActivity implements View.OnClickListener {
    protected P presenter;
    public ImmersionBar mImmersionBar;
    private static final String DEFAULT_LOADING_TEXT = "加载中...";
    private LoadingDialog mLoadingDialog;

    public abstract int bindLayout();

    public abstract P createPresenter();

    public abstract void initView();

    public abstract void doBusiness(Context mContext);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        ButterKnife.bind(this);
        mImmersionBar = ImmersionBar.with(this);
        initImmersionBar();
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        initView();
        doBusiness(this);
    }

    /**
     * White status bar with dark icons, content below it.
     */
    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(android.R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void widgetClick(View v) {
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * An empty message shows the default text.
     */
    public void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage(TextUtils.isEmpty(msg) ? DEFAULT_LOADING_TEXT : msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void iStartActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}

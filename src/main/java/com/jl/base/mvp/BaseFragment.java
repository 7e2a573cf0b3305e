package com.jl.base.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jl.base.toast.ToastUtils;
import com.jl.base.views.LoadingDialog;

import butterknife.ButterKnife;

/**
 * MVP fragment. onCreate: presenter = createPresenter() attached to this view. onCreateView:
 * inflate bindLayout(), ButterKnife bind, initView(view), then doBusiness(context). Clicks sent
 * to this listener go to widgetClick.
 */
public abstract class BaseFragment<V, P extends BasePresenter<V>> extends Fragment implements View.OnClickListener {
    protected P presenter;
    /** The inflated layout, set before initView. */
    protected View mContextView;
    private static final String DEFAULT_LOADING_TEXT = "加载中...";
    private LoadingDialog mLoadingDialog;

    public abstract int bindLayout();

    public abstract P createPresenter();

    public abstract void initView(View view);

    public abstract void doBusiness(Context mContext);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(bindLayout(), container, false);
        mContextView = view;
        ButterKnife.bind(this, view);
        initView(view);
        doBusiness(getContext());
        return view;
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
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(activity);
        }
        mLoadingDialog.setMessage(TextUtils.isEmpty(msg) ? DEFAULT_LOADING_TEXT : msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dissmissProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Changes the text of the progress dialog.
     */
    public void updateDialogText(String text) {
        if (mLoadingDialog != null) {
            mLoadingDialog.setMessage(text);
        }
    }

    /**
     * Closes the host activity.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        dissmissProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}

/*
 * Base fragment that creates and attaches a presenter, and delays initData until the fragment is
 * both prepared and visible. doBusiness marks it prepared, while setUserVisibleHint and
 * onHiddenChanged report visibility. Each of these paths calls lazyLoad, which runs initData once
 * unless setForceLoad asks for another run. onDestroyView detaches the presenter, and onDestroy
 * clears the flags.
 */
package com.dorlelin.clouddisk.business.common;

import android.content.Context;
import android.os.Bundle;

import com.jl.base.mvp.BaseFragment;
import com.jl.base.mvp.BasePresenter;

public abstract class LazyLoadFragment<V, P extends BasePresenter<V>> extends BaseFragment {
    private boolean isFirstLoad = true;
    private boolean forceLoad = false;
    private boolean isPrepared;
    private boolean isFragmentVisible;

    protected P presenter;

    @Override
    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = createPresenter();
        onAttachView();
    }

    private void onAttachView() {
        if (presenter != null) {
            // The cast to V is not checked at runtime, so subclasses must implement V themselves.
            presenter.attachView((V) this);
        }
    }

    private void onDetachView() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Resetting isFirstLoad lets each doBusiness call allow one more initData once the
        // fragment is visible. It also reattaches the presenter that onDestroyView detached.
        isFirstLoad = true;
        isPrepared = true;
        onAttachView();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        isFragmentVisible = true;
        lazyLoad();
    }

    protected void onInvisible() {
        isFragmentVisible = false;
    }

    /**
     * 延迟懒加载
     */
    protected void lazyLoad() {
        if (!isPrepared || !isFragmentVisible()) {
            return;
        }

        // Both flags are cleared before initData runs, so later lazyLoad calls do nothing until
        // setForceLoad(true) is called again.
        if (forceLoad || isFirstLoad) {
            forceLoad = false;
            isFirstLoad = false;
            initData();
        }
    }

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDetachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPrepared = false;
        isFirstLoad = false;
        isFragmentVisible = false;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    public void setFragmentVisible(boolean fragmentVisible) {
        isFragmentVisible = fragmentVisible;
    }
}

package com.jl.base.mvp;

/**
 * Holds the view between attachView and detachView; getView is null outside that span.
 */
public class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}

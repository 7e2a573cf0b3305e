package com.dorlelin.clouddisk.business.webview.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.webview.view.IWebView;

/**
 * Presenter of the web page screen; the page loads its URL itself, so nothing is requested here.
 */
public class WebviewPresenter extends BasePresenter<IWebView> {
}

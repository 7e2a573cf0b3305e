package com.dorlelin.clouddisk.business.webview.view;

/**
 * View side of the web page screen; the page needs no presenter callbacks.
 */
public interface IWebView {
}

/*
 * Contract for choosing a hybrid action by name and for checking a URL's domain.
 */
package com.baidu.netdisk.webview.hybrid.action;

public interface IActionManager {
    public HybridAction chooseHybridAction(String actionName);
    public boolean checkUrlDomain(String url);
}

/*
 * A parsed hybrid URI: the action, two path segments and the params query.
 */
package com.baidu.netdisk.webview.hybrid.model;

public final class HybridRequest {
    public ActionParams action;
    public String firstSegment;
    public String secondSegment;
    public String query;
}

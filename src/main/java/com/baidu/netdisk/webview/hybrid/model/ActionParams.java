/*
 * Parts of an underscore-separated action string, with the raw text kept in source.
 */
package com.baidu.netdisk.webview.hybrid.model;

public final class ActionParams {
    public String name;
    public String module;
    public String method;
    public String source;
}

package com.baidu.netdisk.webview.hybrid.call;

/**
 * A message from native to the page, as the JSON text JsBridgeCaller hands to the page's bridge.
 */
public interface ICallEntity {
    String getRequestString();
}

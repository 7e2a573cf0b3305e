/*
 * Holds a request from native code to the page's JS bridge. getRequestString serializes it as JSON
 * shaped like {"data":{"apiName":..,"func":..},"handlerName":..,"callbackId":..}.
 */
package com.baidu.netdisk.webview.hybrid.call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native发到JS的请求。
 */
public final class CallbackRequest implements ICallEntity {
    public String handlerName;

    public String callbackId;

    public String apiName;

    public String func;

    public CallbackRequest(String handlerName, String callbackId, String apiName, String func) {
        this.handlerName = handlerName;
        this.callbackId = callbackId;
        this.apiName = apiName;
        this.func = func;
    }

    @Override
    public String getRequestString() {
        JSONObject root = new JSONObject();
        JSONObject inner = new JSONObject();

        try {
            inner.put("apiName", apiName);
            inner.put("func", func);
            root.put("data", inner);
            root.put("handlerName", handlerName);
            root.put("callbackId", callbackId);
        } catch (JSONException e) {
            // A JSON error is only printed, so the returned string then lacks the keys that would
            // have been added after the failing put.
            e.printStackTrace();
        }

        return root.toString();
    }
}

/*
 * Holds a response sent to the page's JS bridge, serialized as
 * {"responseName":..,"responseData":{"code":..,"msg":..,"result":{..}}}. result is embedded as a
 * nested JSON object, not as a string.
 */
package com.baidu.netdisk.webview.hybrid.call;

import org.json.JSONException;
import org.json.JSONObject;

public final class HybridResponse implements ICallEntity{

    public String responseName;

    public int code;

    public String msg;

    public JSONObject result;

    public HybridResponse(String responseName, String msg, JSONObject result) {
        this.responseName = responseName;
        // The constructor always sets 1, but the field is public, so a caller can change it before
        // serialization.
        this.code = 1; // code固定为1
        this.msg = msg;
        this.result = result;
    }

    @Override
    public String getRequestString() {
        JSONObject root = new JSONObject();
        JSONObject inner = new JSONObject();

        try {
            inner.put("code", code);
            inner.put("msg", msg);
            inner.put("result", result);
            root.put("responseName", responseName);
            root.put("responseData", inner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}

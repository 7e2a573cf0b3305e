// Stand-in for MyOkHttp's reply handler type (com.tsy.sdk.myokhttp.response): what the builders call back.
package com.tsy.sdk.myokhttp.response;

import okhttp3.Response;

public interface IResponseHandler {

    /** A 2xx reply, on OkHttp's thread; the handler reads the body and reports on the main thread. */
    void onSuccess(Response response);

    void onFailure(int statusCode, String error_msg);
}

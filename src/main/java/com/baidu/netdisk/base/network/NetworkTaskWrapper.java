package com.baidu.netdisk.base.network;

import com.baidu.netdisk.network.parser.IApiResultParseable;
import com.dorlelin.clouddisk.business.baidu.OkHttpResponse;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends one request and parses its answer, blocking the calling thread (the jobs run off the main
 * thread). The answer reaches the parser as the app's OkHttpResponse.
 */
public class NetworkTaskWrapper<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public T send(Request request, IApiResultParseable<T> parser) throws IOException {
        OkHttpResponse response = new OkHttpResponse(CLIENT.newCall(request).execute());
        try {
            return parser.parse(response);
        } finally {
            response.close();
        }
    }
}

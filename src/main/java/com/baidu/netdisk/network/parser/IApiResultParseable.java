package com.baidu.netdisk.network.parser;

import com.baidu.netdisk.network.response.HttpResponse;

import java.io.IOException;

/**
 * Turns an HTTP answer into the API's result object.
 */
public interface IApiResultParseable<T> {

    T parse(HttpResponse response) throws IOException;
}

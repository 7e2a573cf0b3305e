/*
 * Adapts an OkHttp Response to the Baidu netdisk SDK's HttpResponse type, declaring UTF-8 as the
 * charset and reading content, length, headers, status and streams from the wrapped response.
 */
package com.dorlelin.clouddisk.business.baidu;

import com.baidu.netdisk.network.response.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public  class  OkHttpResponse extends  HttpResponse{
 
    private  Response mResponse;
 
    public  OkHttpResponse(Response mResponse){
        super("utf-8" );
        this .mResponse = mResponse;
    }
 
    @Override
    public  String getContent()  throws  IOException {
        // Reads the whole body into a string; an OkHttp body can be consumed only once, so this
        // cannot be combined with the stream getters on the same response.
        return  mResponse.body().string();
    }
 
    @Override
    public  long  getContentLength() {
        return  mResponse.body().contentLength();
    }
 
    @Override
    public  String getHeader(String name) {
        return  mResponse.header(name);
    }
 
    @Override
    public  int  getResponseCode()  throws  IOException {
        return  mResponse.code();
    }
 
    public  Response getResponse(){
        return  mResponse;
    }
 
    @Override
    public  InputStream getInputStream()  throws  IOException {
        return  mResponse.body().byteStream();
    }
 
    @Override
    public  InputStream getErrorStream()  throws  IOException {
        return  mResponse.body().byteStream();
    }
 
    @Override
    public  void  close() {
        super .close();
        // Closes the parent state first, then the OkHttp response, which releases its body and
        // connection.
        mResponse.close();
    }
}

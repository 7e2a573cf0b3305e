package com.baidu.netdisk.network.response;

import java.io.IOException;
import java.io.InputStream;

/**
 * One HTTP answer as the module's parsers read it, whatever client fetched it.
 */
public abstract class HttpResponse {

    private final String charset;

    public HttpResponse(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public abstract String getContent() throws IOException;

    public abstract long getContentLength();

    public abstract String getHeader(String name);

    public abstract int getResponseCode() throws IOException;

    public abstract InputStream getInputStream() throws IOException;

    public abstract InputStream getErrorStream() throws IOException;

    /**
     * Nothing is held here; a subclass releases its connection and calls this first.
     */
    public void close() {
    }
}

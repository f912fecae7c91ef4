// Stand-in for the vendor network kit's response body: wraps an OkHttp response body.
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class ResponseBody implements Closeable {
    private final okhttp3.ResponseBody body;

    public ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** -1 when unknown. */
    public long getContentLength() {
        return body.contentLength();
    }

    public InputStream getInputStream() {
        return body.byteStream();
    }

    public byte[] bytes() throws IOException {
        return body.bytes();
    }

    @Override
    public void close() {
        body.close();
    }
}

// Stand-in for the vendor network kit's request body: wraps an OkHttp request body.
package com.huawei.hms.network.httpclient;

public class RequestBody {
    private final okhttp3.RequestBody body;

    public RequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }

    public okhttp3.RequestBody toOkHttp() {
        return body;
    }
}

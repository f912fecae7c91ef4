// Stand-in for the vendor network kit's client: an OkHttp client.
package com.huawei.hms.network.httpclient;

import okhttp3.OkHttpClient;

public class HttpClient {
    private final OkHttpClient client;

    private HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient toOkHttp() {
        return client;
    }

    public static class Builder {
        public HttpClient build() {
            return new HttpClient(new OkHttpClient());
        }
    }
}

// Stand-in for the vendor network kit's body factory: makes OkHttp request bodies.
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

public final class RequestBodyProviders {
    private RequestBodyProviders() {
    }

    public static RequestBody create(MediaType mediaType, String content) {
        return new RequestBody(okhttp3.RequestBody.create(content == null ? "" : content,
                mediaType == null ? null : mediaType.toOkHttp()));
    }
}

// Stand-in for the vendor network kit's response: status, message and a converted body.
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.io.IOException;

public class Response<T> implements Closeable {
    private final int code;
    private final String message;
    private final T body;

    public Response(int code, String message, T body) {
        this.code = code;
        this.message = message == null ? "" : message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** Null when the call failed (code outside 200..299). */
    public T getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Override
    public void close() throws IOException {
        if (body instanceof Closeable) {
            ((Closeable) body).close();
        }
    }
}

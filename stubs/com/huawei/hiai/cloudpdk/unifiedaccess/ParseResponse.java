// Stand-in for the cloud PDK's answer reader: the body of a successful answer; empty otherwise.
package com.huawei.hiai.cloudpdk.unifiedaccess;

import java.io.IOException;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.nio.charset.StandardCharsets;

public final class ParseResponse {
    private static final ParseResponse INSTANCE = new ParseResponse();

    private ParseResponse() {
    }

    public static ParseResponse getInstance() {
        return INSTANCE;
    }

    public String parseResponse(Response<?> response, String url, Object extra) throws IOException {
        if (response == null || !response.isSuccessful() || !(response.getBody() instanceof ResponseBody)) {
            return "";
        }
        return new String(((ResponseBody) response.getBody()).bytes(), StandardCharsets.UTF_8);
    }
}

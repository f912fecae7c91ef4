package com.huawei.scanner.model.mode.translate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to a translate service: where it goes and its parameters. toString() gives the
 * parameters as a form body, "key=value" pairs joined by '&'.
 */
public abstract class TranslateRequest {
    public abstract String getHostUrl();

    public abstract Map<String, String> getRequest();

    @Override
    public String toString() {
        Map<String, String> request = getRequest();
        if (request == null) {
            return "";
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : request.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return body.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return String.valueOf(value);
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}

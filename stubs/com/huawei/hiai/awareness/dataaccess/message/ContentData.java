// Stand-in for one data item of a context-awareness message: header fields and payload values.
package com.huawei.hiai.awareness.dataaccess.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentData {
    private final Map<String, String> header = new LinkedHashMap<>();
    private final Map<String, Object> payload = new LinkedHashMap<>();

    public void setHeader(String key, String value) {
        header.put(key, value);
    }

    public void setPayload(String key, Object value) {
        payload.put(key, value);
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }
}

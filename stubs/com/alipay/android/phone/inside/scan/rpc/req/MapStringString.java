// Stand-in for the payment SDK's string map message.
package com.alipay.android.phone.inside.scan.rpc.req;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MapStringString {
    public final Map<String, String> entries = new HashMap<>();

    public JSONObject toJSONObject() {
        return new JSONObject(entries);
    }
}

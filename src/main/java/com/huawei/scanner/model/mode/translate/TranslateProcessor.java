/*
 * Sends a translate request and returns the response as JSON.
 */
package com.huawei.scanner.model.mode.translate;

import org.json.JSONObject;

public interface TranslateProcessor {

    JSONObject translate(TranslateRequest request);
}

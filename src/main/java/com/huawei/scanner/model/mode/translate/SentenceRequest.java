/*
 * Adapts a wrapped translate request to TranslateRequest, returning a fixed service endpoint and
 * the wrapped parameter map. Both are null when no wrapped request was given.
 */
package com.huawei.scanner.model.mode.translate;

import java.util.Map;

public class SentenceRequest extends TranslateRequest {
    private BaiduTranslateRequest mBaiduTransaleRequest;

    public SentenceRequest(BaiduTranslateRequest baiduTranslateRequest) {
        mBaiduTransaleRequest = baiduTranslateRequest;
    }

    @Override
    public String getHostUrl() {
        return mBaiduTransaleRequest == null ? null : "https://fanyi-api.baidu.com/api/trans/vip/translate";
    }

    @Override
    public Map<String, String> getRequest() {
        return mBaiduTransaleRequest == null ? null : mBaiduTransaleRequest.getRequest();
    }
}

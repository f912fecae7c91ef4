/*
 * Turns a wrapped translation request into a dictionary lookup: the host becomes the dictionary
 * endpoint, and the wrapped parameters gain a dict_name entry.
 */
package com.huawei.scanner.model.mode.translate;

import com.huawei.scanner.touch.util.StringUtil;

import java.util.Map;

/**
 * 请求翻译单词
 */
public class DictionaryRequest extends TranslateRequest {
    private BaiduTranslateRequest mBaiduTransaleRequest;
    
    public DictionaryRequest(BaiduTranslateRequest translateRequest) {
        mBaiduTransaleRequest = translateRequest;
    }

    @Override
    public String getHostUrl() {
        // Without a wrapped request, both the host and getRequest return null.
        return mBaiduTransaleRequest == null ? null : "https://fanyi-api.baidu.com/api/trans/vip/dict";
    }

    @Override
    public Map<String, String> getRequest() {
        if (mBaiduTransaleRequest == null) {
            return null;
        }
        
        Map<String, String> map = mBaiduTransaleRequest.getRequest();
        map.put("dict_name", StringUtil.getEncodingUtf8("en_zh"));
        return map;
    }

}

/*
 * Holds source language, target language and query text. Each getRequest call builds a fresh
 * parameter map with q, from, to, appid, a random salt, and a lowercase MD5 sign.
 */
package com.huawei.scanner.model.mode.translate;

import com.huawei.scanner.touch.util.StringUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class BaiduTranslateRequest extends TranslateRequest {
    private final SecureRandom mRandom = new SecureRandom();
    protected String mSrcLang = null;
    protected String mDestLang = null;
    protected String mQuryStr = null;

    public BaiduTranslateRequest(String srcLan, String destLan, String text) {
        super();
        mSrcLang = srcLan;
        mDestLang = destLan;
        mQuryStr = text;
    }

    //construct the request parameters of translating APIs
    private HashMap<String, String> getRequestPara(String query, String source, String target) {
        // The salt is in 0 to 9999 and is drawn anew per call, so two getRequest calls give
        // different salt and sign values.
        int salt = mRandom.nextInt(10000);

        // The sign input is the app id, the query, the salt and the secret key joined with no
        // separators. For example, a salt of 42 puts the digits "42" between the query and the
        // key.
        StringBuilder signSource = new StringBuilder();
        signSource.append("YOUR_APP_ID")
                .append(query).append(salt).append("YOUR_SECRET_KEY");
        String sign = StringUtil.getMD5String(signSource.toString()).toLowerCase();

        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("q", query);
        paraMap.put("from", source);
        paraMap.put("to", target);
        paraMap.put("appid", "YOUR_APP_ID");
        paraMap.put("salt", String.valueOf(salt));
        paraMap.put("sign", sign);

        return paraMap;
    }

    //return the request parameters of this TranslateRequest
    @Override
    public Map<String, String> getRequest() {
        return getRequestPara(mQuryStr, mSrcLang, mDestLang);
    }

    @Override
    public String getHostUrl() {
        return null;
    }
}

/*
 * Builds a signed query for a remote translation service and sends it with an HTTP GET.
 * getTransResult asks buildParams for the request parameters, looks up the service host by the key
 * "youdao", and hands both to HttpGet. buildParams signs the app id, a shortened form of the
 * query, a random salt, the current time in seconds and the secret key with a SHA-256 hex digest.
 * If SHA-256 is unavailable, the request goes out with an empty parameter map.
 */
package com.huawei.hivision.translator;

import com.huawei.hivision.http.HttpGet;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.HostUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * for translation api
 *
 */
public class YouDaoTransApi {
    /**
     * Queries up to this many characters are signed whole; longer ones are shortened by getInput.
     */
    private static final int INPUT_QUERY_MIN_LENGTH = 20;
    private static final int INPUT_START_LENGTH = 10;
    private static final String ALGORITHM_NAME = "SHA-256";
    private static final int BYTE_TO_HEX_FF = 0xff;
    private static final int TIME_STAMP_MILLISECOND = 1000;
    private static final int PARAMS = 8;
    private String mAppId;
    private String mSecurityKey;

    /**
     * The app id is sent as appKey and also signed; the security key is only mixed into the
     * signature and never sent.
     */
    YouDaoTransApi(String appId, String security) {
        this.mAppId = appId;
        this.mSecurityKey = security;
    }

    private Map<String, String> buildParams(String query, String from, String to) {
        Map<String, String> params = new HashMap<>(PARAMS);
        long currentTime = System.currentTimeMillis();
        String timeStamp = String.valueOf(currentTime / TIME_STAMP_MILLISECOND);
        String input = getInput(query);
        // Salt is the millisecond clock plus a random int, so two requests in the same millisecond
        // still get different salts; the sum may be negative.
        String salt = String.valueOf(currentTime + new SecureRandom().nextInt());
        String sign;
        try {
            // The concatenated string always contains the timestamp, so encrypt never hits its
            // empty-input branch here; null parts become the text "null".
            sign = encrypt(mAppId + input + salt + timeStamp + mSecurityKey);
        } catch (NoSuchAlgorithmException e) {
            ArTranslateLog.error("OCRAR_TranslateText", "Failed to encrypt.");
            // Returning the empty map means the GET is still sent, just without any parameters.
            return params;
        }
        params.put("strict", "true");
        params.put("curtime", timeStamp);
        params.put("signType", "v2");
        params.put("q", query);
        params.put("from", from);
        params.put("to", to);
        params.put("sign", sign);
        params.put("salt", salt);
        params.put("appKey", mAppId);
        return params;
    }

    // Generate a hexadecimal string from the byte array
    private static String bytes2Hex(byte[] byteArr) {
        String strHex;
        StringBuilder sb = new StringBuilder();
        for (byte aByteArr : byteArr) {
            // Masking with 0xff turns the signed byte into 0..255, so -1 becomes "ff" rather than
            // a negative hex string.
            strHex = Integer.toHexString(aByteArr & BYTE_TO_HEX_FF);
            // Pads single-digit values so every byte gives two characters, e.g. 0x0a becomes "0a".
            if (strHex.length() == 1) {
                sb.append("0");
            }
            sb.append(strHex);
        }
        return sb.toString();
    }

    // Hash the string with SHA-256 and return the digest as hex
    private static String encrypt(String strSrc) throws NoSuchAlgorithmException {
        if (strSrc == null || strSrc.length() == 0) {
            ArTranslateLog.error("OCRAR_TranslateText", "encrypt input is null");
            return null;
        }
        MessageDigest md;
        md = MessageDigest.getInstance(ALGORITHM_NAME);
        byte[] bt = strSrc.getBytes(StandardCharsets.UTF_8);
        md.update(bt);
        return bytes2Hex(md.digest());
    }

    private static String getInput(String query) {
        if (query == null) {
            return null;
        }
        int len = query.length();
        // For a 25-character query this yields the first 10 characters, then "25", then the last
        // 10 characters; a 20-character query is returned unchanged.
        return len <= INPUT_QUERY_MIN_LENGTH ? query : (query.substring(0, INPUT_START_LENGTH) + len
                + query.substring(len - INPUT_START_LENGTH, len));
    }

    Translator.TranslationResult getTransResult(String query, String from, String to) {
        Map<String, String> params = buildParams(query, from, to);
        String apiUrl = HostUtil.getValue("youdao");
        return HttpGet.get(apiUrl, params);
    }
}

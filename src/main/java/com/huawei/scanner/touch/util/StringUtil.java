package com.huawei.scanner.touch.util;

import com.huawei.base.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
    private static final String TAG = StringUtil.class.getSimpleName();

    public static boolean isEmptyString(String str) {
        // trim() drops leading and trailing characters up to U+0020, so whitespace-only strings
        // count as empty.
        return str == null || str.trim().equals("");
    }

    /**
     * The text URL-encoded as UTF-8; the text itself if it cannot be encoded.
     */
    public static String getEncodingUtf8(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "getEncodingUtf8 failed");
            return str;
        }
    }

    /**
     * The MD5 digest of the UTF-8 text, as 32 hex digits; empty if MD5 is not available.
     */
    public static String getMD5String(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "getMD5String failed");
            return "";
        }
    }
}

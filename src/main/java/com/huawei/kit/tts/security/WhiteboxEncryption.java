/*
 * Converts text to and from a single string made of a random IV and natively encrypted bytes, both
 * in URL-safe Base64. encrypt draws the IV and calls the native encrypt routine, while decrypt
 * splits the string at the fixed IV width and calls the native decrypt routine. Each failure
 * returns an empty string, which callers cannot tell apart from empty input.
 */
package com.huawei.kit.tts.security;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.kit.tts.log.TtsLog;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public class WhiteboxEncryption {
    static {
        try {
            // If loading fails, the error is only logged: the class still initializes, and the
            // first native call then throws UnsatisfiedLinkError.
            System.loadLibrary("ttsaeswb");
        } catch (UnsatisfiedLinkError e) {
            TtsLog.error("WhiteboxEncryption", "load library error");
        }
    }

    public static String encrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            TtsLog.warn("WhiteboxEncryption", "encrypt4AES failed because of source is empty");
            return "";
        }
        TtsLog.debug("WhiteboxEncryption", "to be encrypted, length: " + content.length());
        // A fresh IV on each call means the same text encrypts to a different string each time.
        SecureRandom secRa = new SecureRandom();
        byte[] iv = new byte[16];
        secRa.nextBytes(iv);
        try {
            byte[] encContent = wb_aes_encrypt_cbc_stub(iv, content.getBytes("UTF-8"));
            if (encContent == null) {
                TtsLog.warn("lttest", "position 4");
                return "";
            }
            // With no line breaks, the fixed 24-char split in decrypt holds.
            String  encContentString = Base64.encodeToString(encContent, Base64.URL_SAFE | Base64.NO_WRAP);
            // Sixteen bytes encode as six 4-char groups, the last padded with two '=', so the IV
            // string is always 24 chars.
            String ivString = Base64.encodeToString(iv, Base64.URL_SAFE | Base64.NO_WRAP);
            TtsLog.debug("WhiteboxEncryption", "encrypted ivString: " + ivString);
            TtsLog.debug("WhiteboxEncryption", "encrypted: " + ivString + encContentString);
            // Result is the Base64 IV (24 chars) followed by the Base64 cipher text
            return ivString + encContentString;
        } catch (UnsupportedEncodingException e) {
            TtsLog.error("WhiteboxEncryption", e.getMessage());
            return "";
        }
    }

    public static String decrypt(String content) {
        // A string of exactly 24 chars passes this check and gives an empty cipher text to the
        // native call.
        if (TextUtils.isEmpty(content) || content.length() < 24) {
            TtsLog.warn("WhiteboxEncryption", "decrypt4AES failed because of content is illegal");
            return "";
        }
        // The first 24 chars hold the Base64 IV, the rest the Base64 cipher text
        String ivString = content.substring(0, 24);
        String encContentString = content.substring(24);
        // Base64.decode throws IllegalArgumentException on malformed input, and it is not caught
        // here, so it reaches the caller.
        byte[] iv = Base64.decode(ivString, Base64.URL_SAFE | Base64.NO_WRAP);
        byte[] encContent = Base64.decode(encContentString, Base64.URL_SAFE | Base64.NO_WRAP);
        if (iv == null || encContent == null) {
            return "";
        }
        try {
            byte[] decrypted = wb_aes_decrypt_cbc_stub(iv, encContent);
            if (decrypted == null || decrypted.length == 0) {
                return "";
            }
            TtsLog.debug("WhiteboxEncryption", "decrypted length: " + decrypted.length);
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TtsLog.error("WhiteboxEncryption", e.getMessage());
            return "";
        }
    }

    /**
     * Callers treat a null result from either native routine as failure.
     */
    public static native byte[] wb_aes_encrypt_cbc_stub(byte[] iv, byte[] content);

    public static native byte[] wb_aes_decrypt_cbc_stub(byte[] iv, byte[] content);
    
}

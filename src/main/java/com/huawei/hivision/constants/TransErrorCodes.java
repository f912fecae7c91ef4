package com.huawei.hivision.constants;

/**
 * Error codes of translation
 */
public class TransErrorCodes {
    // Invalid server response
    public static final int INVALID_TRANSLATION_SERVER_RESPONSE = 10;

    // Network timeout or exception
    public static final int NETWORK_ERROR = 11;

    public static final int HTTP_ERROR = 12;

    public static final int HTTPS_ERROR = 13;

    /**
     * Holds constants only; the private constructor prevents instantiation.
     */
    private TransErrorCodes() {
    }
}

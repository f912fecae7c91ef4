package com.huawei.scanner.util;

import com.huawei.scanner.model.mode.translate.TranslateResult;

/**
 * Keeps the last capture translate result for the translate result screen.
 */
public final class TranslateResultUtil {
    private static TranslateResult sTranslateResult;

    private TranslateResultUtil() {
    }

    public static synchronized TranslateResult getTranslateResult() {
        return sTranslateResult;
    }

    public static synchronized void setTranslateResult(TranslateResult translateResult) {
        sTranslateResult = translateResult;
    }
}

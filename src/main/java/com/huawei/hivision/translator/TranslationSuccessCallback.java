/*
 * Receives each original text with its translation and status code.
 */
package com.huawei.hivision.translator;

public interface TranslationSuccessCallback {
    void doPostTranslate(String original, String translation, int statusCode);
}

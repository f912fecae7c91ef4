/*
 * Translates an OCR result between languages, with an isShowDic flag passed through.
 */
package com.huawei.scanner.model.mode.translate;

public interface TranslateService {
    TranslateResult translate(OcrResult originString, String originLang, String targetLang, boolean isShowDic);
}

/*
 * Maps each Language value to a code string. Both Chinese variants share "zh-CHS", the same string
 * FontFileUtils.isFontAvailable tests for Chinese fonts, and the English code depends on a region
 * check.
 */
package com.huawei.hivision.utils;

import com.huawei.hivision.Language;

/**
 * LanguageCode class.
 */
public class LanguageCode {
    private LanguageCode() {
    }

    /**
     * getLanguageCode method(function).
     *
     * @param  languageValue Language
     * @return               String
     */
    public static String getLanguageCode(Language languageValue) {
        String languageCode;
        // A null languageValue makes this switch throw NullPointerException.
        switch (languageValue) {
            case ChineseSimplified:
            case ChineseTraditional:
                languageCode = "zh-CHS";
                break;
            case English:
                // English is "EN" when RegionRecoUtils.isChineseZone() returns true and "en-us"
                // otherwise.
                if (RegionRecoUtils.isChineseZone()) {
                    languageCode = "EN";
                } else {
                    languageCode = "en-us";
                }
                break;
            case Japanese:
                languageCode = "ja";
                break;
            case Korean:
                languageCode = "ko";
                break;
            case Spanish:
                languageCode = "es";
                break;
            case French:
                languageCode = "fr";
                break;
            case Russian:
                languageCode = "ru";
                break;
            case Portuguese:
                languageCode = "pt";
                break;
            case Italian:
                languageCode = "it";
                break;
            case German:
                languageCode = "de";
                break;
            case AutomaticDetection:
                languageCode = "auto";
                break;
            default:
                // Any Language constant not listed above yields null.
                languageCode = null;
        }
        return languageCode;
    }
}

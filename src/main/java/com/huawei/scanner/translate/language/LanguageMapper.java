/*
 * Maps integer language ids 0 to 10 to hivision Language values, where 0 is automatic detection.
 */
package com.huawei.scanner.translate.language;

import com.huawei.hivision.Language;

public class LanguageMapper {
    public static Language toLanguage(int id) {
        switch (id) {
            case 0:
                return Language.AutomaticDetection;
            case 1:
                return Language.ChineseSimplified;
            case 2:
                return Language.English;
            case 3:
                return Language.Japanese;
            case 4:
                return Language.Korean;
            case 5:
                return Language.Spanish;
            case 6:
                return Language.French;
            case 7:
                return Language.Russian;
            case 8:
                return Language.Italian;
            case 9:
                return Language.German;
            case 10:
                return Language.Portuguese;
            // Any other id, negative or above 10, falls back to ChineseSimplified just like id 1;
            // for example, toLanguage(11) returns ChineseSimplified.
            default:
                return Language.ChineseSimplified;
        }
    }
}

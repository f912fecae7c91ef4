/*
 * Decides whether the device's default locale is one for which the privacy clauses are supported.
 * When DeviceConfig.isOptbPreset() is false, every locale is accepted. Otherwise only Chinese in
 * any script or region, plus the languages ug and bo, return true. Every branch logs what it
 * matched at debug level.
 */
package com.huawei.support.privacy2;

import com.huawei.base.log.Logger;
import com.huawei.scanner.common2.DeviceConfig;

import java.util.Locale;

public class PrivacyClausesLocaleChecker {
    private static final String PRIVACY_LOG_TAG = "PrivacyClausesLocaleChecker";

    public static boolean isPrivacyLocaleSupported() {
        Locale defaultLocale;
        // Checked before the locale is read, so on such builds the locale is never consulted or
        // logged.
        if (!DeviceConfig.isOptbPreset()) {
            Logger.logDebug(PRIVACY_LOG_TAG, "oversea version show default locale.");
            return true;
        }
        defaultLocale = Locale.getDefault();
        String language = defaultLocale.getLanguage();
        Logger.logDebug(PRIVACY_LOG_TAG, "Locale language is " + language);
        String countryOrRegion = defaultLocale.getCountry();
        Logger.logDebug(PRIVACY_LOG_TAG, "Locale countryOrRegion is " + countryOrRegion);
        String script = defaultLocale.getScript();
        Logger.logDebug(PRIVACY_LOG_TAG, "Locale script is " + script);
        if (language.equals("zh") && script.equals("Hans")) {
            Logger.logDebug(PRIVACY_LOG_TAG, "Locale language is zh-Hans");
            return true;
        } else if (language.equals("zh") && script.equals("Hant")) {
            if (countryOrRegion.equals("HK")) {
                Logger.logDebug(PRIVACY_LOG_TAG, "Locale language is zh-Hant-HW");
            } else if (countryOrRegion.equals("TW")) {
                Logger.logDebug(PRIVACY_LOG_TAG, "Locale language is zh-Hant-TW");
            } else if (countryOrRegion.equals("CN")) {
                Logger.logDebug(PRIVACY_LOG_TAG, "Locale language is zh-Hant-CN");
            } else {
                Logger.logDebug(PRIVACY_LOG_TAG, "Locale language is zh-Hant-Unknown");
            }
            return true;
        } else if (language.equals("zh")) {
            Logger.logDebug(PRIVACY_LOG_TAG, "Locale language is just zh without region info, but as zh-Hans");
            return true;
        } else if (language.equals("ug")) {
            Logger.logDebug(PRIVACY_LOG_TAG, "Locale language is ug");
            return true;
        } else if (language.equals("bo")) {
            Logger.logDebug(PRIVACY_LOG_TAG, "Locale language is bo");
            return true;
        } else {
            Logger.logDebug(PRIVACY_LOG_TAG, "Locale language isn't belong of default six language in China App Version.");
            return false;
        }
    }
}

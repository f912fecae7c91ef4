/*
 * Looks up the translation URL from the GrsUrlProvider singleton under the key "TRANSLATE", logs
 * it at debug level and returns it unchanged.
 */
package com.huawei.scanner.translate.network;

import com.huawei.base.log.Logger;
import com.huawei.scanner.config.GrsUrlProvider;

/**
 * 翻译网络API
 *
 */
public class TranslateNetworkApi {
    private static final String TAG = "TranslateNetworkApi";

    /**
     * 获取翻译Url
     *
     * @return keyUrl url值
     */
    public static String fetchTranslateUrl() {
        String keyUrl = GrsUrlProvider.getInstance().getHivisionGrsUrl("TRANSLATE");
        Logger.logDebug(TAG, "translate keyUrl is:" + keyUrl);
        return keyUrl;
    }
}

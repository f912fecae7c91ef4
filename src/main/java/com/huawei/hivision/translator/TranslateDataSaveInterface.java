/*
 * Contract for saving translated texts: a support check by server version, a UUID setter and a
 * per-text completion callback.
 */
package com.huawei.hivision.translator;

public interface TranslateDataSaveInterface {

    public interface TranslateResultDataCallback {
        void onTextTranslateComplete(String originText, String targetText, String originLang, String targetLang, String packageName);
    }

    boolean isSupportTranslateDataSave(int serverVersion);

    void setUuid(String uuid);
}

package com.huawei.hivision.translator;

/**
 * Checks support for saving translation data and takes the UUID to use.
 */
public interface TranslateDataSaveInterface {

    public interface TranslateResultDataCallback {
        void onTextTranslateComplete(String str, String str2, String str3, String str4, String str5);
    }

    boolean isSupportTranslateDataSave(int i);

    void setUuid(String str);
}

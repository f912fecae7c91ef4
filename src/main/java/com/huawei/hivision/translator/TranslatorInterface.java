/*
 * Contract for the translation front end: engine selection and lifecycle, language setup, batch
 * submission, and reading back status codes and pending counts.
 */
package com.huawei.hivision.translator;

import android.content.Context;

import com.huawei.hivision.AnimationCallback;
import com.huawei.hivision.Language;

public interface TranslatorInterface {
    void clearTranslateData();

    int getLastStatusCode();

    String getOriginalLanguage();

    int getPendingTranslationsSize();

    String getTranslationLanguage();

    boolean isTranslationInit();

    void reset();

    void setContext(Context context);

    void setStillImageTrans(boolean isStillImage);

    void setTranslateResultDataCallback(TranslateDataSaveInterface.TranslateResultDataCallback translateResultDataCallback);

    /**
     * In TranslatorController, true selects the cloud engine and false the passthrough one.
     */
    void setTranslationEnabled(boolean enabled);

    void setTranslationInit(boolean initialized);

    void setTranslationParam(TranslatorParam translatorParam);

    boolean setupLanguage(Language language, Language targetLanguage);

    void start();

    void translateBatch(String[] originalTexts, AnimationCallback animationCallback);

    void translatorDestroy();

    void translatorReStart();

    /**
     * Returns a status code from Translator.TranslationResult.
     */
    int waitForPendingTranslations();
}

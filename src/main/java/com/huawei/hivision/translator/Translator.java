/*
 * Contract for translation engines: configure languages, keys and callbacks, start and stop, then
 * translate either one sentence as a Future or a batch whose results arrive through the stored
 * callback. TranslationResult carries the text and status code that are passed back.
 */
package com.huawei.hivision.translator;

import java.util.concurrent.Future;

public interface Translator {

    public interface TranslateStrategyCallback {
        void supportHiaiTranslatorResult(boolean isSupported);
    }

    public static class TranslationResult {
        /**
         * Status codes: 0 success, 1 timeout, 2 internal error, 3 initialization failure;
         * TranslatorController maps a wait timeout to 1 and other wait failures to 2.
         */
        public static final int INTERNAL_ERROR = 2;
        public static final int SUCCESS = 0;
        public static final int TRANSLATION_INIT_FAIL = 3;
        public static final int TRANSLATION_TIMEOUT = 1;
        /**
         * The language fields are mutable and stay null until their setters are called; neither
         * constructor sets them.
         */
        private String mOriginLanguag;
        private String mTargetLanguage;
        private final int statusCode;
        private final String translation;

        /**
         * A text result always has status SUCCESS.
         */
        public TranslationResult(String translation) {
            this.statusCode = 0;
            this.translation = translation;
        }

        public String getOriginLanguag() {
            return this.mOriginLanguag;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getTargetLanguage() {
            return this.mTargetLanguage;
        }

        public String getTranslation() {
            return this.translation;
        }

        public void setOriginLanguag(String originLanguage) {
            this.mOriginLanguag = originLanguage;
        }

        public void setTargetLanguage(String targetLanguage) {
            this.mTargetLanguage = targetLanguage;
        }

        /**
         * A status-only result carries a null translation, so callers should check the status
         * before reading the text.
         */
        public TranslationResult(int statusCode) {
            this.statusCode = statusCode;
            this.translation = null;
        }
    }

    String getSourceLanguage();

    String getTargetLanguage();

    void isStillImageTrans(boolean isStillImage);

    void setRequestId(Long requestId, int textCount);

    void setTranslateResultDataCallback(TranslateDataSaveInterface.TranslateResultDataCallback translateResultDataCallback);

    void setTranslationCallback(TranslationSuccessCallback translationSuccessCallback);

    void setTranslationKey(String key, String appId);

    void setTranslatorStrategyCallback(TranslateStrategyCallback translateStrategyCallback);

    void setupLanguage(String fromLanguage, String toLanguage);

    void start();

    void stop();

    Future<TranslationResult> translate(String sentence, TranslationSuccessCallback translationSuccessCallback, long requestId);

    int translateBatch(String[] ocrText);
}

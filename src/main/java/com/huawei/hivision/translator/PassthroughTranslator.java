/*
 * Implements Translator without translating: each input string comes back unchanged as its own
 * translation with status 0. translate wraps the sentence in a FutureTask, runs it at once on the
 * calling thread and returns the finished future, whose completion hook passes the text to the
 * per-call callback. translateBatch instead reports each string through the callback stored by
 * setTranslationCallback. The language, key, request and lifecycle setters do nothing, and the
 * reported languages are fixed.
 */
package com.huawei.hivision.translator;

import com.huawei.hivision.utils.ArTranslateLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PassthroughTranslator implements Translator {
    private static final String TAG = "PassthroughTranslator";
    /**
     * Used only by translateBatch; translate uses the callback passed with each call instead.
     */
    private TranslationSuccessCallback mCallback = null;

    /**
     * Task whose result is simply the original sentence and which reports it to its callback on
     * completion.
     */
    class TranslationTask extends FutureTask<Translator.TranslationResult> {
        private final TranslationSuccessCallback callback;
        private final String originalSentence;

        TranslationTask(String sentence, TranslationSuccessCallback callback) {
            super(new Callable<Translator.TranslationResult>() {
                public Translator.TranslationResult call() {
                    return new Translator.TranslationResult(sentence);
                }
            });
            this.originalSentence = sentence;
            this.callback = callback;
        }

        @Override
        protected void done() {
            // FutureTask calls done after run has stored the result, so get returns here without
            // blocking; a null callback or a cancelled task skips the report.
            TranslationSuccessCallback translationSuccessCallback = this.callback;
            if (translationSuccessCallback != null && !isCancelled()) {
                try {
                    translationSuccessCallback.doPostTranslate(this.originalSentence, get().getTranslation(), get().getStatusCode());
                } catch (InterruptedException | ExecutionException e) {
                    ArTranslateLog.error("OCRAR_TranslateText", "Translation failed");
                }
            }
        }
    }

    @Override // com.huawei.hivision.translator.Translator
    public void isStillImageTrans(boolean isStillImage) {
    }

    @Override // com.huawei.hivision.translator.Translator
    public void setRequestId(Long requestId, int textCount) {
    }

    @Override // com.huawei.hivision.translator.Translator
    public void setTranslateResultDataCallback(TranslateDataSaveInterface.TranslateResultDataCallback translateResultDataCallback) {
    }

    @Override // com.huawei.hivision.translator.Translator
    public void setTranslationKey(String key, String appId) {
    }

    @Override // com.huawei.hivision.translator.Translator
    public void setTranslatorStrategyCallback(Translator.TranslateStrategyCallback translateStrategyCallback) {
    }

    @Override // com.huawei.hivision.translator.Translator
    public void setupLanguage(String fromLanguage, String toLanguage) {
    }

    @Override // com.huawei.hivision.translator.Translator
    public void start() {
    }

    @Override // com.huawei.hivision.translator.Translator
    public void stop() {
    }

    @Override // com.huawei.hivision.translator.Translator
    public void setTranslationCallback(TranslationSuccessCallback translationSuccessCallback) {
        this.mCallback = translationSuccessCallback;
    }

    @Override // com.huawei.hivision.translator.Translator
    public Future<Translator.TranslationResult> translate(String sentence, TranslationSuccessCallback translationSuccessCallback, long requestId) {
        TranslationTask translationTask = new TranslationTask(sentence, translationSuccessCallback);
        // Running on the caller's thread means the callback has already fired and the future is
        // done by the time this returns.
        translationTask.run();
        return translationTask;
    }

    @Override // com.huawei.hivision.translator.Translator
    public String getSourceLanguage() {
        // Fixed values, unaffected by setupLanguage, which is a no-op here.
        return "auto";
    }

    @Override // com.huawei.hivision.translator.Translator
    public String getTargetLanguage() {
        return "en-us";
    }

    @Override // com.huawei.hivision.translator.Translator
    public int translateBatch(String[] ocrText) {
        // A null array or a missing callback returns 3, the TRANSLATION_INIT_FAIL code in
        // Translator.TranslationResult; an empty array returns 0 without any callback.
        if (ocrText == null) {
            ArTranslateLog.error(TAG, "translateBatchData ocrText is null");
            return 3;
        } else if (this.mCallback == null) {
            ArTranslateLog.error(TAG, "translateBatchData mCallback is null");
            return 3;
        } else {
            ArTranslateLog.info(TAG, "start translateBatchData ocrText length:" + ocrText.length);
            int length = ocrText.length;
            if (length <= 0) {
                ArTranslateLog.info(TAG, "translateBatchData ocrText length is <=0");
                return 0;
            }
            for (int i = 0; i < length; i++) {
                // Original and translation are the same string with status 0, so for input {"a",
                // "b"} the callback receives (a, a, 0) and then (b, b, 0); null elements are
                // passed on as they are.
                this.mCallback.doPostTranslate(ocrText[i], ocrText[i], 0);
            }
            return 0;
        }
    }
}

/*
 * Coordinates the active translation engine for recognized text and keeps a shared cache from
 * original to translated text. setContext selects the cloud engine, setTranslationEnabled switches
 * between it and the passthrough engine, and setupLanguage configures the language pair and
 * empties the cache. translateBatch drops texts that are empty or already cached, sends the rest
 * to the engine under a class-wide lock, and a TranslateUpdater callback stores successful results
 * in the cache, which getTranslatedText then reads. Most methods use mCurrentTranslator without a
 * null check, so setContext must run before start, translateBatch, translatorReStart or
 * setTranslationEnabled.
 */
package com.huawei.hivision.translator;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hivision.AnimationCallback;
import com.huawei.hivision.Language;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.FontFileUtils;
import com.huawei.hivision.utils.OcrEngineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TranslatorController implements TranslatorInterface {
    private static final int CAPACITY = 10000;
    private static final byte[] SINGLETON_LOCK = new byte[0];
    private static volatile TranslatorController sInstance;
    private static final int TRANSLATE_SLEEP_TIME = 500;
    /**
     * Static and keyed by original text only, so results for one language pair would be served for
     * another unless reset clears the cache; created with room for CAPACITY entries.
     */
    private static BoundedLRUDictionary<String, String> translationCache = new BoundedLRUDictionary<>(CAPACITY);
    private Context context;
    private Handler mHandle;
    private volatile Translator mCurrentTranslator;
    /**
     * Only setTranslationInit sets it true; translatorDestroy uses it to stop the engine once.
     */
    private boolean mTranslationInit = false;
    private ConcurrentHashMap<String, Future<Translator.TranslationResult>> pendingTranslations = new ConcurrentHashMap<>();
    /**
     * Status from the most recent engine translateBatch call, returned by
     * waitForPendingTranslations for the cloud engine.
     */
    private int translationResult = 0;
    private TranslatorParam translationParam;
    private int lastStatusCode = 0;

    private class TranslateUpdater implements TranslationSuccessCallback {
        @Override
        public void doPostTranslate(String original, String translation, int statusCode) {
            if (original != null) {
                // Only successful, non-null translations are cached, so failed texts stay uncached
                // and are sent again with the next batch.
                if (translation != null && statusCode == 0) {
                    TranslatorController.translationCache.put(original, translation);
                }
                ArTranslateLog.debug("OCRAR_TranslateText", "remove origin text");
                TranslatorController.this.pendingTranslations.remove(original);
            }
            // Recorded even when original is null, so getLastStatusCode reflects the latest report
            // of any kind.
            TranslatorController.this.lastStatusCode = statusCode;
        }
    }

    private TranslatorController(Handler handler) {
        this.mHandle = handler;
    }

    // Sends only texts that are non-empty and not yet cached, in reverse order.
    private void aitTanslateBatch(String[] originalTexts) {
        TranslateUpdater translateUpdater = new TranslateUpdater();
        List arrayList = new ArrayList(originalTexts.length);
        // Example: {"a", null, "b", "c"} with "b" cached yields {"c", "a"}; duplicates are kept,
        // and an empty list is still passed to the engine.
        for (int length = originalTexts.length - 1; length >= 0; length--) {
            if (!(originalTexts[length] == null || originalTexts[length].isEmpty() || translationCache.get(originalTexts[length]) != null)) {
                arrayList.add(originalTexts[length]);
            }
        }
        // The callback is set before the batch call so that results reported during the call, as
        // the passthrough engine does synchronously, reach the cache.
        this.mCurrentTranslator.setTranslationCallback(translateUpdater);
        this.translationResult = this.mCurrentTranslator.translateBatch((String[]) arrayList.toArray(new String[arrayList.size()]));
    }

    private Translator getEngineType(boolean useCloud) {
        if (useCloud) {
            ArTranslateLog.info("OCRAR_TranslateText", "TranslatorController setEngineType: select cloud mode");
            // The cloud engine is a singleton, and the current translationParam is pushed on every
            // selection, so setTranslationParam must come before setContext or
            // setTranslationEnabled(true) to take effect.
            this.mCurrentTranslator = AiEngineCloudTranslator.getInstance(this.context, this.mHandle);
            AiEngineCloudTranslator.getInstance(this.context, this.mHandle).setTranslatorParam(this.translationParam);
        } else {
            this.mCurrentTranslator = new PassthroughTranslator();
        }
        return this.mCurrentTranslator;
    }

    /**
     * Double-checked locking builds the instance once; the handler passed on later calls is
     * ignored.
     */
    public static TranslatorController getInstance(Handler handler) {
        if (sInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (sInstance == null) {
                    sInstance = new TranslatorController(handler);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns an array of the same length and order as the input, with empty strings for texts not
     * in the cache; {"a", "b"} with only "a" cached gives {translation of "a", ""}.
     */
    public static String[] getTranslatedText(String[] originalTexts) {
        ArTranslateLog.debug("OCRAR_TranslateText", String.format(Locale.ROOT, "getTranslatedText originalText size: %d", new Object[]{Integer.valueOf(originalTexts.length)}));
        String[] translatedTexts = new String[originalTexts.length];
        for (int i = 0; i < originalTexts.length; i++) {
            String translation = translationCache.get(originalTexts[i]);
            if (translation == null) {
                translation = "";
            }
            translatedTexts[i] = translation;
        }
        ArTranslateLog.debug("OCRAR_TranslateText", String.format(Locale.ROOT, "getTranslatedText translatedTexts size: %d", new Object[]{Integer.valueOf(translatedTexts.length)}));
        return translatedTexts;
    }

    private void translateData(String[] originalTexts) {
        Objects.requireNonNull(originalTexts);
        // A class-level lock so concurrent batches do not interleave their callback setup and
        // engine call.
        synchronized (TranslatorController.class) {
            aitTanslateBatch(originalTexts);
        }
    }

    @Override
    public void translatorReStart() {
        ArTranslateLog.info("OCRAR_TranslateText", "TranslatorConller restart translatorReStart!");
        this.mCurrentTranslator.stop();
        // Blocks the calling thread for 500 ms between stop and start.
        SystemClock.sleep(TRANSLATE_SLEEP_TIME);
        this.mCurrentTranslator.start();
    }

    @Override 
    public void reset() {
        for (Future<Translator.TranslationResult> future : this.pendingTranslations.values()) {
            // cancel(false) lets running tasks finish, but their futures are dropped from the map
            // anyway.
            future.cancel(false);
        }
        this.pendingTranslations.clear();
        translationCache.clear();
    }

    @Override 
    public void clearTranslateData() {
        reset();
    }

    @Override 
    public int getLastStatusCode() {
        return this.lastStatusCode;
    }

    @Override 
    public String getOriginalLanguage() {
        return this.mCurrentTranslator.getSourceLanguage();
    }

    @Override 
    public int getPendingTranslationsSize() {
        Translator translator = this.mCurrentTranslator;
        // For the cloud engine this reports 0 regardless of the map's contents.
        return translator instanceof AiEngineCloudTranslator ? 0 : this.pendingTranslations.size();
    }

    @Override 
    public String getTranslationLanguage() {
        return this.mCurrentTranslator.getTargetLanguage();
    }

    @Override 
    public boolean isTranslationInit() {
        return this.mTranslationInit;
    }

    @Override 
    public void setContext(Context context) {
        this.context = context;
        this.mCurrentTranslator = getEngineType(true);
    }

    @Override
    public void setStillImageTrans(boolean isStillImage) {
        ArTranslateLog.info("OCRAR_TranslateText", "TranslatorController setStillImageTrans.");
        this.mCurrentTranslator.isStillImageTrans(isStillImage);
    }

    @Override 
    public void setTranslateResultDataCallback(TranslateDataSaveInterface.TranslateResultDataCallback translateResultDataCallback) {
    }

    @Override 
    public void setTranslationEnabled(boolean enabled) {
        ArTranslateLog.info("OCRAR_TranslateText", "TranslatorController setTranslationEnabled");
        this.mCurrentTranslator.stop();
        // Stops the old engine before replacing it; passing true reuses the cloud singleton, and
        // false creates a new passthrough engine.
        this.mCurrentTranslator = getEngineType(enabled);
        this.mCurrentTranslator.start();
    }

    @Override 
    public void setTranslationInit(boolean initialized) {
        this.mTranslationInit = initialized;
    }

    @Override 
    public void setTranslationParam(TranslatorParam translatorParam) {
        this.translationParam = translatorParam;
    }

    @Override 
    public boolean setupLanguage(Language language, Language targetLanguage) {
        String languageCode = OcrEngineUtils.getLanguageCode(language);
        String targetLanguageCode = OcrEngineUtils.getLanguageCode(targetLanguage);
        // Fails without touching the engine when either code is empty, the target font is
        // unavailable or no engine is selected.
        if (TextUtils.isEmpty(languageCode) || TextUtils.isEmpty(targetLanguageCode)) {
            ArTranslateLog.error("OCRAR_TranslateText", "TranstorController setupLanguage: data parse exception");
            return false;
        } else if (!FontFileUtils.isFontAvailable(targetLanguageCode)) {
            return false;
        } else {
            Translator translator = this.mCurrentTranslator;
            if (translator == null) {
                ArTranslateLog.error("OCRAR_TranslateText", "setupLanguage: mCurrentTranslator is null");
                return false;
            }
            translator.setupLanguage(languageCode, targetLanguageCode);
            // Cached and pending translations belong to the previous pair, so they are discarded
            // after the switch.
            reset();
            ArTranslateLog.info("OCRAR_TranslateText", String.format(Locale.ROOT, "Input language code is setup to %s,output language code is setup to %s", languageCode, targetLanguageCode));
            return true;
        }
    }

    @Override 
    public void start() {
        ArTranslateLog.info("OCRAR_TranslateText", "TranslatorController start .");
        this.mCurrentTranslator.start();
    }

    @Override 
    public void translateBatch(String[] originalTexts, AnimationCallback animationCallback) {
        ArTranslateLog.info("OCRAR_TranslateText", "TranslatorConller setframeInfo.");
        if (animationCallback != null) {
            animationCallback.startTranslation();
        }
        translateData(originalTexts);
    }

    @Override 
    public void translatorDestroy() {
        Translator translator = this.mCurrentTranslator;
        // Stops only while the init flag is set, and clears the flag first, so repeated calls stop
        // the engine just once.
        if (translator != null && isTranslationInit()) {
            this.mTranslationInit = false;
            translator.stop();
        }
    }

    @Override 
    public int waitForPendingTranslations() {
        Translator translator = this.mCurrentTranslator;
        // For the cloud engine this returns the status of its last batch call, without waiting.
        if (translator instanceof AiEngineCloudTranslator) {
            return this.translationResult;
        }
        int statusCode = 0;
        // Waits up to 10 s per future, so n pending texts can block for up to n times 10 s. The
        // returned code is that of the last future visited: its own status on success, 1 on
        // timeout, 2 on interruption, cancellation or execution error, and unchanged for a future
        // already cancelled.
        for (Future<Translator.TranslationResult> future : this.pendingTranslations.values()) {
            try {
                if (!future.isCancelled()) {
                    statusCode = future.get(10000, TimeUnit.MILLISECONDS).getStatusCode();
                }
                continue;
            } catch (InterruptedException | CancellationException e) {
                ArTranslateLog.error("OCRAR_TranslateText", "Translation interrupted or cancelled");
            } catch (TimeoutException e) {
                ArTranslateLog.error("OCRAR_TranslateText", "Translation timed out ");
                statusCode = 1;
                continue;
            } catch (ExecutionException e) {
                ArTranslateLog.error("OCRAR_TranslateText", "Translation error");
            }
            statusCode = 2;
        }
        return statusCode;
    }
}

/*
 * Runs translation requests on a pool of four worker threads and gathers per-request statistics
 * for a Handler. translateBatch submits one TranslationTask per non-empty string, tags them all
 * with one millisecond timestamp, and stores the expected count in requestId. Each task calls
 * YouDaoTransApi, writes an eight-slot record of its outcome into mList, and calls getIdNumBers.
 * Once the number of records for a timestamp equals the expected count, getRecordMessage removes
 * them and posts aggregated messages to the Handler. setTranslationKey and start must be called
 * before any translation is accepted, and stop shuts the pool and clears pending records.
 */
package com.huawei.hivision.translator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hivision.Language;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.LanguageCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * for translation
 *
 */
public class YouDaoTranslator implements Translator {
    private static final int HASH_MAP_INIT_SIZE = 16;

    /**
     * Number of language slots used when combining statistics
     */
    private static final int ID_NUM_BERS_TOTALS = 12;

    /**
     * Number of translator threads
     */
    private static final int NUM_TRANSLATION_THREADS = 4;
    private static final int THREAD_KEEP_ALIVE = 60;
    private static final String TRANSLATION_TWO_PART = "TRANSLATION_TWO_PART";
    private static final String TRANSLATION_ONE_PART = "TRANSLATION_ONE_PART";
    private static final String TRANSLATION_THREE_PART = "TRANSLATION_THREE_PART";
    private static final int TRANSLATION_TIMEOUT = -1;
    private static final int TRANSLATION_SUCCESS = 0;
    private static final int BACK_ORIGIN_LANGUAGE_INDEX = 0;
    private static final int BACK_TARGET_LANGUAGE_INDEX = 1;
    private static final int BACK_ORI_LANGUAGE_INDEX = 3;
    private static final int ARRAY_LIST_INIT_SIZE = 10;
    /**
     * Only the first getInstance call creates the instance, so the Handler passed on later calls
     * is ignored.
     */
    private static volatile YouDaoTranslator mInstance;
    private static final byte[] SINGLETON_LOCK = new byte[0];
    /**
     * Monitor guarding mList and requestId; every read or write of either happens while holding
     * it, including the aggregation in getIdNumBers.
     */
    private final byte[] locked = new byte[0];

    /**
     * Record layout: slot 0 timestamp, 1 requested source code, 2 requested target code, 3
     * detected origin language, 4 status, 5 sentence length, 7 outcome part; slot 6 is never
     * written and stays null.
     */
    private static final int TRANSLATE_LENGTH = 8;
    private static final int TRANSLATE_ID_INDEX = 0;
    private static final int TRANSLATE_LANGUAGE_FROM_INDEX = 1;
    private static final int TRANSLATE_LANGUAGE_TO_INDEX = 2;
    private static final int TRANSLATE_ORIGIN_LANGUAGE_INDEX = 3;
    private static final int TRANSLATE_SUCCESS_INDEX = 4;
    private static final int TRANSLATE_SENTENCE_LENGTH_INDEX = 5;
    /**
     * Same slot as TRANSLATE_SENTENCE_LENGTH_INDEX, so the "totals" summed in statistics are
     * sentence character counts.
     */
    private static final int TOTALS_INDEX = 5;
    private static final int TRANSLATE_PART_INDEX = 7;
    private static final int TIME_INDEX = 0;
    private static final int LANGUAGE_FROM_INDEX = 1;
    private static final int LANGUAGE_TO_INDEX = 2;
    private static final int PART_INDEX = 7;
    /**
     * Records from all requests waiting until their request's expected count is reached.
     */
    private List<String[]> mList;
    private TranslationSuccessCallback mCallback = null;
    private TranslateDataSaveInterface.TranslateResultDataCallback mTranslateResultDataCallback;
    private YouDaoTransApi transApi;
    private ExecutorService executor;
    private Handler mHandler;
    private String languageCodeFrom = "zh-CHS";
    private String languageCodeTo = "EN";
    /**
     * Maps a batch timestamp to the number of sentences submitted for it.
     */
    private Map<Long, Integer> requestId;
    private String mAppId;
    private String mKey;

    public YouDaoTranslator(Handler mHandler) {
        mList = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        requestId = new HashMap<>(HASH_MAP_INIT_SIZE);
        this.mHandler = mHandler;
    }

    public static YouDaoTranslator getInstance(Handler mHandler) {
        if (mInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (mInstance == null) {
                    mInstance = new YouDaoTranslator(mHandler);
                }
            }
        }
        return mInstance;
    }

    @Override
    public String getSourceLanguage() {
        return languageCodeFrom;
    }

    @Override
    public String getTargetLanguage() {
        return languageCodeTo;
    }

    @Override
    public void isStillImageTrans(boolean isStillImageTrans) {
    }

    /**
     * record the information of request
     *
     * @param timeStamp the time of this request
     * @param totals the number of translated rectangle
     */
    @Override
    public void setRequestId(Long timeStamp, int totals) {
        synchronized (locked) {
            requestId.put(timeStamp, totals);
        }
    }

    @Override
    public void setTranslateResultDataCallback(TranslateDataSaveInterface.TranslateResultDataCallback connection) {
        this.mTranslateResultDataCallback = connection;
    }

    @Override
    @SuppressWarnings("RedundantSetter")
    public void setTranslationCallback(TranslationSuccessCallback callback) {
        this.mCallback = callback;
    }

    /**
     * set key for translation, only the first time
     *
     * @param keyValue key to set
     * @param keyName app id
     */
    @Override
    public void setTranslationKey(String keyValue, String keyName) {
        // Only the first call with both values non-null takes effect; later keys are ignored
        // because nothing resets mKey or mAppId.
        if (mKey == null || mAppId == null) {
            mKey = keyValue;
            mAppId = keyName;
            transApi = new YouDaoTransApi(keyName, keyValue);
        }
    }

    @Override
    public void setTranslatorStrategyCallback(TranslateStrategyCallback translateStrategyCallback) {

    }

    /**
     * set the languages for translation
     *
     * @param from origin language
     * @param to target language
     */
    @Override
    public void setupLanguage(String from, String to) {
        languageCodeFrom = from;
        languageCodeTo = to;
    }

    /**
     * Creates the translation thread pool if it does not exist
     */
    @Override
    public void start() {
        ArTranslateLog.info("OCRAR_TranslateText", "start youdao translate");
        // Calling start again while the pool exists does nothing.
        if (executor == null) {
            final ThreadFactory threadFactory = new ThreadFactory() {
                private AtomicInteger threadNumber = new AtomicInteger(0);

                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable,
                            "translator-pool-thread-" + threadNumber.getAndIncrement());
                }
            };

            // Core and maximum sizes are equal, so the pool stays at four threads and the
            // keep-alive never retires them.
            executor = new ThreadPoolExecutor(NUM_TRANSLATION_THREADS, NUM_TRANSLATION_THREADS,
                    THREAD_KEEP_ALIVE, TimeUnit.SECONDS, new LifoBlockingQueue<>(), threadFactory);
        }
    }

    /**
     * Called when the application is in state for idle
     */
    @Override
    public void stop() {
        if (executor != null) {
            // shutdown does not interrupt tasks already running, and nulling the field makes
            // translate and translateBatch refuse work until start is called again.
            executor.shutdown();
            executor = null;
        }
        synchronized (locked) {
            mList.clear();
            requestId.clear();
        }
    }

    @Override
    public Future<TranslationResult> translate(String originalSentence, TranslationSuccessCallback callback,
                                               long deviceName) {
        // Returns null rather than a Future when the pool is not started or no key is set, so
        // callers must handle null.
        if (executor == null) {
            return null;
        }
        if (mAppId == null || mKey == null) {
            ArTranslateLog.error("OCRAR_TranslateText", "appid or key is null");
            return null;
        }
        TranslationTask t = new TranslationTask(originalSentence, callback, deviceName);
        executor.execute(t);
        return t;
    }

    @Override
    public int translateBatch(String[] originalText) {
        ArTranslateLog.debug("OCRAR_TranslateText", "translateBatch youdao start");
        if (executor == null) {
            ArTranslateLog.debug("OCRAR_TranslateText", "translateBatch executor == null");
            // Status 3 means not ready; 0 is returned otherwise, including when every string is
            // empty and nothing was submitted.
            return 3;
        }
        if (mAppId == null || mKey == null) {
            ArTranslateLog.error("OCRAR_TranslateText", "appid or key is null");
            return 3;
        }
        long timeStamp = System.currentTimeMillis();
        int length = 0;
        // Walks the array from last to first, so tasks are submitted in reverse order.
        for (int i = originalText.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(originalText[i])) {
                ArTranslateLog.debug("OCRAR_TranslateText", "translateBatch originalText[i]:"
                        + originalText[i]);
                TranslationTask t = new TranslationTask(originalText[i], mCallback, timeStamp);
                executor.execute(t);
                length++;
            }
        }
        if (length != 0) {
            ArTranslateLog.debug("OCRAR_TranslateText", "translateBatch length = " + length);
            // The expected count is stored only after submission, so fast tasks may already have
            // recorded results and found no total yet. The getIdNumBers call below covers that
            // case by aggregating any request that is already complete.
            setRequestId(timeStamp, length);
            synchronized (locked) {
                getIdNumBers(timeStamp);
            }
        }
        ArTranslateLog.debug("OCRAR_TranslateText", "translateBatch youdao end");
        return 0;
    }

    // Find out if the rectangular translation is complete
    private void getIdNumBers(long timeStamp) {
        // Counts records carrying this timestamp and aggregates only when the count equals the
        // expected total. For example, an expected total of 3 with 2 records waits for the third.
        // Must be called while holding locked.
        List<String[]> timeList = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        String timeString = String.valueOf(timeStamp);
        int number = 0;
        if (mList == null) {
            return;
        }
        for (String[] aMList : mList) {
            if (timeString.equals(aMList[TIME_INDEX])) {
                number++;
                timeList.add(aMList);
            }
        }
        if (number != 0) {
            Integer total = requestId.get(timeStamp);
            if (total != null && total == number) {
                getRecordMessage(timeList);
            }
        }
    }

    /**
     * Get the combined language information
     * @param timeList records of one request to combine
     */
    private void getRecordMessage(List<String[]> timeList) {
        // Removing the records first means a later getIdNumBers for the same timestamp finds none
        // and cannot aggregate twice.
        mList.removeAll(timeList);
        int[] combinFrom = new int[ID_NUM_BERS_TOTALS];
        String[] messageLanguage = new String[ID_NUM_BERS_TOTALS];
        messageLanguage[0] = "catchTotal";
        messageLanguage[LANGUAGE_FROM_INDEX] = LanguageCode
                .getLanguageCode(Language.AutomaticDetection);
        messageLanguage[LANGUAGE_TO_INDEX] = LanguageCode
                .getLanguageCode(Language.ChineseSimplified);
        messageLanguage[TRANSLATE_ORIGIN_LANGUAGE_INDEX] = LanguageCode
                .getLanguageCode(Language.English);
        messageLanguage[4] = LanguageCode.getLanguageCode(Language.French);
        messageLanguage[5] = LanguageCode.getLanguageCode(Language.German);
        messageLanguage[6] = LanguageCode.getLanguageCode(Language.Italian);
        messageLanguage[7] = LanguageCode.getLanguageCode(Language.Japanese);
        messageLanguage[8] = LanguageCode.getLanguageCode(Language.Korean);
        messageLanguage[9] = LanguageCode.getLanguageCode(Language.Portuguese);
        messageLanguage[10] = LanguageCode.getLanguageCode(Language.Russian);
        messageLanguage[11] = LanguageCode.getLanguageCode(Language.Spanish);
        for (String[] aTimeList : timeList) {
            // Failed requests (ONE_PART) add their length to slot 0, which is sent later as one
            // message with empty language and result -1.
            if (TRANSLATION_ONE_PART.equals(aTimeList[PART_INDEX])) {
                combinFrom[BACK_ORIGIN_LANGUAGE_INDEX] = Integer
                        .parseInt(aTimeList[TOTALS_INDEX]) + combinFrom[BACK_ORIGIN_LANGUAGE_INDEX];
            } else if (TRANSLATION_THREE_PART.equals(aTimeList[PART_INDEX])) {
                sendRecordingMess(timeList,
                        aTimeList[BACK_ORI_LANGUAGE_INDEX],
                        Integer.valueOf(aTimeList[TOTALS_INDEX]),
                        Integer.valueOf(aTimeList[TRANSLATE_SUCCESS_INDEX]));
            } else if (String.valueOf(TRANSLATION_SUCCESS).equals(aTimeList[TRANSLATE_SUCCESS_INDEX])) {
                int total = Integer.parseInt(aTimeList[TOTALS_INDEX]);
                String from = aTimeList[BACK_ORI_LANGUAGE_INDEX];
                for (int j = 0; j < ID_NUM_BERS_TOTALS; j++) {
                    if (messageLanguage[j].equals(from)) {
                        combinFrom[j] += total;
                    }
                }
            } else {
                // Any other record is a response whose errorCode was not 0; it is reported alone
                // with that code as the result.
                int total = Integer.parseInt(aTimeList[TRANSLATE_SENTENCE_LENGTH_INDEX]);
                sendRecordingMess(timeList,
                        aTimeList[BACK_ORI_LANGUAGE_INDEX],
                        total,
                        Integer.parseInt(aTimeList[TRANSLATE_SUCCESS_INDEX]));
            }
        }
        // Sends one message per non-zero slot. For example, two English records of length 5 and 7
        // give a single English message with quantity 12 and result 0.
        for (int i = 0; i < ID_NUM_BERS_TOTALS; i++) {
            if (combinFrom[i] != 0) {
                if (i == 0) {
                    sendRecordingMess(timeList, "", combinFrom[i], -1);
                } else {
                    sendRecordingMess(timeList, messageLanguage[i], combinFrom[i], 0);
                }
            }
        }
    }


    // Parse the server response and record the TRANSLATION_TWO_PART outcome
    private TranslationResult createTranslationResult(TranslationResult transResult,
                                                      String[] record, long timeStamp) {
        boolean recorded = false;
        try {
            String translation = transResult.getTranslation();

            // If errorCode or "l" is missing, the exception occurs before the record is stored, so
            // the catch block stores it as THREE_PART with status -1.
            JSONObject obj = new JSONObject(translation);
            int type = obj.getInt("errorCode");
            String from = "";
            String to = "";
            String languagePair = obj.getString("l");
            // The language pair is split on '2', e.g. "en2zh-CHS" gives from "en" and to "zh-CHS".
            // Any other shape leaves both empty.
            String[] languages = languagePair.split("2");
            if (languages.length == 2) {
                from = languages[0];
                to = languages[LANGUAGE_TO_INDEX - 1];
            }
            // The record is stored before the translation text is parsed, so statistics count this
            // request even if the "translation" field is bad.
            if (record != null && record.length > TRANSLATE_PART_INDEX) {
                record[TRANSLATE_ORIGIN_LANGUAGE_INDEX] = from;
                record[TRANSLATE_SUCCESS_INDEX] = String.valueOf(type);
                record[TRANSLATE_PART_INDEX] = TRANSLATION_TWO_PART;
            }
            ArTranslateLog.debug("OCRAR_TranslateText",
                    "PerfMarker_translate_RequestSentToServer_for_end");
            synchronized (locked) {
                mList.add(record);
                recorded = true;
                getIdNumBers(timeStamp);
            }
            String translate = obj.getString("translation");
            JSONArray jsonArray = new JSONArray(translate);
            // Only the first element of the translation array becomes the result text.
            String tranJsonString = jsonArray.getString(0);
            TranslationResult jsonTransResult = new TranslationResult(tranJsonString);
            jsonTransResult.setOriginLanguag(from);
            jsonTransResult.setTargetLanguage(to);
            return jsonTransResult;
        } catch (JSONException e) {
            ArTranslateLog.error("OCRAR_TranslateText", "JSON parsing of the string failed");
            // The record is already stored, so the code returns status 10 without adding a second
            // record for this sentence.
            if (recorded) {
                return new TranslationResult(10);
            }
            if (record != null && record.length > TRANSLATE_PART_INDEX) {
                record[TRANSLATE_ORIGIN_LANGUAGE_INDEX] = "";
                record[TRANSLATE_SUCCESS_INDEX] = String.valueOf(-1);
                record[TRANSLATE_PART_INDEX] = TRANSLATION_THREE_PART;
            }
            synchronized (locked) {
                mList.add(record);
                getIdNumBers(timeStamp);
            }
            // A parse failure yields a result with status 10 and no translation text.
            TranslationResult transResult1 = new TranslationResult(10);
            return transResult1;
        }
    }

    // Send the statistics to the handler
    private void sendRecordingMess(List<String[]> timeList, String messageLanguage, int combinFrom, int type) {
        if (timeList == null) {
            return;
        }
        if (timeList.size() < 1) {
            return;
        }
        // All records in the list share one timestamp, so the first supplies the timestamp and the
        // requested language pair.
        String[] result = timeList.get(0);
        if (result != null && result.length > 2) {
            String languageFrom = result[LANGUAGE_FROM_INDEX];
            String languageTo = result[LANGUAGE_TO_INDEX];
            long timeStamp = Long.valueOf(result[TIME_INDEX]);

            Message messageT = new Message();
            messageT.what = 20002;
            Bundle bundle = new Bundle();
            bundle.putLong("timestamp", timeStamp);
            // Event text is "source,detected,target", e.g. requested "zh-CHS" to "EN" with
            // detected "en" becomes "zh,en,en".
            bundle.putString("event", getStandardLanguage(languageFrom) + ","
                    + messageLanguage + "," + getStandardLanguage(languageTo));
            bundle.putInt("quantity", combinFrom);
            bundle.putInt("result", type);

            messageT.setData(bundle);
            mHandler.sendMessage(messageT);
        }
    }

    /**
     * for translation in thread pool
     */
    class TranslationTask extends FutureTask<TranslationResult> {

        private final TranslationSuccessCallback callback;
        private final String originalSentence;

        /**
         * translate task.
         *
         * @param originalSentence original sentence to translate
         * @param callback the listener function on UI thread when translation complete
         * @param timeStamp id of the request this sentence belongs to
         */
        TranslationTask(String originalSentence, TranslationSuccessCallback callback, long timeStamp) {
            // The task body runs on a pool thread and captures timeStamp, which groups this
            // sentence with the rest of its batch.
            super(new Callable<TranslationResult>() {
                @Override
                public TranslationResult call() {
                    ArTranslateLog.debug("OCRAR_TranslateText",
                            "PerfMarker_translate_RequestSentToServer_for_start");
                    ArTranslateLog.debug("OCRAR_TranslateText",
                            "request translation length = " + originalSentence.length());
                    // Each sentence gets its own record; the language codes are read at run time,
                    // so setupLanguage calls made after submission still affect queued tasks.
                    String[] record = new String[TRANSLATE_LENGTH];
                    record[TRANSLATE_ID_INDEX] = String.valueOf(timeStamp);
                    record[TRANSLATE_LANGUAGE_FROM_INDEX] = languageCodeFrom;
                    record[TRANSLATE_LANGUAGE_TO_INDEX] = languageCodeTo;
                    record[TRANSLATE_ORIGIN_LANGUAGE_INDEX] = "";
                    record[TRANSLATE_SENTENCE_LENGTH_INDEX] =
                            String.valueOf(originalSentence.length());
                    TranslationResult transResult = transApi.getTransResult(originalSentence,
                            languageCodeFrom, languageCodeTo);

                    // A non-zero HTTP status is recorded as ONE_PART with status -1, and the raw
                    // result is returned without JSON parsing.
                    if (transResult.getStatusCode() != 0) {
                        record[TRANSLATE_SUCCESS_INDEX] = String.valueOf(TRANSLATION_TIMEOUT);
                        record[TRANSLATE_PART_INDEX] = TRANSLATION_ONE_PART;
                        synchronized (locked) {
                            mList.add(record);
                            getIdNumBers(timeStamp);

                        }
                        return transResult;
                    }
                    return createTranslationResult(transResult, record, timeStamp);
                }
            });
            this.originalSentence = originalSentence;
            this.callback = callback;
        }

        /**
         * This method is internal use only and is invoked when translation task
         * complete to invoke callback.
         */
        @Override
        protected void done() {
            // done runs on the thread that completed the task, and get does not block there. If
            // call threw, get raises ExecutionException, which is logged and skips both callbacks.
            if (callback != null && !isCancelled()) {
                try {
                    String translation = this.get().getTranslation();
                    int errorCode = this.get().getStatusCode();
                    callback.doPostTranslate(originalSentence, translation, errorCode);
                    // The translation callback has already fired, so a missing data callback only
                    // skips saving the result.
                    if (mTranslateResultDataCallback == null) {
                        ArTranslateLog.error("OCRAR_TranslateText",
                                "Translation data save failed mTranslateResultDataCallback is null");
                        return;
                    }
                    mTranslateResultDataCallback
                            .onTextTranslateComplete(originalSentence, translation, this.get()
                                    .getOriginLanguag(), this.get().getTargetLanguage(), "YOUDAO");
                } catch (InterruptedException | ExecutionException | CancellationException e) {
                    ArTranslateLog.error("OCRAR_TranslateText", "Translation failed");
                }
            }
        }
    }

    /**
     * Maps "EN" and "en-us" to "en" and "zh-CHS" to "zh"; any other value, including null, is
     * returned unchanged.
     */
    private String getStandardLanguage(String languageFrom) {
        if ("EN".equals(languageFrom) || "en-us".equals(languageFrom)) {
            languageFrom = "en";
        }
        if ("zh-CHS".equals(languageFrom)) {
            languageFrom = "zh";
        }
        return languageFrom;
    }
}

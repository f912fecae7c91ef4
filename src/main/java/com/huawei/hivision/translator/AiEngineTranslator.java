/*
 * Wraps the HiAI translation engine in a process-wide singleton that turns OCR text into
 * translated pairs and reports the outcome through a Handler. start() initialises the engine
 * asynchronously. Its onInit sets the init flag under LOCK, then registers one of two result
 * callbacks, or none, depending on region and engine version, and reports to the strategy callback
 * which choice was made. translateBatch checks the flag and sends either a data-save
 * TxtTranslationRequest, with an optional UUID and a save flag read from shared preferences, or a
 * legacy request. In still-image mode it sends one deduplicated request; otherwise it sends
 * batches of three. Each response is forwarded pair by pair to mCallback.doPostTranslate, and the
 * outcome is posted as a Handler message code. The strategy callback has to be set before init
 * completes, or no result callback is registered.
 */
package com.huawei.hivision.translator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiai.translation.AITranslationEngine;
import com.huawei.hiai.translation.IDesTextBean;
import com.huawei.hiai.translation.IOriTextBean;
import com.huawei.hiai.translation.ITranslationRequest;
import com.huawei.hiai.translation.ITranslationResponse;
import com.huawei.hiai.translation.InitCallback;
import com.huawei.hiai.translation.TextCallback;
import com.huawei.hiai.translation2.DesTextBean;
import com.huawei.hiai.translation2.TranslationCallback;
import com.huawei.hiai.translation2.TxtTranslationRequest;
import com.huawei.hiai.translation2.TxtTranslationResponse;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.RegionRecoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.function.Consumer;

/**
 * AiEngine两种接口透传接口类
 */
public class AiEngineTranslator implements TranslateDataSaveInterface, Translator {

    /**
     * Preference file and key that hold whether translation data may be saved;
     * initTranslateDataSaveConfig reads the key with a default of false.
     */
    private static final String PREFERENCE_NAME = "scanner_config";
    private static final String PREFRENCE_KEY = "checkbox_preference";
    /**
     * Minimum engine server version passed to checkServerVersion; below it, Chinese-region devices
     * get no HiAI translation support.
     */
    private static final int TARGET_HIAI_ENGINE_VERSION = 5;
    private static final Object SINGLETON_LOCK = new Object();
    private static final String TAG = "OCRAR_AiTranslateEngine";
    /**
     * Guards mIsTranslatorInit, which is written by the init callback and by stop and read before
     * every batch and version check.
     */
    private static final Object LOCK = new Object();
    private static final int HASH_MAP_INIT_SIZE = 16;
    /**
     * Number of texts per request when translating outside still-image mode.
     */
    private static final int PER_TRANSLATION_NUM = 3;
    private static final int TOTAL_THREADS = 5;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AiEngineTranslator mInstance = null;
    /**
     * When the source language equals this value, requests are built with only the target
     * language.
     */
    private static final String AUTOMATICDETECTION = "auto";
    private String oriLanguage = "zh-CHS";
    private String desLanguage = "en-us";
    private String mUuid;
    private Context mContext = null;
    private Handler mHandler;
    private TranslationSuccessCallback mCallback = null;
    private int ocrTextLength = 0;
    private boolean mIsStillImageTrans = false;
    private boolean mIsTranslatorInit = false;
    private boolean mIsAllowTranslateDataSave = false;
    private Translator.TranslateStrategyCallback mTranslateStrategyCallback;

    private AiEngineTranslator(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Only the first call's context and handler are kept; the arguments of later calls are
     * ignored.
     */
    public static AiEngineTranslator getInstance(Context context, Handler handler) {
        if (mInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (mInstance == null) {
                    mInstance = new AiEngineTranslator(context, handler);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void start() {
        ArTranslateLog.info(TAG, "AITranslationEngine start");
        if (mContext == null) {
            ArTranslateLog.error(TAG, "start: context is null");
            return;
        }
        AITranslationEngine.init(mContext, new InitCallback() {
            @Override
            public void onInit() {
                synchronized (LOCK) {
                    mIsTranslatorInit = true;
                }
                ArTranslateLog.info(TAG, "onInit: translator init success");
                // Posted as soon as init succeeds, before the support checks below, so the Handler
                // hears of success even if no result callback ends up registered.
                sendStillImageMess(10002);
                // An IllegalStateException anywhere in this block is caught and logged as the
                // engine being destroyed right after init.
                try {
                    AITranslationEngine.support(0);
                    // Returning here leaves no result callback registered, so later translation
                    // requests produce no forwarded results.
                    if (mTranslateStrategyCallback == null) {
                        ArTranslateLog.error(TAG, "onInit: mTranslateStrategyCallback is null");
                        return;
                    }
                    // Outside the Chinese region the legacy callback is used. Inside it, the
                    // data-save callback is used only if the server version check passes;
                    // otherwise support is reported as false.
                    if (!RegionRecoUtils.isChineseZone()) {
                        mTranslateStrategyCallback.supportHiaiTranslatorResult(true);
                        ArTranslateLog.info(TAG, "onInit: oversea support hiai");
                        setTranslationResultCallback();
                    } else if (isSupportTranslateDataSave(TARGET_HIAI_ENGINE_VERSION)) {
                        ArTranslateLog.info(TAG, "onInit: china support hiai");
                        mTranslateStrategyCallback.supportHiaiTranslatorResult(true);
                        initTranslateDataSaveConfig();
                        setTranslationDataSaveResultCallback();
                    } else {
                        ArTranslateLog.info(TAG, "onInit: china not support haiai");
                        mTranslateStrategyCallback.supportHiaiTranslatorResult(false);
                    }
                } catch (IllegalStateException e) {
                    ArTranslateLog.error(TAG, "The destroy interface is called immediately after oninit");
                }
            }

            @Override
            public void onUnInit(int error) {
                ArTranslateLog.error(TAG, "onUnInit: translator init fail, error = " + error);
                sendStillImageMess(10003);
            }
        });
    }

    private void setTranslationResultCallback() {
        try {
            AITranslationEngine.setTextCallback(new TextCallback() {
                @Override
                public void onResult(ITranslationResponse response) {
                    int errorCode = response.getErrorCode();
                    // Outside still-image mode each response answers one batch sent by
                    // textTranslate, so the outstanding-request counter drops by one per response.
                    if (!mIsStillImageTrans) {
                        translationThreads--;
                    }
                    ArTranslateLog.info(TAG, "errorCode: " + errorCode);
                    if (errorCode == 200) {
                        int size = response.getDesTexts().size();
                        // Pairs the i-th original text of the echoed request with the i-th
                        // translation, relying on the two lists being in the same order.
                        for (int i = 0; i < size; i++) {
                            String sourceText = response.getRequest().getOriTexts().get(i).getOriText();
                            String desText = response.getDesTexts().get(i).getDesText();
                            if (mCallback != null) {
                                mCallback.doPostTranslate(sourceText, desText, 0);
                            }
                        }
                        // Clearing the flag means the next translateBatch uses batching unless
                        // isStillImageTrans(true) is called again first.
                        if (mIsStillImageTrans) {
                            sendStillImageMess(10000);
                            mIsStillImageTrans = false;
                        }
                    } else {
                        if (mIsStillImageTrans) {
                            sendStillImageMess(10001);
                            mIsStillImageTrans = false;
                        } else {
                            sendStillImageMess(10004);
                        }
                    }
                }
            });
        } catch (IllegalStateException e) {
            ArTranslateLog.error(TAG, "setTranslationResultCallback exception");
        }
    }

    private void sendStillImageMess(int what) {
        Message msg = new Message();
        msg.what = what;
        mHandler.sendMessage(msg);
    }

    @Override
    public void setTranslationKey(String s, String s1) {

    }

    @Override
    public void setRequestId(Long id, int textNum) {

    }

    @Override
    public Future<Translator.TranslationResult> translate(String originText, TranslationSuccessCallback callback, long timeout) {
        return null;
    }

    @Override
    public void setTranslateResultDataCallback(TranslateResultDataCallback callback) {

    }

    @Override
    public void setupLanguage(String oriLanguage, String desLanguage) {
        this.oriLanguage = oriLanguage;
        this.desLanguage = desLanguage;
    }

    @Override
    public String getSourceLanguage() {
        return oriLanguage;
    }

    @Override
    public String getTargetLanguage() {
        return desLanguage;
    }

    /**
     * The flag is cleared before destroy, so a translateBatch racing with stop returns 3 instead
     * of calling the destroyed engine.
     */
    @Override
    public void stop() {
        synchronized (LOCK) {
            mIsTranslatorInit = false;
        }
        ArTranslateLog.info(TAG, "AITranslationEngine destroy");
        AITranslationEngine.destroy();
    }

    @Override
    public int translateBatch(String[] ocrText) {
        synchronized (LOCK) {
            if (!mIsTranslatorInit) {
                ArTranslateLog.error(TAG, "hiai translator not init");
                return 3;
            }
        }
        // The path is chosen again on every call; it must match the callback type registered in
        // onInit, which used the same region and version tests.
        if (isSupportTranslateDataSave(TARGET_HIAI_ENGINE_VERSION) && RegionRecoUtils.isChineseZone()) {
            ArTranslateLog.info(TAG, "start translateBatch allow data save");
            return translateBatchDataSave(ocrText);
        } else {
            ArTranslateLog.info(TAG, "start translateBatch not allow data save");
            return translateBatchWithoutDataSave(ocrText);
        }
    }

    private int translateBatchWithoutDataSave(String[] ocrText) {
        ArTranslateLog.info(TAG, "start translateBatchWithoutDataSave");
        if (ocrText == null) {
            ArTranslateLog.error(TAG, "translateBatchWithoutDataSave ocrText is null");
            return 3;
        }
        ArTranslateLog.info(TAG, "translateBatchWithoutDataSave ocrText length: " + ocrText.length);
        IOriTextBean elemnet;
        ITranslationRequest mRequest = null;
        // Stored in a field because textTranslate uses it as its loop bound instead of reading the
        // array length.
        ocrTextLength = ocrText.length;
        try {
            if (mIsStillImageTrans) {
                if (AUTOMATICDETECTION.equals(oriLanguage)) {
                    mRequest = new ITranslationRequest(desLanguage);
                } else {
                    mRequest = new ITranslationRequest(oriLanguage, desLanguage);
                }
                // Used only as a set for deduplication: for example, ["a", "b", "a"] sends one
                // request holding "a" and "b".
                Map<String, String> originTextMap = new HashMap<String, String>(HASH_MAP_INIT_SIZE);
                for (String text : ocrText) {
                    if (originTextMap.containsKey(text)) {
                        continue;
                    }
                    originTextMap.put(text, "");
                    elemnet = new IOriTextBean(text);
                    mRequest.add(elemnet);
                }
                AITranslationEngine.translation(mRequest);
            } else {
                textTranslate(ocrText);
            }
            return 0;
        } catch (IllegalStateException e) {
            ArTranslateLog.error(TAG, "translateBatchWithoutDataSave exception");
            return 3;
        }
    }

    /**
     * Counts live-mode requests sent but not yet answered; textTranslate increments it and each
     * result callback decrements it.
     */
    private int translationThreads = 0;

    private void textTranslate(String[] ocrText) {
        IOriTextBean elemnet;
        ITranslationRequest mRequest = null;
        List<IOriTextBean> textList = new ArrayList<>(ocrTextLength);
        int perBatchNum = 0;
        // Walks the texts from last to first and sends a request every three texts and at index 0.
        // For example, with 7 texts the requests hold indices 6,5,4 then 3,2,1 then 0. An empty
        // array sends nothing and the caller still returns 0.
        for (int i = ocrTextLength - 1; i >= 0; i--) {
            elemnet = new IOriTextBean(ocrText[i]);
            textList.add(elemnet);
            perBatchNum++;
            if (perBatchNum == PER_TRANSLATION_NUM || i == 0) {
                if (AUTOMATICDETECTION.equals(oriLanguage)) {
                    mRequest = new ITranslationRequest(desLanguage);
                } else {
                    mRequest = new ITranslationRequest(oriLanguage, desLanguage);
                }
                for (IOriTextBean textBean : textList) {
                    mRequest.add(textBean);
                }
                // The list is reused across batches, so it must be cleared after its beans are
                // copied into the request.
                textList.clear();
                perBatchNum = 0;
                translationThreads++;
                AITranslationEngine.translation(mRequest);
            }
        }
    }

    @Override
    public void setTranslationCallback(TranslationSuccessCallback callback) {
        mCallback = callback;
    }

    @Override
    public void isStillImageTrans(boolean flag) {
        mIsStillImageTrans = flag;
    }

    @Override
    public void setTranslatorStrategyCallback(Translator.TranslateStrategyCallback callback) {
        this.mTranslateStrategyCallback = callback;
    }

    @Override
    public boolean isSupportTranslateDataSave(int serverVersion) {
        synchronized (LOCK) {
            if (mIsTranslatorInit) {
                return AITranslationEngine.checkServerVersion(serverVersion);
            }
            return false;
        }
    }

    @Override
    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    private void initTranslateDataSaveConfig() {
        if (mContext == null) {
            ArTranslateLog.error(TAG, "initTranslateDataSaveConfig: mContext is null");
            return;
        }
        // Read again for every data-save request, so a change to the preference takes effect on
        // the next request.
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        mIsAllowTranslateDataSave = preferences.getBoolean(PREFRENCE_KEY, false);
        ArTranslateLog.info(TAG, "initTranslateDataSaveConfig: is allow " + mIsAllowTranslateDataSave);
    }

    /**
     * Kept as a single field so that every data-save registration passes the same callback
     * instance to setTextCallback.
     */
    private TranslationCallback<TxtTranslationResponse> mTranslationCallback =
            new TranslationCallback<TxtTranslationResponse>() {
                @Override
                public void onResult(TxtTranslationResponse response) {
                    handleTranslateResult(response);
                }
            };

    private void setTranslationDataSaveResultCallback() {
        try {
            AITranslationEngine.setTextCallback(mTranslationCallback);
        } catch (IllegalStateException e) {
            ArTranslateLog.error(TAG, "setTranslationDataSaveResultCallback exception");
        }

    }

    private void handleTranslateResult(TxtTranslationResponse response) {
        int errorCode = response.getErrorCode();
        if (!mIsStillImageTrans) {
            translationThreads--;
        }
        ArTranslateLog.info(TAG, "errorCode: " + errorCode);
        // On this path code 119 is handled like 200; a pair whose translation is empty is skipped
        // and logged, and the rest are still forwarded.
        if (errorCode == 200 || errorCode == 119) {
            int size = response.getDesTexts().size();
            ArTranslateLog.info(TAG, "translateBatchDataSave result size: " + size);
            for (int i = 0; i < size; i++) {

                // The data-save request echoes its original texts as plain strings, unlike the
                // legacy beans.
                String sourceText = response.getRequest().getOriTexts().get(i);
                String desText = response.getDesTexts().get(i).getDesText();
                if (mCallback != null && !TextUtils.isEmpty(desText)) {
                    mCallback.doPostTranslate(sourceText, desText, 0);
                } else {
                    ArTranslateLog.error(TAG, "handleTranslateResult: partial translate failed or mCallback is null");
                }
            }

            if (mIsStillImageTrans) {
                sendStillImageMess(10000);
                mIsStillImageTrans = false;
            }
        } else {
            if (mIsStillImageTrans) {
                sendStillImageMess(10001);
                mIsStillImageTrans = false;
            } else {
                sendStillImageMess(10004);
            }
        }
    }

    private int translateBatchDataSave(String[] ocrText) {
        ArTranslateLog.info(TAG, "translateBatchDataSave");
        if (ocrText == null) {
            ArTranslateLog.error(TAG, "translateBatchDataSave ocrText is null");
            return 3;
        }
        ArTranslateLog.info(TAG, "translateBatchDataSave ocrText length: " + ocrText.length);
        ocrTextLength = ocrText.length;
        Map<String, String> originTextMap = new HashMap<>(HASH_MAP_INIT_SIZE);
        try {
            TxtTranslationRequest txtTranslationRequest = initTranslationRequest();
            // Deduplicates in first-seen order into a single request; on this path live mode is
            // not split into batches of three.
            Arrays.asList(ocrText).stream().forEach(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    if (originTextMap.containsKey(s)) {
                        return;
                    }
                    originTextMap.put(s, "");
                    txtTranslationRequest.addOriTexts(s);
                }
            });
            AITranslationEngine.translation(txtTranslationRequest);
            return 0;
        } catch (IllegalStateException e) {
            ArTranslateLog.error(TAG, "translateBatchDataSave exception");
            return 3;
        }
    }

    /**
     * Without a UUID the request carries neither a UUID nor a save flag, and the preference is not
     * read. With a UUID the save flag is always set from the preference, but the UUID is attached
     * only when saving is allowed.
     */
    private TxtTranslationRequest initTranslationRequest() {
        TxtTranslationRequest txtTranslationRequest;
        if (AUTOMATICDETECTION.equals(oriLanguage)) {
            txtTranslationRequest = new TxtTranslationRequest(desLanguage);
        } else {
            txtTranslationRequest = new TxtTranslationRequest(oriLanguage, desLanguage);
        }
        if (TextUtils.isEmpty(mUuid)) {
            ArTranslateLog.error(TAG, "uuid is null");
            return txtTranslationRequest;
        }
        initTranslateDataSaveConfig();
        if (mIsAllowTranslateDataSave) {
            ArTranslateLog.info(TAG, "allow data save");
            txtTranslationRequest.setUUID(mUuid);
        } else {
            ArTranslateLog.warning(TAG, "not allow data save");
        }
        txtTranslationRequest.setIsAllowSave(mIsAllowTranslateDataSave);
        return txtTranslationRequest;
    }
}

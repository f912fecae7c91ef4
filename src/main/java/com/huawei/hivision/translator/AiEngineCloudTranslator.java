/*
 * Wraps a remote text-translation service behind the Translator interface as one shared instance.
 * start builds an Intent of region and credentials from TranslatorParam and initializes the
 * service. On success, the init callback marks the translator ready, posts a status code to the
 * Handler and registers the result callback. translateBatch submits deduplicated source texts and
 * returns a status code at once. Results arrive later in the registered callback, which passes
 * each source/target pair to the TranslationSuccessCallback; stop clears the ready flag and
 * destroys the service.
 */
package com.huawei.hivision.translator;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.RegionRecoUtils;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate2.DesTextBean;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;
import com.huawei.sdkhiai.translate2.TranslationRemoteService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * AI engine cloud translator
 */
public class AiEngineCloudTranslator implements Translator, TranslateDataSaveInterface {

    /**
     * When oriLanguage equals this value, the request names only the target language.
     */
    private static final String AUTOMATICDETECTION = "auto";

    private static final int HASH_MAP_INIT_SIZE = 16;

    private static final String TAG = "AiEngineCloudTranslator";

    /**
     * Guards singleton creation and the mIsTranslatorInit flag.
     */
    private static final Object LOCK = new Object();

    /**
     * volatile so the unsynchronized first read in getInstance sees a fully constructed instance.
     */
    private static volatile AiEngineCloudTranslator mInstance = null;

    /**
     * Static but assigned in the constructor, which only getInstance calls, and at most once.
     */
    private static volatile TranslationRemoteService translationRemoteService;

    /**
     * Source and target codes used for each request until setupLanguage replaces them; desLanguage
     * also filters incoming results.
     */
    private String oriLanguage = "zh-CHS";

    private String desLanguage = "en-us";

    /**
     * Set true only by the init callback and false by stop; translateBatch returns 3 while it is
     * false.
     */
    private boolean mIsTranslatorInit = false;

    private Context mContext = null;

    private TranslatorParam translatorParam;

    private Handler mHandler;

    /**
     * Receives each translated pair; while it is null, results are logged and dropped.
     */
    private TranslationSuccessCallback mCallback = null;

    private AiEngineCloudTranslator(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;

        // client of the remote AI engine translation service
        translationRemoteService = new TranslationRemoteService(mContext);
    }

    /**
     * AiEngineCloudTranslator getInstance
     *
     * @param context : context
     * @param handler : handler
     * @return AiEngineCloudTranslator instance
     */
    public static AiEngineCloudTranslator getInstance(Context context, Handler handler) {
        // Double-checked creation: the context and handler of the first call are kept, and later
        // arguments are ignored.
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new AiEngineCloudTranslator(context, handler);
                }
            }
        }
        return mInstance;
    }

    /**
     * init translator param
     *
     * @return Intent initParam Intent
     */
    private Intent initParam() {
        // region is 0 inside the Chinese zone and 1 elsewhere. It is set before the null check, so
        // it is present even without parameters.
        Intent inent = new Intent();
        if (RegionRecoUtils.isChineseZone()) {
            inent.putExtra("region", 0);
        } else {
            inent.putExtra("region", 1);
        }
        // Without parameters only region is set, so start rejects the Intent because appId and the
        // keys are empty.
        if (translatorParam == null) {
            ArTranslateLog.error(TAG, "translatorParam is null.");
            return inent;
        }
        inent.putExtra("auth_ak", translatorParam.getAuthAk());
        inent.putExtra("auth_sk", translatorParam.getAuthSk());
        inent.putExtra("deviceId", translatorParam.getDeviceId());
        inent.putExtra("appId", translatorParam.getAppId());
        inent.putExtra("experiencePlan", translatorParam.isExperiencePlan());
        return inent;
    }

    /**
     * send result
     *
     * @param what message code sent to mHandler
     */
    private void sendStillImageMess(int what) {
        // Posts a bare status code to the handler given at construction.
        Message message = new Message();
        message.what = what;
        mHandler.sendMessage(message);
    }

    /**
     * set TranslationResult Callback
     */
    private void setTranslationResultCallback() {
        try {
            translationRemoteService.setTextCallback(new TranslationCallback<TextTranslationResponse>() {
                @Override
                public void onResult(TextTranslationResponse result) {
                    // Any error code other than 200 or 119 is posted as 10004 and the texts are
                    // ignored. Otherwise the i-th returned text pairs with the i-th source text of
                    // the originating request, so the deduplicated order sent by
                    // translateBatchData aligns them. A result whose target language differs from
                    // the current desLanguage is dropped.
                    int errCode = result.getErrorCode();
                    ArTranslateLog.info(TAG, "errorCode: " + errCode);
                    if (errCode != 200
                            && errCode != 119) {
                        sendStillImageMess(10004);
                    } else {
                        int resultSize = result.getDesTexts().size();
                        ArTranslateLog.info(TAG, "translation size=" + resultSize + ","
                                + "destLanguage=" + result.getDesLanguage() + ","
                                + "desLanguage=" + desLanguage);
                        for (int i = 0; i < resultSize; i++) {
                            String sourceText = result.getRequest().getOriTexts().get(i);
                            String targetText = result.getDesTexts().get(i).getDesText();
                            if (mCallback != null && desLanguage.equals(result.getDesLanguage())) {
                                mCallback.doPostTranslate(sourceText, targetText, 0);
                            }
                        }
                    }
                }
            });
        } catch (IllegalStateException e) {
            // The IllegalStateException is only logged.
            ArTranslateLog.error(TAG, "setTranslationResultCallback exception");
        }
    }

    /**
     * ocrText data translate
     *
     * @param ocrText : source ocrText
     * @return int：trans-result code
     */
    private int translateBatchData(String[] ocrText) {
        // check data
        if (null == ocrText) {
            // Status codes: 3 for null input, a missing device id or a service
            // IllegalStateException; 0 for empty input or a submitted request.
            ArTranslateLog.error(TAG, "translateBatchData ocrText is null");
            return 3;
        }
        ArTranslateLog.info(TAG, "start translateBatchData ocrText length:" + ocrText.length);
        int textSize = ocrText.length;
        // An empty array counts as success without contacting the service.
        if (textSize <= 0) {
            ArTranslateLog.info(TAG, "translateBatchData ocrText length is <=0");
            return 0;
        }
        try {
            TextTranslationRequest textTranslationRequest;
            if (AUTOMATICDETECTION.equals(oriLanguage)) {
                // just set the language you want to translate!
                textTranslationRequest = new TextTranslationRequest(desLanguage);
            } else {
                textTranslationRequest = new TextTranslationRequest(oriLanguage, desLanguage);
            }
            // a device id is required
            if (translatorParam == null || TextUtils.isEmpty(translatorParam.getDeviceId())) {
                // A request is never sent without a device id, even when data saving is off.
                ArTranslateLog.error(TAG, "uuid is null");
                return 3;
            }
            // The device id is attached as UUID only when the experience plan is joined, and the
            // same flag tells the service whether it may keep the data.
            boolean isJoinExperiencePlan = translatorParam.isExperiencePlan();
            if (isJoinExperiencePlan) {
                ArTranslateLog.info(TAG, "allow data save");
                textTranslationRequest.setUUID(translatorParam.getDeviceId());
            } else {
                ArTranslateLog.warning(TAG, "not allow data save");
            }
            textTranslationRequest.setIsAllowSave(isJoinExperiencePlan);

            // duplicate check
            Map<String, String> map = new HashMap<String, String>(HASH_MAP_INIT_SIZE);
            // Each distinct text is added once, in first-seen order; for example, [a, b, a] sends
            // [a, b]. The map acts as a set, and its empty-string values are never read.
            for (String text : ocrText) {
                if (!map.containsKey(text)) {
                    map.put(text, "");
                    textTranslationRequest.addOriTexts(text);
                }
            }
            // The results come back through the callback set in setTranslationResultCallback, so 0
            // means only that the request was handed over.
            translationRemoteService.translation(textTranslationRequest);
            return 0;
        } catch (IllegalStateException e) {
            ArTranslateLog.error(TAG, "translateBatchWithoutDataSave exception");
        }
        return 3;
    }

    @Override
    public Future<TranslationResult> translate(String ocrText, TranslationSuccessCallback callback,
                                               long timeout) {
        return null;
    }

    @Override
    public int translateBatch(String[] ocrText) {
        // Only the ready flag is read under LOCK; the request itself is built and sent outside it.
        synchronized (LOCK) {
            if (!mIsTranslatorInit) {
                ArTranslateLog.error(TAG, "hiai translator not init");
                return 3;
            }
        }
        return translateBatchData(ocrText);
    }

    @Override
    public void start() {
        ArTranslateLog.info(TAG, "AiEngineCloudTranslator start");
        if (null == mContext) {
            ArTranslateLog.error(TAG, "start: context is null");
            return;
        }
        // Credentials come from translatorParam, so setTranslatorParam must be called first. A
        // missing appId, auth_ak or auth_sk ends start without initializing the service.
        Intent intent = initParam();
        if (TextUtils.isEmpty(intent.getStringExtra("appId"))
                || TextUtils.isEmpty(intent.getStringExtra("auth_ak"))
                || TextUtils.isEmpty(intent.getStringExtra("auth_sk"))) {
            ArTranslateLog.error(TAG, "translate data is null");
            return;
        }
        // On success the translator is marked ready, 10002 is posted, and only then is the result
        // callback registered. On failure, error 118 is posted as 118 and any other error as
        // 10003.
        translationRemoteService.init(new InitCallback() {
            @Override
            public void onInit() {
                synchronized (LOCK) {
                    mIsTranslatorInit = true;
                }
                ArTranslateLog.info(TAG, "onInit: translator init success");
                sendStillImageMess(10002);
                //After init success, set the translate service callback.
                setTranslationResultCallback();
            }

            @Override
            public void onUnInit(int errorCode) {
                ArTranslateLog.error(TAG, "onUnInit: translator init fail, error = " + errorCode);
                if (errorCode == 118) {
                    sendStillImageMess(118);
                } else {
                    sendStillImageMess(10003);
                }
            }
        }, intent);
    }

    @Override
    public void stop() {
        // Clearing the flag makes later translateBatch calls return 3 until the init callback
        // fires again.
        synchronized (LOCK) {
            mIsTranslatorInit = false;
            ArTranslateLog.info(TAG, "AiEngineCloudTranslator destroy");
            if (translationRemoteService != null) {
                translationRemoteService.destroy();
            }
        }
    }

    @Override
    public String getSourceLanguage() {
        return oriLanguage;
    }

    @Override
    public String getTargetLanguage() {
        return desLanguage;
    }

    public void setTranslatorParam(TranslatorParam translatorParam) {
        this.translatorParam = translatorParam;
    }

    /**
     * Applies to the next request; results still in flight for the previous target language are
     * dropped by the language check in the result callback.
     */
    @Override
    public void setupLanguage(String fromLanguage, String toLanguage) {
        this.oriLanguage = fromLanguage;
        this.desLanguage = toLanguage;
    }

    @Override
    public void setUuid(String uuid) {

    }

    /**
     * The language argument is not consulted; the answer is the experience-plan flag alone.
     */
    @Override
    public boolean isSupportTranslateDataSave(int language) {
        return translatorParam.isExperiencePlan();
    }

    @Override
    public void setTranslationKey(String translationKey, String definition) {

    }

    @Override
    public void setRequestId(Long requestId, int requestType) {

    }

    @Override
    public void isStillImageTrans(boolean isStillImage) {

    }

    @Override
    public void setTranslateResultDataCallback(TranslateResultDataCallback translateResultDataCallback) {

    }

    @Override
    public void setTranslationCallback(TranslationSuccessCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void setTranslatorStrategyCallback(TranslateStrategyCallback callback) {

    }

}

/*
 * Exposes translation features (text translation, language detection, speech synthesis, voice
 * translation, streaming speech translation and image translation) to one client process and
 * relays each engine's results back to that client's callback. The flow starts with init, which
 * validates the credential extras of an Intent and builds one engine per feature. All of these
 * engines share a single Authentication and the calling package name. Every other public method
 * first checks the registered callback and, when it is null, replies with code 101 or returns
 * without a reply. Results come back through the listener fields into the private on* relays,
 * which hold mPluginCallbackLock and drop a result when the callback has been cleared. A
 * single-thread executor runs the authorization check after init; if the check fails, it sends
 * onUnInit and clears the callback, so the client counts as uninitialised again.
 */
package com.huawei.sdkhiai.translate2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.grs.GrsManager;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.engine.BitmapTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.IDetectEngine;
import com.huawei.sdkhiai.translate.service.engine.ITTSEngine;
import com.huawei.sdkhiai.translate.service.engine.ITextTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.IVoiceTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.SpeechTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.SpeechTranslationEngineImpl;
import com.huawei.sdkhiai.translate.service.engine.TTSEngine;
import com.huawei.sdkhiai.translate.service.engine.TextDetectEngine;
import com.huawei.sdkhiai.translate.service.engine.TextTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.VoiceTranslationManager;
import com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener;
import com.huawei.sdkhiai.translate.service.listener.OnTTSListener;
import com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener;
import com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.StreamSplitUtil;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

public class TranslationPluginInterface {
    private static final String TAG = "TranslationPluginInterface";
    /**
     * Chunk length in bytes that onTTSStream passes to StreamSplitUtil when it cuts synthesized
     * audio into frames for the client.
     */
    private static final int FRAME_LENGTH = 800;
    /**
     * Default for the "region" extra. init rejects with 123 both when the extra is absent and when
     * it is set to -1.
     */
    private static final int INVALID_REGION_CODE = -1;

    /**
     * callback object of the calling client
     */
    private ITranslationPluginCallbackV2 mPluginCallback;
    /**
     * Held by releaseCallback and by the result relays, so a relay cannot see a non-null callback
     * and then call it after the callback has been cleared.
     */
    private final Object mPluginCallbackLock = new Object();
    /**
     * These five engines are replaced together in initEngine and all register one of the listener
     * fields below. A null field makes the matching public method skip the request.
     */
    private ITextTranslationEngine mTextTranslationEngine;
    private IDetectEngine mDetectEngine;
    private ITTSEngine mTTSEngine;
    private IVoiceTranslationEngine mVoiceTranslationManager;
    private BitmapTranslationEngine mBitmapTranslationEngine;
    /**
     * Built in initEngine from the ak/sk of the latest init and handed to every engine. Replacing
     * it therefore also means building new engines.
     */
    private Authentication mAuthentication;
    private Context mContext;
    /**
     * Created in the constructor and set to null by shutdownExecutor. checkInit queues the
     * authorization check only while this field is non-null.
     */
    private ExecutorService mExecutorService = null;
    /**
     * Binder.getCallingUid and getCallingPid only identify the client when the constructor runs on
     * the binder thread that is serving the client's call.
     */
    private int mCallingUid;
    private int mCallingPid;
    /**
     * Stays null when the client string is empty or when no package of the calling uid is a prefix
     * of it.
     */
    private String mCallingClient;
    /**
     * Not built in initEngine. It is created lazily by support type 4 or by startSpeechTranslation
     * and is released only in destroy.
     */
    private SpeechTranslationEngine mSpeechTranslationEngine;
    /**
     * These fields are copied from the init Intent and also pushed into ATConfig once validation
     * passes.
     */
    private String securityKey;
    private String accessKey;
    private String deviceId;
    private int region;
    private String grsUrl;
    private boolean isExperiencePlan;

    /**
     * The calling identity is captured here, so the object must be constructed while handling the
     * client's own binder call.
     */
    public TranslationPluginInterface(Context context, String client) {
        mContext = context;
        setCallingClient(client);
        mExecutorService = TranslationUtils.buildSingleThreadPool();
    }

    /**
     * This listener has two onTranslationResult overloads. The TranslationResponse form goes to
     * the legacy relay. The TextTranslationResponse form is wrapped as JSON in a Bundle using the
     * same keys and type 0 that sendRequest accepts.
     */
    private OnTextTranslateListener mOnTextTranslateListener = new OnTextTranslateListener() {
        @Override
        public void onTranslationResult(TranslationResponse response) {
            SDKNmtLog.info(TAG, "onTextTranslationResult");
            onTextTranslationResult(response);
        }

        @Override
        public void onSupportLanguages(SupportResponse response) {
            SDKNmtLog.info(TAG, "onTextSupportLanguages");
            onSupport(response);
        }

        @Override
        public void onTranslationResult(TextTranslationResponse rsp) {
            SDKNmtLog.info(TAG, "onTextTranslationResult new");
            Bundle bundle = new Bundle();
            // Type 0 is the only request type that sendRequestInner handles, so the reply uses the
            // same value the client sent.
            bundle.putInt("request_type", 0);
            bundle.putString("request_body", GsonUtil.getGson().toJson(rsp));
            onResult(bundle);
        }
    };

    private OnTextDetectListener mOnTextDetectListener = new OnTextDetectListener() {
        @Override
        public void onDetect(DetectResponse response) {
            SDKNmtLog.info(TAG, "onDetect");
            onTextDetect(response);
        }
    };

    /**
     * Results from the voice translation manager are relayed here. Text results become a Bundle
     * with request_type 1, and synthesized audio is sent as a start, frame and end sequence.
     */
    private OnVoiceTranslationListener mOnVoiceTranslationListener = new OnVoiceTranslationListener() {
        @Override
        public void onTranslationResult(SpeechTranslationResponse translationResponse) {
            SDKNmtLog.info(TAG, "onVoiceTranslationResult");
            onVoiceTranslationResult(translationResponse);
        }

        @Override
        public void onTTSStream(byte[] audio, int lastText) {
            SDKNmtLog.info(TAG, "onTTSStream");
            // This returns before the audio is split when no client is registered. Each relay
            // checks the callback again under the lock, because it can be cleared between frames.
            if (null == getCallback()) {
                return;
            }

            // Start must precede the frames and end must follow them. lastText is passed both to
            // the start relay and with every frame.
            onTTSStartV2(lastText);

            for (byte[] buffer : StreamSplitUtil.getListByteArray(audio, FRAME_LENGTH)) {
                onTTSFrameV2(buffer, lastText);
            }

            onTTSEndV2();
        }

        @Override
        public void onSupportLanguages(SupportResponse response) {
            SDKNmtLog.info(TAG, "onVoiceSupportLanguages");
            onSupport(response);
        }

        @Override
        public void onTranslationState(int state) {
            SDKNmtLog.info(TAG, "onTranslationState" + state);
            onState(state);
        }
    };

    /**
     * Speech synthesis results go to the client through onVoiceGet, and language lists go through
     * the shared onSupport relay.
     */
    private OnTTSListener mOnTTsListener = new OnTTSListener() {
        @Override
        public void onResult(TTSResponse rsp) {
            SDKNmtLog.info(TAG, "onTTSResult");
            onVoiceGet(rsp);
        }

        @Override
        public void onSupportLanguages(SupportResponse response) {
            SDKNmtLog.info(TAG, "onTTSSupportLanguages");
            onSupport(response);
        }
    };
    /**
     * Image translation results and language lists are relayed to the registered client callback.
     */
    private OnBitmapTranslateListener mBitmapTranslateListener = new OnBitmapTranslateListener() {
        @Override
        public void onTranslationResult(ImageResponse response) {
            SDKNmtLog.info(TAG, "bitmapTranslateListener onTranslationResult");
            onBitmapTranslationResult(response);
        }

        @Override
        public void onSupportLanguages(SupportResponse response) {
            SDKNmtLog.info(TAG, "bitmapTranslateListener onSupportLanguages");
            onSupport(response);
        }
    };

    /**
     * 关闭线程池
     */
    private void shutdownExecutor(ExecutorService executor) {
        // shutdown lets a queued authorization check still run but accepts no new tasks. Nulling
        // the field makes checkInit skip submission afterwards.
        executor.shutdown();
        mExecutorService = null;
    }

    /**
     * 关闭文字翻译Engine
     */
    private void destroyTextEngine(ITextTranslationEngine textTranslationEngine) {
        // Each destroy helper takes the engine as a parameter so it fits Optional.ifPresent.
        // Nulling the field makes later public calls treat the engine as absent and keeps a second
        // destroy pass from reaching it again.
        textTranslationEngine.destroy();
        mTextTranslationEngine = null;
    }

    /**
     * 关闭语音翻译Engine
     */
    private void destroyVoiceEngine(IVoiceTranslationEngine voiceTranslationEngine) {
        voiceTranslationEngine.destroy();
        mVoiceTranslationManager = null;
    }

    /**
     * 关闭检测Engine
     */
    private void destroyDetectEngine(IDetectEngine detectEngine) {
        detectEngine.destroy();
        mDetectEngine = null;
    }

    /**
     * 关闭TTS Engine
     */
    private void destroyTTSEngine(ITTSEngine ttsEngine) {
        ttsEngine.destroy();
        mTTSEngine = null;
    }

    /**
     * 关闭语音翻译Engine
     */
    private void destroySpeechEngine(SpeechTranslationEngine speechTranslationEngine) {
        speechTranslationEngine.destroy();
        mSpeechTranslationEngine = null;
    }

    /**
     * 向服务端获取token
     */
    private void getAuthenticationFromServer() {
        // When init has not yet built an Authentication, this returns and checkAuthorization then
        // reports 103.
        if (mAuthentication == null) {
            SDKNmtLog.err(TAG, "getAuthenticationFromServer mAuthentication is null.");
            return;
        }
        // This runs before the token request for the calling package. An empty token is only
        // logged; the client is told about a failure only through the checks in
        // checkAuthorization.
        mAuthentication.removeAuthPackageName(mCallingClient);
        String accessToken = mAuthentication.getAccessTokenByVendor("hi_voice", mCallingClient);
        if (TextUtils.isEmpty(accessToken)) {
            SDKNmtLog.warn(TAG, "get token from server error");
        }
    }

    private void checkAuthorization() {
        // The token fetch runs outside the monitor, so synchronized public calls are not blocked
        // during the network request. Only the verdict is taken under the same monitor that init
        // and the other entry points use.
        getAuthenticationFromServer();
        synchronized (this) {
            if (mAuthentication == null) {
                SDKNmtLog.err(TAG, "mAuthentication is null.");
                // onUnInitV2 must run before releaseCallback, because it returns silently once the
                // callback is null. The order guarantees the client receives 103 or 114 before it
                // is dropped.
                onUnInitV2(103);
                releaseCallback();
            } else if (mAuthentication.isPackageInBlacklist(mCallingClient)) {
                SDKNmtLog.warn(TAG, "auth this client is not support: " + mCallingClient);
                onUnInitV2(114);
                releaseCallback();
            }
        }
    }

    private void releaseCallback() {
        // After this, every public entry point treats the client as uninitialised until init
        // registers a callback again.
        synchronized (mPluginCallbackLock) {
            mPluginCallback = null;
        }
    }

    private void submitAuthCheck(ExecutorService executor) {
        // This runs on the single worker thread, so a second init queues its check behind the
        // first one instead of running both at once.
        executor.execute(this::checkAuthorization);
    }

    /**
     * Replies 101 to the passed callback when no client is registered. support returns before
     * its switch in that case.
     */
    private void checkCallback(ITranslationPluginCallbackV2 callback) throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "support input param callback is null.");
        } else if (null == getCallback()) {
            SDKNmtLog.err(TAG, "support Exception for unInit");
            // Only the callback passed to this call is told here. support then sees the same null
            // registration and returns before its switch.
            callback.onSupport(SupportResponse.createError(101));
        }
    }

    /**
     * 初始化
     */
    public synchronized void init(ITranslationPluginCallbackV2 callback, Intent intent) {
        // Validation happens before anything is built, and each failure returns its own code. A
        // missing ak or sk gives 121, a missing deviceId gives 122, and a missing region gives
        // 123. For example, an Intent with keys and deviceId but no "region" makes getIntExtra
        // return -1, so the client gets 123 and no engine is created.
        ATConfig.setAppContext(mContext.getApplicationContext());
        securityKey = intent.getStringExtra("auth_sk");
        accessKey = intent.getStringExtra("auth_ak");
        deviceId = intent.getStringExtra("deviceId");
        region = intent.getIntExtra("region", INVALID_REGION_CODE);
        grsUrl = intent.getStringExtra("grs");
        isExperiencePlan = intent.getBooleanExtra("isExperiencePlan", false);
        if (TextUtils.isEmpty(securityKey) || TextUtils.isEmpty(accessKey)) {
            callback.onUnInit(121);
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            callback.onUnInit(122);
            return;
        }

        if (region == INVALID_REGION_CODE) {
            callback.onUnInit(123);
            return;
        }

        // ATConfig is updated only after all three checks pass, so a rejected init leaves the
        // previous process-wide settings in place.
        ATConfig.setUdid(deviceId);
        ATConfig.setRegion(region);
        ATConfig.setGrsUrl(grsUrl);
        ATConfig.setExperiencePlan(isExperiencePlan);

        // Engines and GRS are set up again on every valid init, even when a client is already
        // registered.
        initEngine();

        initGrs();

        // On a repeated init, the previously registered callback receives onInit, not the one
        // passed now. The network check and the authorization check are not repeated.
        if (null != getCallback()) {
            SDKNmtLog.warn(TAG, "init already.");
            onInit();
            return;
        }
        if (callback == null) {
            SDKNmtLog.err(TAG, "init error because input para callback error.");
            return;
        }
        // When the network is down this returns 118 and no callback is registered. Otherwise the
        // authorization check is queued and 200 comes back at once.
        int invalidCode = checkInit();
        if (invalidCode != 200) {
            callback.onUnInit(invalidCode);
            return;
        }
        // onInit is sent before the queued authorization check finishes, so a failed check reaches
        // the client later as onUnInit 114 or 103.
        linkToDeath(callback);
        onInit();
    }

    private void initEngine() {
        // Existing engines are destroyed before a new Authentication is made, so no old engine is
        // left running with stale keys. The bitmap engine is destroyed without nulling its field
        // because it is reassigned a few lines below.
        Optional.ofNullable(mTextTranslationEngine).ifPresent(this::destroyTextEngine);
        Optional.ofNullable(mVoiceTranslationManager).ifPresent(this::destroyVoiceEngine);
        Optional.ofNullable(mDetectEngine).ifPresent(this::destroyDetectEngine);
        Optional.ofNullable(mTTSEngine).ifPresent(this::destroyTTSEngine);
        Optional.ofNullable(mBitmapTranslationEngine).ifPresent(BitmapTranslationEngine::destroy);
        mAuthentication = new Authentication(securityKey, accessKey);

        // Each engine gets its listener immediately after construction so that its results pass
        // through the locked relays to the registered client.
        mTextTranslationEngine = new TextTranslationEngine(mCallingClient, mAuthentication);
        mTextTranslationEngine.setTranslateListener(mOnTextTranslateListener);

        mDetectEngine = new TextDetectEngine(mCallingClient, mAuthentication);
        mDetectEngine.setDetectListener(mOnTextDetectListener);

        mTTSEngine = new TTSEngine(mCallingClient, mAuthentication);
        mTTSEngine.setOnTTSListener(mOnTTsListener);

        mVoiceTranslationManager = new VoiceTranslationManager(mCallingClient, mAuthentication);
        mVoiceTranslationManager.setOnTranslateListener(mOnVoiceTranslationListener);

        // 图片翻译
        mBitmapTranslationEngine = new BitmapTranslationEngine(mCallingClient, mAuthentication);
        mBitmapTranslationEngine.setTranslateBitmapListener(mBitmapTranslateListener);
    }

    private void initGrs() {
        // Initializes the shared GrsManager singleton with this object's Context on every valid
        // init.
        GrsManager.getInstance().init(mContext);
    }

    private int checkInit() {
        SDKNmtLog.info(TAG, "checkInit.");
        // The only synchronous failure is the network check. The authorization outcome arrives
        // later through checkAuthorization.
        if (!TranslationUtils.isNetworkAvailable(mContext)) {
            SDKNmtLog.info(TAG, "Init err. Network is not available.");
            return 118;
        }
        Optional.ofNullable(mExecutorService).ifPresent(this::submitAuthCheck);
        return 200;
    }

    /**
     * 保存回调，已保存时不替换
     */
    private void linkToDeath(ITranslationPluginCallbackV2 callback) {
        // The first stored callback is kept. A different callback passed to a later init is
        // ignored until releaseCallback clears the field.
        if (null != mPluginCallback) {
            SDKNmtLog.warn(TAG, "has linkToDeath.");
            return;
        }
        mPluginCallback = callback;
    }

    private void setCallingClient(String client) {
        // getPackagesForUid can list several packages for a shared uid. The loop picks the first
        // one the client string starts with. For example, client "com.example.app:remote" and
        // packages ["com.example.app"] give mCallingClient "com.example.app".
        mCallingUid = Binder.getCallingUid();
        PackageManager pack = mContext.getPackageManager();
        String[] packageNames = pack.getPackagesForUid(mCallingUid);
        if (!TextUtils.isEmpty(client)) {
            for (String packageName : packageNames) {
                if (client.startsWith(packageName)) {
                    mCallingClient = packageName;
                    SDKNmtLog.info(TAG, "setCallingClient package name: " + mCallingClient + ", client=" + client);
                    break;
                }
            }
        }

        mCallingPid = Binder.getCallingPid();
        SDKNmtLog.debug(TAG, "setCallingClient package name: " + mCallingPid);
    }

    /**
     * 文字翻译
     */
    public synchronized void sendRequest(Bundle request, ITranslationPluginCallbackV2 callback) throws RemoteException {
        // Checks run in order: a null callback or a malformed request (missing request_type or
        // empty request_body) returns with no reply. A missing registration gets a 101 reply in
        // the sent type's format.
        if (callback == null) {
            SDKNmtLog.err(TAG, "sendRequest input param callback is null.");
            return;
        }
        if (request == null || !request.containsKey("request_type")
            || TextUtils.isEmpty(request.getString("request_body"))) {
            SDKNmtLog.err(TAG, " sendRequest request is illegal.");
            return;
        }
        if (null == getCallback()) {
            SDKNmtLog.err(TAG, "sendRequest Exception for unInit");
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", request.getInt("request_type"));
            // Only type 0 has a reply format. For any other type the client receives onResult with
            // a null Bundle.
            if (request.getInt("request_type") == 0) {
                bundle.putString("request_body",
                    GsonUtil.getGson().toJson(new TextTranslationResponse(101)));
            } else {
                SDKNmtLog.err(TAG, "sendRequest unknown request type.");
                bundle = null;
            }
            callback.onResult(bundle);
            return;
        }
        sendRequestInner(request);
    }

    private void sendRequestInner(Bundle request) {
        try {
            String body = request.getString("request_body");
            // Only type 0, text translation, is handled; other types are logged and dropped. The
            // result arrives asynchronously through mOnTextTranslateListener rather than as a
            // return value.
            if (request.getInt("request_type") != 0) {
                SDKNmtLog.err(TAG, "error. unKnow type: " + request.getInt("request_type"));
                return;
            }
            if (null != mTextTranslationEngine) {
                TextTranslationRequest translationRequest =
                    GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(body), TextTranslationRequest.class);
                mTextTranslationEngine.translate(translationRequest);
            }
        } catch (JsonSyntaxException e) {
            SDKNmtLog.err(TAG, "sendRequest fromJson error.");
        }
    }

    /**
     * 取消
     */
    public void cancel(int type) {
        SDKNmtLog.info(TAG, "cancel: " + type);
        // This method is not synchronized and sends nothing back to the client. The type numbers
        // are 0 text, 1 voice, 2 TTS, 3 detect and 4 speech; any other value is only logged.
        if (null == getCallback()) {
            SDKNmtLog.err(TAG, "cancelTranslation Exception for unInit");
            return;
        }
        switch (type) {
            case 0:
                if (mTextTranslationEngine != null) {
                    mTextTranslationEngine.cancelTranslation();
                }
                break;
            case 1:
                if (mVoiceTranslationManager != null) {
                    mVoiceTranslationManager.cancelTranslation();
                }
                break;
            case 2:
                if (mTTSEngine != null) {
                    mTTSEngine.cancelTTS();
                }
                break;
            case 3:
                if (mDetectEngine != null) {
                    mDetectEngine.cancelDetect();
                }
                break;
            case 4:
                if (mSpeechTranslationEngine != null) {
                    mSpeechTranslationEngine.cancelTranslation();
                }
                break;
            default:
                SDKNmtLog.err(TAG, "cancel called with invalid engine type");
        }
    }

    /**
     * 停止语音翻译
     */
    public synchronized void stopTranslation(ITranslationPluginCallbackV2 callback) throws RemoteException {
        SDKNmtLog.info(TAG, "stopTranslation");
        if (callback == null) {
            SDKNmtLog.err(TAG, "stopTranslation input param callback is null.");
            return;
        }
        // When no client is registered, the passed callback gets a voice translation error 101.
        if (null == getCallback()) {
            SDKNmtLog.err(TAG, "stopTranslation Exception for unInit");
            callback.onVoiceTranslationResult(TranslationResponse.createError(101));
            return;
        }
        if (mVoiceTranslationManager != null) {
            mVoiceTranslationManager.stopTranslation();
        }
    }

    /**
     * 开始语音翻译
     */
    public synchronized void startVoiceTranslation(String srcLang, String dstLang, boolean isAudio,
        ITranslationPluginCallbackV2 callback) throws RemoteException {
        SDKNmtLog.info(TAG, "startVoiceTranslation");
        if (callback == null) {
            SDKNmtLog.err(TAG, "startVoiceTranslation input param callback is null.");
            return;
        }
        // Unlike stopTranslation and writeAudio, an unregistered call here returns without
        // replying to the passed callback.
        if (null == getCallback()) {
            SDKNmtLog.err(TAG, "startVoiceTranslation Exception for unInit");
            return;
        }
        if (mVoiceTranslationManager != null) {
            mVoiceTranslationManager.startTranslation(srcLang, dstLang, isAudio);
        }
    }

    /**
     * 获取支持
     *
     * @param type 翻译类型
     */
    public synchronized void support(int type, ITranslationPluginCallbackV2 callback) throws RemoteException {
        // When no client is registered, checkCallback has already replied 101 to the passed
        // callback and the switch is skipped. Language lists for types 0, 1, 2 and 5 arrive later
        // through onSupport on the registered callback.
        checkCallback(callback);
        if (null == getCallback()) {
            return;
        }
        switch (type) {
            case 1:
                if (null != mVoiceTranslationManager) {
                    mVoiceTranslationManager.getSupportLanguages();
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "support called voice with no preceding init - ignoring");
                }
                break;
            case 0:
                if (null != mTextTranslationEngine) {
                    mTextTranslationEngine.getSupportLanguages();
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "support called text with no preceding init - ignoring");
                }
                break;
            case 4:
                // Type 4 creates the speech engine on first use with the current Authentication.
                // It then binds the callback passed to this call, so speech results go to that
                // callback rather than through the relays.
                if (mSpeechTranslationEngine == null) {
                    mSpeechTranslationEngine = new SpeechTranslationEngineImpl(mCallingClient, mAuthentication);
                }
                mSpeechTranslationEngine.setCallback(callback);
                mSpeechTranslationEngine.getSupportLanguages();
                break;
            case 2:
                if (null != mTTSEngine) {
                    mTTSEngine.getSupportLanguages();
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "support called tts with no preceding init - ignoring");
                }
                break;
            case 5:
                if (mBitmapTranslationEngine != null) {
                    mBitmapTranslationEngine.getSupportLanguages();
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "Currently not implemented.");
                }
                break;
            default:
                // Unknown types get 109. For example, support(3) lands here because language
                // detection has no case in this switch.
                callback.onSupport(SupportResponse.createError(109));
                SDKNmtLog.warn(TAG, "support called with invalid engine type");
                break;
        }
    }

    /**
     * release
     */
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        // The executor is shut down first, so no queued authorization check starts after the
        // engines are gone. The registered callback is left in place.
        Optional.ofNullable(mExecutorService).ifPresent(this::shutdownExecutor);
        Optional.ofNullable(mTextTranslationEngine).ifPresent(this::destroyTextEngine);
        Optional.ofNullable(mVoiceTranslationManager).ifPresent(this::destroyVoiceEngine);
        Optional.ofNullable(mDetectEngine).ifPresent(this::destroyDetectEngine);
        Optional.ofNullable(mTTSEngine).ifPresent(this::destroyTTSEngine);
        Optional.ofNullable(mSpeechTranslationEngine).ifPresent(this::destroySpeechEngine);
    }

    /**
     * 开始语音翻译
     */
    public synchronized int startSpeechTranslation(Bundle params, ITranslationPluginCallbackV2 callback)
        throws RemoteException {
        SDKNmtLog.info(TAG, "startSpeechTranslation");
        // checkParams returns 120 for a null callback, 101 when no client is registered, and 200
        // otherwise. The returned code is passed to the caller unchanged.
        int code = checkParams(callback);
        if (code != 200) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err. input params is Invalid.");
            return code;
        }

        // The engine is created lazily on first use. Each call rebinds it to the callback passed
        // in, so the latest caller receives the stream results.
        if (mSpeechTranslationEngine == null) {
            mSpeechTranslationEngine = new SpeechTranslationEngineImpl(mCallingClient, mAuthentication);
        }

        if (mSpeechTranslationEngine != null) {
            // The engine's own status code becomes this method's return value.
            mSpeechTranslationEngine.setCallback(callback);
            return mSpeechTranslationEngine.startSpeechTranslation(params);
        }

        SDKNmtLog.err(TAG, "startSpeechTranslation fail.");
        return 103;
    }

    /**
     * 停止语音翻译
     */
    public synchronized int stopSpeechTranslation(ITranslationPluginCallbackV2 callback) throws RemoteException {
        SDKNmtLog.info(TAG, "stopSpeechTranslation");
        int code = checkParams(callback);
        if (code != 200) {
            SDKNmtLog.err(TAG, "stopSpeechTranslation err, errCode=" + code);
            return code;
        }

        // This returns 103 when neither startSpeechTranslation nor support type 4 has created the
        // speech engine yet.
        if (mSpeechTranslationEngine != null) {
            return mSpeechTranslationEngine.stopSpeechTranslation();
        }

        SDKNmtLog.err(TAG, "stopSpeechTranslation fail.");
        return 103;
    }

    /**
     * 写入文本
     */
    public synchronized int writeTextData(String text, ITranslationPluginCallbackV2 callback) throws RemoteException {
        int code = checkParams(callback);
        if (code != 200) {
            SDKNmtLog.err(TAG, "writeTextData err, errCode=" + code);
            return code;
        }

        // Text is written to the speech engine created by startSpeechTranslation or support type
        // 4, and 103 is returned when it does not exist yet.
        if (mSpeechTranslationEngine != null) {
            return mSpeechTranslationEngine.writeTextData(text);
        }

        SDKNmtLog.err(TAG, "writeTextData fail.");
        return 103;
    }

    /**
     * 写入音频
     */
    public synchronized int writeSpeechData(byte[] src, ITranslationPluginCallbackV2 callback) throws RemoteException {
        int code = checkParams(callback);
        if (code != 200) {
            SDKNmtLog.err(TAG, "writeSpeechData err, errCode=" + code);
            return code;
        }

        // Audio bytes are forwarded unchanged. The engine's return code goes back to the caller,
        // and 103 is returned when no speech engine exists.
        if (mSpeechTranslationEngine != null) {
            return mSpeechTranslationEngine.writeSpeechData(src);
        }

        SDKNmtLog.err(TAG, "writeSpeechData fail.");
        return 103;
    }

    /**
     * 写入音频
     */
    public synchronized void writeAudio(byte[] audioData, ITranslationPluginCallbackV2 callback)
        throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "writeAudio input param callback is null.");
            return;
        }
        // When no client is registered, the passed callback gets a voice translation error 101 and
        // the audio is discarded.
        if (null == getCallback()) {
            SDKNmtLog.err(TAG, "writeAudio Exception for unInit");
            callback.onVoiceTranslationResult(TranslationResponse.createError(101));
            return;
        }
        if (mVoiceTranslationManager != null) {
            mVoiceTranslationManager.writeAudio(audioData);
        }
    }

    /**
     * 语种检测
     *
     * @param detectRequest 翻译参数
     */
    public synchronized void detect(DetectRequest detectRequest, ITranslationPluginCallbackV2 callback)
        throws RemoteException {
        SDKNmtLog.info(TAG, "detect ");
        if (callback == null) {
            SDKNmtLog.err(TAG, "detect input param callback is null.");
            return;
        }
        // When no client is registered, the passed callback receives a detect error 101. Otherwise
        // the result arrives later through onTextDetect.
        if (null == getCallback()) {
            SDKNmtLog.err(TAG, "detect Exception for unInit");
            callback.onDetect(DetectResponse.createError(101));
            return;
        }

        if (null != mDetectEngine) {
            mDetectEngine.getDetect(detectRequest);
        }
    }

    /**
     * 语音合成
     */
    public synchronized void tts(TTSRequest request, ITranslationPluginCallbackV2 callback) throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "tts input param callback is null.");
            return;
        }
        // When no client is registered, the passed callback receives a speech synthesis error 101.
        // Otherwise the audio arrives later through onVoiceGet.
        if (null == getCallback()) {
            SDKNmtLog.err(TAG, "tts Exception for unInit");
            callback.onVoiceGet(TTSResponse.createError(101));
            return;
        }
        if (mTTSEngine != null) {
            mTTSEngine.tts(request);
        }
    }

    /**
     * 图片翻译
     */
    public synchronized void translateBitmap(ITranslationPluginCallbackV2 callback, ImageRequest request)
        throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "sendRequest input param callback is null.");
            return;
        }
        // A null callback, a null request or a missing registration each return without any reply
        // to the client.
        if (request == null) {
            SDKNmtLog.err(TAG, " sendRequest request is illegal.");
            return;
        }
        if (null == getCallback()) {
            SDKNmtLog.err(TAG, "translateBitmap Exception for unInit");
            return;
        }
        if (mBitmapTranslationEngine != null) {
            mBitmapTranslationEngine.translateBitmap(request);
        }
    }

    private void onTextTranslationResult(final TranslationResponse rsp) {
        // Each relay below follows this pattern: check and call under the lock, so releaseCallback
        // cannot clear the callback between the check and the call.
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onTextTranslationResult mPluginCallback is null.");
                return;
            }
            mPluginCallback.onTextTranslationResult(rsp);
        }
    }

    private void onTextDetect(final DetectResponse rsp) {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onDetect mPluginCallback is null.");
                return;
            }

            try {
                mPluginCallback.onDetect(rsp);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onDetect error");
            }
        }
    }

    private void onVoiceTranslationResult(final SpeechTranslationResponse rsp) {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onVoiceTranslationResult mPluginCallback is null.");
                return;
            }

            try {
                // The speech result is serialized with Gson into a Bundle tagged request_type 1
                // before it crosses the binder.
                Bundle bundle = new Bundle();
                String str = GsonUtil.getGson().toJson(rsp);
                bundle.putInt("request_type", 1);
                bundle.putString("request_body", str);
                mPluginCallback.onSpeechTranslationTxtResult(bundle);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onVoiceTranslationResult error");
            }
        }
    }

    private void onState(final int state) {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onTranslationState mPluginCallback is null.");
                return;
            }

            try {
                // The state integer from the voice manager is passed to the client unchanged.
                mPluginCallback.onSpeechTranslationState(state);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onTranslationState error");
            }
        }
    }

    private void onVoiceGet(final TTSResponse response) {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onVoiceGet mPluginCallback is null.");
                return;
            }

            try {
                mPluginCallback.onVoiceGet(response);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onVoiceGet error");
            }
        }
    }

    private void onTTSStartV2(final int language) {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onTTSStart mPluginCallback is null.");
                return;
            }

            try {
                // The lastText value from onTTSStream arrives here as the language argument and is
                // forwarded as is.
                mPluginCallback.onTTSStart(language);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onTTSStart error");
            }
        }
    }

    private void onTTSFrameV2(final byte[] data, final int language) {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onTTSFrame mPluginCallback is null.");
                return;
            }

            try {
                // Each call carries one split frame plus the same value that was sent to
                // onTTSStartV2.
                mPluginCallback.onSpeechTranslationAudioResult(data, language);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onTTSFrame error");
            }
        }
    }

    private void onTTSEndV2() {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onTTSEnd mPluginCallback is null.");
                return;
            }

            try {
                // Closes the start, frame and end sequence. If the callback was cleared in
                // between, the client may have seen a start without an end.
                mPluginCallback.onTTSEnd();
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onTTSEnd error");
            }
        }
    }

    private void onInit() {
        // This reads the field without mPluginCallbackLock. Its only caller, init, holds the
        // instance monitor.
        if (null == mPluginCallback) {
            SDKNmtLog.err(TAG, "onInit mPluginCallback is null.");
            return;
        }
        mPluginCallback.onInit();
    }

    private void onUnInitV2(final int errorCode) {
        // Called from checkAuthorization while it holds the instance monitor, before
        // releaseCallback clears the field.
        if (null == mPluginCallback) {
            SDKNmtLog.err(TAG, "onUnInit mPluginCallback is null.");
            return;
        }
        mPluginCallback.onUnInit(errorCode);
    }

    private void onBitmapTranslationResult(final ImageResponse rsp) {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onTextTranslationResult mPluginCallback is null.");
                return;
            }

            // The image response is passed to the client as received from the bitmap engine.
            mPluginCallback.onBitmapTranslationResult(rsp);
        }
    }

    private void onResult(final Bundle response) {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onResult mPluginCallback is null.");
                return;
            }

            // Carries the Bundle built by the text listener, with request_type 0 and the JSON
            // body.
            mPluginCallback.onResult(response);
        }
    }

    private void onSupport(final SupportResponse result) {
        synchronized (mPluginCallbackLock) {
            if (null == mPluginCallback) {
                SDKNmtLog.err(TAG, "onSupport mPluginCallback is null.");
                return;
            }
            try {
                // Shared by the text, voice, TTS and bitmap listeners, so every language list goes
                // to the one registered client.
                mPluginCallback.onSupport(result);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onSupport error");
            }
        }
    }

    private ITranslationPluginCallbackV2 getCallback() {
        // An unlocked read. Null means init never completed or the authorization check cleared the
        // client.
        return mPluginCallback;
    }

    private int checkParams(ITranslationPluginCallbackV2 callback) {
        // For example, startSpeechTranslation called before init returns 101 to the caller and
        // invokes no callback.
        if (callback == null) {
            SDKNmtLog.err(TAG, "checkParams input param callback is null.");
            return 120;
        }
        if (null == getCallback()) {
            SDKNmtLog.err(TAG, "checkParams Exception for unInit");
            return 101;
        }
        return 200;
    }
}

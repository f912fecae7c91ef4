/*
 * Wraps a remote TTS engine for the calling app. It binds to a system plugin service, fetches the
 * TTS binder for the plugin id chosen by the constructor's flag, and forwards speak, init, release
 * and query calls to it. Most public methods check isBind(), which becomes true only after
 * TtsMulConnection.onServiceConnected stores the ITtsService. Callers must therefore call
 * bindTtsService and wait for event 10 tagged with method_id 1000; until then those methods give
 * 101, false, -1 or an empty string. Remote results and local status events both reach the
 * caller's TtsCallback through LocalTtsCallback, and sendCallback wraps status codes in an onEvent
 * bundle keyed by "method_id". For the intent-based API, doInit(Intent) must store a non-empty
 * language before doSpeak(String, Intent) will run, and either doRelease clears that language
 * again.
 */
package com.huawei.hiai.tts.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.pdk.interfaces.tts.ITtsListener;
import com.huawei.hiai.pdk.interfaces.tts.ITtsService;
import com.huawei.hiai.pdk.interfaces.tts.InitParams;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.tts.utils.ReflectUtil;
import com.huawei.hiai.tts.utils.SystemPropertyUtil;
import com.huawei.hiai.tts.utils.TLog;
import com.huawei.hiai.tts.utils.TtsSharedProperty;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * TTS服务端单插件实现类
 */
public class TTSAPIMulService implements ITts {
    /**
     * Put by modifySession in place of a "session" extra that is present but empty, before
     * doSpeakAS receives the intent.
     */
    private static final String DEFAULT_SESSION_STR = "{}";

    /**
     * Static, so the synchronized blocks in bindTtsService, destroy, both doInit and both
     * doRelease methods serialize across every instance in the process, not just within this one.
     */
    private static final Object LOCK = new Object();

    private static final String TAG = "TTSAPIMulService";

    /**
     * Provider authority queried by getPluginSupportFeatures through ContentResolver.call; the
     * feature queries go through it and not through the bound binder.
     */
    private static final String HIAI_TTS_ENGINE_PROVIDER_URI = "content://com.huawei.hiai.tts.feature";

    /**
     * Parsed once when the class loads and reused for every feature query.
     */
    private static final Uri URI_HIAI_TTS_ENGINE_PROVIDER = Uri.parse(HIAI_TTS_ENGINE_PROVIDER_URI);

    private static final String SPACE = " ";

    private static final String LANGUAGE_EN_US = "en_US";

    private static final String LANGUAGE_CN = "cn";

    /**
     * Service class bound by bindToHiaiService; its binder is read as an IPluginService, which
     * hands out the per-plugin TTS binder in bindRomTtsPlugin.
     */
    private static final String HIAI_FRAME_NAME = "com.huawei.hiai.plugin.PluginService";

    /**
     * Codes substituted by convertLangugageType outside the oversea case: "cn" or "zh" become "0",
     * and "en" or "en_US" become "1".
     */
    private static final String CONVERT_LANGUAGE_CN = "0";

    private static final String CONVERT_LANGUAGE_EN = "1";

    /**
     * Queue size meaning the text went out as a single utterance; isSpeakEnd treats any finish as
     * final at this size.
     */
    private static final int NO_NEED_SPLIT_LEN = 1;

    private static final String EMPTY_STRING = "";

    /**
     * Returned by parseVersionCode when no tts split is found, and by getQueueSize when no
     * TtsSpeakAbility exists; isSpeakEnd treats a negative size as final.
     */
    private static final int INVALID_INT_VALUE = -1;

    /**
     * Set by bindTtsService, and again on reconnection, in auto mode and cleared on disconnect; null
     * in every other mode.
     */
    private TtsSpeakAbility mTtsSpeakAbility;

    /**
     * TTS回调监听
     */
    private final LocalTtsCallback mLocalTtsCallback = new LocalTtsCallback();

    /**
     * Context对象
     */
    private Context mContext;

    /**
     * 调用方回调实例
     */
    private final TtsCallback mInvokerCallback;

    /**
     * TTS服务
     */
    private Optional<ITtsService> mOptTtsService = Optional.empty();

    /**
     * TTS服务连接对象
     */
    private Optional<TtsMulConnection> mOptConnection = Optional.empty();

    /**
     * TTS服务类型
     */
    private int mPlugin = 524288; // 默认TTS插件

    /**
     * 是否需要自适应调用
     */
    private boolean isAutoInvoke = false;

    /**
     * 调用方传入的utterenceId
     */
    private String mOriginUtteranceId = EMPTY_STRING;

    /**
     * 调用方传入的语言
     */
    private String mOriginLanguage = EMPTY_STRING;

    /**
     * 构造函数
     *
     * @param context       活动上下文
     * @param ttsListener   TTS回调
     * @param pluginVersion 插件版本参数
     */
    public TTSAPIMulService(Context context, TtsCallback ttsListener, int pluginVersion) {
        // Shared properties are initialised from the context first, before logging or plugin
        // selection.
        TtsSharedProperty.getInstance().doInit(context);
        TLog.i(TAG, "TTSAPIMulService create tts sdk version: 14.1.7.210"
                + ", flag: " + pluginVersion);
        // Replaced again by connectToService; unbindConnection, destroy, getPluginSupportFeatures
        // and parseVersionCode all read it.
        mContext = context;
        mInvokerCallback = ttsListener;
        // Sets mPlugin and isAutoInvoke once. onServiceConnected reads mPlugin to pick the binder,
        // so the flag decides the engine for the whole life of this object.
        setPluginFlag(pluginVersion);
    }

    /**
     * V1 stops through doSpeakStop. V2 needs the caller's intent and sends -100 with no remote
     * call when it is null. Status goes out with method_id 1005: 100 after the remote call
     * returns, 102 on RemoteException.
     */
    private void doSpeakStopWithService(boolean isV2, Intent intent, ITtsService ttsService) {
        try {
            if (!isV2) {
                ttsService.doSpeakStop(mLocalTtsCallback);
                sendCallback(100, 1005);
            } else if (intent == null) {
                TLog.e(TAG, "doSpeakStopV2 intent is null");
                sendCallback(-100,
                        1005);
            } else {
                ttsService.doSpeakStopV2(intent, mLocalTtsCallback);
                sendCallback(100, 1005);
            }
        } catch (RemoteException failReason) {
            // Only the debug line carries the exception text; the error line stays generic.
            TLog.d(TAG, "doSpeakStop remoteException: " + failReason.getMessage());
            TLog.e(TAG, "doSpeakStop remoteException");
            sendCallback(102, 1005);
        }
    }

    /**
     * Sends 100 with method_id 1008 as soon as the remote call returns without a RemoteException,
     * and 102 otherwise.
     */
    private void downloadTargetEngineWithService(String engineName, ITtsService ttsService) {
        try {
            ttsService.downloadTargetEngine(engineName, mLocalTtsCallback);
            sendCallback(100,
                    1008);
        } catch (RemoteException err) {
            sendCallback(102,
                    1008);
        }
    }

    /**
     * Uses the same method_id 1008 as the single-engine download, so the caller cannot tell the
     * two apart from the event alone.
     */
    private void downloadTargetEnginesWithService(List engineName, ITtsService ttsService) {
        try {
            ttsService.downloadTargetEngines(engineName, mLocalTtsCallback);
            sendCallback(100,
                    1008);
        } catch (RemoteException err) {
            sendCallback(102,
                    1008);
        }
    }

    /**
     * A RemoteException becomes -1, the same value getSupportMaxLength gives when unbound.
     */
    private Long getSupportMaxLengthWithService(ITtsService ttsService) {
        try {
            return ttsService.getSupportMaxLength(mLocalTtsCallback);
        } catch (RemoteException e) {
            TLog.e(TAG, "getSupportMaxLength RemoteException");
            return (long) -1;
        }
    }

    /**
     * Empty string on RemoteException; doSpeakOldIntf passes that result to compareVersion when it
     * decides whether to call setLanguageType.
     */
    private String getVersionWithService(ITtsService ttsService) {
        try {
            return ttsService.getVersion(mLocalTtsCallback);
        } catch (RemoteException e) {
            TLog.e(TAG, "getVersion RemoteException");
            return "";
        }
    }

    /**
     * A RemoteException reads as a failed initialisation.
     */
    private Boolean initOnAppStartWithService(ITtsService ttsService) {
        try {
            return ttsService.initOnAppStart(mLocalTtsCallback);
        } catch (RemoteException e) {
            TLog.e(TAG, "initOnAppStart RemoteException");
            return Boolean.FALSE;
        }
    }

    /**
     * A RemoteException reads as the engine not existing, so a caller cannot tell a missing engine
     * from a broken link.
     */
    private Boolean isEngineExistWithService(String engineName, ITtsService ttsService) {
        try {
            return ttsService.isEngineExist(engineName, mLocalTtsCallback);
        } catch (RemoteException failReason) {
            TLog.e(TAG, "isEngineExist RemoteException");
            return Boolean.FALSE;
        }
    }

    /**
     * V1 asks isSpeaking. V2 needs an intent and answers false when it is null. A RemoteException
     * also answers false.
     */
    private Boolean isSpeakingWithService(boolean isV2, Intent intent, ITtsService ttsService) {
        try {
            if (!isV2) {
                return ttsService.isSpeaking(mLocalTtsCallback);
            } else if (intent == null) {
                TLog.e(TAG, "isSpeakingV2 intent is null");
                return Boolean.FALSE;
            } else {
                return ttsService.isSpeakingV2(intent, mLocalTtsCallback);
            }
        } catch (RemoteException failReason) {
            TLog.d(TAG, "isSpeaking remoteException: " + failReason.getMessage());
            TLog.e(TAG, "isSpeaking remoteException");
            return Boolean.FALSE;
        }
    }

    /**
     * Passes the remote result through unchanged; 102 stands for a RemoteException, the same code
     * the other int-returning wrappers use.
     */
    private Integer prepareWithService(Intent intent, ITtsService ttsService) {
        try {
            return ttsService.prepare(intent, mLocalTtsCallback);
        } catch (RemoteException failReason) {
            TLog.e(TAG, "prepare RemoteException");
            return 102;
        }
    }

    /**
     * Status goes out with method_id 1004: 100 after the remote call returns, 102 on
     * RemoteException.
     */
    private void setIsSaveTtsDataWithService(boolean isSaveTtsData, ITtsService ttsService) {
        try {
            ttsService.setIsSaveTtsData(isSaveTtsData, mLocalTtsCallback);
            sendCallback(100,
                    1004);
        } catch (RemoteException err) {
            sendCallback(102,
                    1004);
        }
    }

    /**
     * False on RemoteException, the same as a remote refusal.
     */
    private Boolean setLanguageTypeWithService(String language, ITtsService ttsService) {
        try {
            return ttsService.setLanguageType(language, mLocalTtsCallback);
        } catch (RemoteException err) {
            TLog.e(TAG, "setLanguageType RemoteException");
            return Boolean.FALSE;
        }
    }

    /**
     * False on RemoteException; the remote's own result is returned otherwise.
     */
    private Boolean setLogLevelWithService(int type, boolean isMain, ITtsService ttsService) {
        try {
            return ttsService.setLogLevel(type, isMain, mLocalTtsCallback);
        } catch (RemoteException err) {
            TLog.e(TAG, "setLogLevel RemoteException");
            return Boolean.FALSE;
        }
    }

    /**
     * False on RemoteException, the same as a remote refusal.
     */
    private Boolean setParamsWithService(InitParams initParams, ITtsService ttsService) {
        try {
            return ttsService.setParams(initParams, mLocalTtsCallback);
        } catch (RemoteException err) {
            TLog.e(TAG, "setParams RemoteException");
            return Boolean.FALSE;
        }
    }

    /**
     * 连接内部HiAI服务
     *
     * @param context 上下文
     * @param connection 连接对象
     * @return 是否连接成功
     */
    private Integer bindToHiaiService(Context context, TtsMulConnection connection) {
        // Explicit component intent; BIND_AUTO_CREATE lets the service be created if it is not
        // running.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.hiai",
                HIAI_FRAME_NAME));
        // A false return means no onServiceConnected will follow. Both optionals are cleared and 1
        // is returned, which bindTtsService forwards as the event value.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            TLog.w(TAG, "bind to recognition service failed");
            mOptConnection = Optional.empty();
            mOptTtsService = Optional.empty();
            return 1;
        }
        return 0;
    }

    /**
     * 构建InitParams对象
     *
     * @param bundle Bundle数据
     * @return InitParams对象
     */
    private InitParams buildInitParams(Bundle bundle) {
        // Copies only speed, volume and pitch, and each only when its key is present; absent keys
        // keep the InitParams defaults.
        InitParams initParams = new InitParams();
        if (bundle.containsKey("speed")) {
            initParams.setSpeed(bundle.getInt("speed"));
        }
        if (bundle.containsKey("volume")) {
            initParams.setVolume(bundle.getInt("volume"));
        }
        if (bundle.containsKey("pitch")) {
            initParams.setPitch(bundle.getInt("pitch"));
        }
        return initParams;
    }

    /**
     * False on RemoteException, which doSpeakOldIntf never sees because it calls setStreamType on
     * the service directly.
     */
    private Boolean setStreamTypeWithService(int streamType, ITtsService ttsService) {
        try {
            return ttsService.setStreamType(streamType, mLocalTtsCallback);
        } catch (RemoteException err) {
            TLog.e(TAG, "setStreamType RemoteException");
            return Boolean.FALSE;
        }
    }

    /**
     * 服务绑定
     *
     * @param context 上下文
     * @return 绑定结果
     */
    private int connectToService(Context context) {
        // A null context returns 1 and leaves the existing connection and service as they are.
        TLog.i(TAG, "connectToService");
        if (context == null) {
            TLog.w(TAG, "connectToService context is null");
            return 1;
        }
        // Any previous connection is unbound first, which also clears the service, so at most one
        // connection is held at a time.
        mOptConnection.ifPresent(this::unbindConnection);
        mContext = context;
        // 连接服务
        mOptConnection = Optional.of(new TtsMulConnection());
        // Zero only means bindService accepted the request; the service becomes usable later, in
        // onServiceConnected.
        return mOptConnection.map(ttsMulConnection ->
                bindToHiaiService(context, ttsMulConnection)).orElse(1);
    }

    /**
     * Two-step mapping: category name to an enum value, then that value to the device type written
     * into InitParams. Example: "pad" gives 3 and then 3, "sportWatch" gives 6 and then 0, and an
     * unknown name gives -1 and then 0. An empty or null category returns 0 without entering the
     * switch.
     */
    private int convertDeviceType(String deviceCategory) {
        TLog.i(TAG, "deviceCategory is " + deviceCategory);
        int deviceType = 0;
        if (!TextUtils.isEmpty(deviceCategory)) {
            int enumInt = -1;
            switch (deviceCategory) {
                case "phone":
                    enumInt = 0;
                    break;
                case "pad":
                    enumInt = 3;
                    break;
                case "hd":
                    enumInt = 4;
                    break;
                case "mhd":
                case "speaker":
                    enumInt = 1;
                    break;
                case "intelligentWatch":
                    enumInt = 5;
                    break;
                case "sportWatch":
                    enumInt = 6;
                    break;
                default:
                    break;
            }
            deviceType = getDeviceType(enumInt);
            TLog.i(TAG, "convertDeviceType is " + deviceType);
        }
        return deviceType;
    }

    /**
     * Only 1 and 2 collapse to 1, while 3 and 4 pass through unchanged; every other value,
     * including 0, 5, 6 and -1, gives 0.
     */
    private int getDeviceType(int enumInt){
        int deviceType = 0;
        switch (enumInt) {
            case 0:
                break;
            case 1:
            case 2:
                deviceType = 1;
                break;
            case 3:
                deviceType = 3;
                break;
            case 4:
                deviceType = 4;
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                break;
        }
        return deviceType;
    }

    /**
     * Builds InitParams for the older doInit path from intent extras. A null intent or null extras
     * gives an InitParams with nothing set.
     */
    private InitParams convertFromIntent(Intent intent) {
        InitParams initParams = new InitParams();
        if (intent == null) {
            return initParams;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return initParams;
        }
         if (bundle.containsKey("ak")) {
             initParams.setAccessKey(bundle.getString("ak"));
         }
        if (bundle.containsKey("sk")) {
            initParams.setSecretKey(bundle.getString("sk"));
        }
        if (bundle.containsKey("ttsMode")) {
            initParams.setTtsMode(bundle.getInt("ttsMode"));
        }
        if (bundle.containsKey("deviceId")) {
            initParams.setDeviceId(bundle.getString("deviceId"));
        }
        if (bundle.containsKey("deviceType")) {
            initParams.setDeviceType(bundle.getInt("deviceType"));
        }
        // Runs after the deviceType key, so when both keys are present the value from
        // deviceCategory wins.
        if (bundle.containsKey("deviceCategory")) {
            String category = bundle.getString("deviceCategory");
            initParams.setDeviceType(convertDeviceType(category));
        }
        if (bundle.containsKey("speaker")) {
            initParams.setSpeaker(bundle.getInt("speaker"));
        }
        if (bundle.containsKey("deviceName")) {
            initParams.setDeviceName(bundle.getString("deviceName"));
        }
        if (bundle.containsKey("osVersion")) {
            initParams.setOsVersion(bundle.getString("osVersion"));
        }
        if (bundle.containsKey("romVersion")) {
            initParams.setRomVersion(bundle.getString("romVersion"));
        }
        return initParams;
    }

    /**
     * The bundle's "language" is used when present and non-empty, otherwise mOriginLanguage from
     * doInit(Intent). Example on a non-oversea build: "zh" becomes "0", "en_US" becomes "1", and
     * "fr" passes through unchanged.
     */
    private String convertLangugageType(Bundle bundle) {
        String lanType = "";
        if (bundle != null && bundle.containsKey("language")) {
            lanType = bundle.getString("language");
        }
        TLog.i(TAG, "before convert, lanType is " + lanType);
        if (TextUtils.isEmpty(lanType)) {
            TLog.i(TAG, "lanType is empty, use origin language");
            lanType = mOriginLanguage;
        }
        // Oversea builds skip the code substitution and send the language string as given.
        if (SystemPropertyUtil.isOversea()) {
            return lanType;
        }
        if (lanType.equalsIgnoreCase("cn") || lanType.equalsIgnoreCase("zh")) {
            lanType = CONVERT_LANGUAGE_CN;
        }
        // Checked after the Chinese codes; a value already replaced by "0" cannot match here.
        if (lanType.equalsIgnoreCase("en") || lanType.equalsIgnoreCase("en_US")) {
            lanType = CONVERT_LANGUAGE_EN;
        }
        TLog.i(TAG, "after convert lanType is " + lanType);
        return lanType;
    }

    /**
     * 102 on RemoteException; otherwise the remote's own code is returned.
     */
    private Integer deleteTargetEngineWithService(Intent intent, ITtsService ttsService) {
        try {
            return ttsService.deleteTargetEngine(intent, mLocalTtsCallback);
        } catch (RemoteException failReason) {
            TLog.e(TAG, "deleteTargetEngine RemoteException");
            return 102;
        }
    }

    /**
     * Chooses between the older InitParams init and the intent-based doInitAS. Any exception is
     * turned into a status code instead of reaching the caller.
     */
    private int doInitInner(Intent intent, ITtsService ttsService) {
        try {
            // In auto mode on non-oversea builds, the speak helper reads its version setting
            // first, but only if bindTtsService or a reconnect created it.
            if (isAutoInvoke) {
                if (!SystemPropertyUtil.isOversea()) {
                    Optional<TtsSpeakAbility> optInstance = Optional.ofNullable(mTtsSpeakAbility);
                    if (optInstance.isPresent()) {
                        optInstance.ifPresent(TtsSpeakAbility::getVersionSetting);
                    }
                }
                // Auto mode with plugin 524288 uses the older pair: initOnAppStart, whose result
                // is only logged, then doInit with InitParams converted from the intent. The
                // boolean result maps to 100 or -112.
                if (mPlugin == 524288) {
                    TLog.i(TAG, "copyEngineResult = " + ttsService.initOnAppStart(mLocalTtsCallback));
                    boolean result = ttsService.doInit(convertFromIntent(intent),
                            mLocalTtsCallback);
                    return result ? 100 : -112;
                }
            }

            // Every other case, including auto mode with any other plugin, adds the optional
            // sampleRate extra and then calls doInitAS.
            this.setSampleRateIfNeed(intent);

            return ttsService.doInitAS(intent, mLocalTtsCallback);
        } catch (RemoteException err) {
            TLog.e(TAG, "doInit RemoteException");
            return 102;
        } catch (Exception err) {
            TLog.e(TAG, "doInit " + err.getClass().getCanonicalName());
            TLog.d(TAG, "doInit exception msg: " + err.getLocalizedMessage());
            return 103;
        }
    }

    private void doReleaseInner(Intent intent, boolean isV2) {
        // Cleared before the bind check, so even an unbound release requires a fresh
        // doInit(Intent) before doSpeak(String, Intent) will run again.
        mOriginLanguage = EMPTY_STRING;
        if (!isBind()) {
            TLog.e(TAG, "doRelease service unbind");
            // Unbound is reported as event 101 with method_id 1006, and no remote call is made.
            sendCallback(101,
                    1006);
            return;
        }
        mOptTtsService.ifPresent(service -> doReleaseWithService(isV2, intent, service));
    }

    /**
     * Replays the intent's settings through the separate remote setters before speaking, and stops
     * at the first failure. It returns -100 when there are no extras, -109 when setParams gives
     * false and -110 when setStreamType gives false.
     */
    private int doSpeakOldIntf(ITtsService ttsService, String text, Intent intent) throws RemoteException {
        TLog.i(TAG, "doSpeakOldIntf");
        if (intent == null  || intent.getExtras() == null) {
            TLog.i(TAG, "doSpeakOldIntf params intent is null");
            return -100;
        }
        Bundle bundle = intent.getExtras();
        boolean setParamsResult = ttsService.setParams(buildInitParams(bundle), mLocalTtsCallback);
        if (!setParamsResult) {
            TLog.i(TAG, "setParamsResult false");
            return -109;
        }

        boolean setStreamResult = true;
        // Stream type is optional; without the key the step counts as a success.
        if (bundle.containsKey("streamType")) {
            setStreamResult = ttsService.setStreamType(bundle.getInt(
                    "streamType"), mLocalTtsCallback);
        }
        if (!setStreamResult) {
            TLog.i(TAG, "setStreamResult false");
            return -110;
        }

        // 插件版本10.0.2.104起才支持setLanguageType
        String pluginVersion = getVersion();
        TLog.i(TAG, "pluginVersion is " + pluginVersion);
        // setLanguageType is called only when compareVersion accepts the plugin version against
        // that threshold. Its boolean result is ignored, so a refusal does not stop the speak.
        if (SystemPropertyUtil.compareVersion(pluginVersion, "10.0.2.104")) {
            ttsService.setLanguageType(convertLangugageType(bundle), mLocalTtsCallback);
        } else {
            TLog.i(TAG, "setLanguageType method not exits");
        }

        // An SSML text type is only logged; the speak below still proceeds.
        if (bundle.containsKey("textType") &&
                "ssml".equals(bundle.getString("textType"))) {
            TLog.e(TAG, "old interface not support ssml type");
        }

        String currUtteranceId = null;
        if (bundle.containsKey("utteranceId")) {
            currUtteranceId = bundle.getString("utteranceId");
        }
        // A missing or empty utteranceId gets a random UUID. The id used is kept in
        // mOriginUtteranceId so onSpeechFinish can compare the ids of split segments with it.
        if (TextUtils.isEmpty(currUtteranceId)) {
            currUtteranceId = UUID.randomUUID().toString();
        }
        mOriginUtteranceId = currUtteranceId;
        return invokeOldIntfLogic(ttsService, text, currUtteranceId);
    }

    private void doSpeakStopInner(Intent intent, boolean isV2) {
        // Unbound is reported as event 101 with method_id 1005, and no remote call is made.
        if (!isBind()) {
            TLog.e(TAG, "doSpeakStop service unbind");
            sendCallback(101, 1005);
            return;
        }
        mOptTtsService.ifPresent(service -> doSpeakStopWithService(isV2, intent, service));
    }

    /**
     * 服务解绑
     *
     * @param connection 连接对象
     */
    private void unbindConnection(TtsMulConnection connection) {
        try {
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered. It is caught so the optionals below are still cleared.
            mContext.unbindService(connection);
        } catch (IllegalArgumentException err) {
            TLog.d(TAG, "destroy unbindService exception: " + err.getMessage());
            TLog.e(TAG, "destroy unbindService exception");
        }
        // Both are cleared whether or not unbinding succeeded, so isBind() is false afterwards.
        mOptTtsService = Optional.empty();
        mOptConnection = Optional.empty();
    }

    /**
     * 选择普线框架插件TTS
     */
    private void flagTtsAsPlugin() {
        // Fixed plugin 525312 with auto mode off, so the speak and init paths always use the
        // intent-based AS calls.
        isAutoInvoke = false;
        mPlugin = 525312;
    }

    /**
     * 选择普线框架手机TTS
     */
    private void flagTtsPlugin() {
        // Fixed plugin 524288 with auto mode off. Speaking still uses doSpeakAS, because only auto
        // mode routes this plugin through the older interface.
        isAutoInvoke = false;
        mPlugin = 524288;
    }

    /**
     * 选择自动自适应
     */
    private void flagTtsPluginAuto() {
        // Auto mode picks the plugin from the device. Oversea builds use 524288. Otherwise 525312
        // is used when the TtsStringUtil device check passes; failing that, 524288 when the system
        // version code is below 1100 and 525312 from 1100 up.
        isAutoInvoke = true;
        if (SystemPropertyUtil.isOversea()) {
            TLog.i(TAG, "oversea");
            mPlugin = 524288;
        } else {
            if (TtsStringUtil.isHonorStr()) {
                TLog.i(TAG, "honor device");
                mPlugin = 525312;
            } else {
                if (SystemPropertyUtil.getEMUIVersionCode() < 1100) {
                    TLog.i(TAG, "TTS_PLUGIN_ID");
                    mPlugin = 524288;
                } else {
                    TLog.i(TAG, "TTS_AS_PLUGIN_ID");
                    mPlugin = 525312;
                }
            }
        }
    }

    /**
     * 选择talkback框架插件
     */
    private void flagTtsTalkbackPlugin() {
        // Fixed plugin 526336 with auto mode off; it is handled like any non-auto plugin on the
        // speak and init paths.
        isAutoInvoke = false;
        mPlugin = 526336;
    }

    /**
     * Reads a static-style int constant by reflection and returns -1 when the field cannot be
     * found. parseVersionCode uses the result as a bit mask.
     */
    private int getConstant(Class<?> cls, Object object, String fieldName) {
        Optional<?> optField = ReflectUtil.getField(cls, fieldName);
        Field field = (Field) optField.orElse(null);
        if (field == null) {
            return -1;
        } else {
            return ReflectUtil.getFieldInt(object, field);
        }
    }

    /**
     * Reads the init language from the extras and gives an empty string when the intent, its
     * extras or the key is missing; doInit(Intent) rejects that empty result.
     */
    private String getLanFromInitIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("language")) {
                return bundle.getString("language");
            }
        }
        return EMPTY_STRING;
    }

    /**
     * Looks up a method taking ApplicationInfo and invokes it by reflection. The result is
     * returned only if it is an int[]; an empty result or any other type gives defaultValue.
     */
    private int[] getSplitArray(Class<?> cls, Object applicationInfoEx, String methodName, ApplicationInfo info, int[] defaultValue) {
        Optional<?> optMethod = ReflectUtil.getMethod(cls, methodName, ApplicationInfo.class);
        Method method = (Method) optMethod.orElse(null);
        Optional<?> result = ReflectUtil.invoke(applicationInfoEx, method, info);
        Object intArray = result.orElse(null);
        return intArray instanceof int[] ? (int[]) intArray : defaultValue;
    }

    private void doBatchSpeakWithService(List text, String language, ITtsService ttsService) {
        try {
            // sessionStr from doBatchSpeak arrives here as the remote call's second argument.
            ttsService.doBatchSpeak(text, language, mLocalTtsCallback);
            // Status goes out with method_id 1002: 100 after the remote call returns, 102 on
            // RemoteException.
            sendCallback(100,
                    1002);
        } catch (RemoteException err) {
            sendCallback(102,
                    1002);
        }
    }

    private int invokeOldIntfLogic(ITtsService ttsService, String text, String currUtteranceId) throws RemoteException {
        TLog.i(TAG, "invokeOldIntfLogic");
        // 长文本处理：超过512字符时交由TtsSpeakAbility分段播放
        if (text != null && text.length() > 512 && !SystemPropertyUtil.isOversea()) {
            Optional.ofNullable(mTtsSpeakAbility).ifPresent(speakAbility -> {
                speakAbility.resetQueueSize();
                speakAbility.doTextSpeak(text, currUtteranceId);
            });
        } else {
            // Shorter texts set the queue size to 1, so isSpeakEnd lets the single finish through,
            // and are then spoken directly.
            Optional.ofNullable(mTtsSpeakAbility).ifPresent(speakAbility -> {
                speakAbility.setQueueSize(1);
            });
            ttsService.doSpeak(text, currUtteranceId, mLocalTtsCallback);
        }
        // Returns 100 once the speak is handed off; failures after this point come only through
        // the callback.
        return 100;
    }

    /**
     * Asks the provider about one name placed in "featureNames" and reads the boolean stored under
     * that same name. An empty name, an empty reply or a missing key gives false, because
     * Bundle.getBoolean defaults to false.
     */
    private boolean isPluginSupportFeature(String feature) {
        if (TextUtils.isEmpty(feature)) {
            TLog.i(TAG, "isPluginSupportFeature featureName is null or empty");
            return false;
        }
        Bundle params = new Bundle();
        String[] names = new String[]{feature};
        params.putStringArray("featureNames", names);
        boolean supported = false;
        Optional<Bundle> optResult = getPluginSupportFeatures(params);
        if (optResult.isPresent()) {
            supported = optResult.get().getBoolean(feature);
        }
        TLog.i(TAG, feature + " = " + supported);
        return supported;
    }

    /**
     * Decides whether a finished utterance is the last segment of a split text. Segments are
     * matched as the origin id followed by their index, and num is the queue size.
     */
    private boolean isSpeakEnd(String originUtteranceId, String utteranceId, int num) {
        TLog.i(TAG, "splitNum = " + num +
                ", utteranceId = " + utteranceId +
                ", originUtteranceId = " + originUtteranceId);
        // A negative size, including -1 from getQueueSize when no helper exists, lets the finish
        // through.
        if (num < 0) {
            TLog.e(TAG, "splitNum illegal");
            return true;
        }
        if (num == NO_NEED_SPLIT_LEN) {
            TLog.i(TAG, "only one");
            return true;
        }
        if (TextUtils.isEmpty(utteranceId)) {
            TLog.i(TAG, "isSpeakEnd utteranceId is empty");
            return true;
        }
        // The unsplit id itself, or an id with a different prefix, is treated as final and always
        // forwarded.
        if (utteranceId.equals(originUtteranceId)) {
            return true;
        }
        if (!utteranceId.startsWith(originUtteranceId)) {
            return true;
        }

        // Example: origin "abc" and num 3. For "abc0" and "abc1" the second part is "0" or "1",
        // which does not match "2", so only "abc2" returns true.
        String firstPart = String.valueOf(num - 1);
        String secondPart = utteranceId.substring(originUtteranceId.length());
        TLog.i(TAG, "first part is " + firstPart + ", second part is " + secondPart);
        return firstPart.equals(secondPart);
    }

    private boolean isSpeakingInner(Intent intent, boolean isV2) {
        // Unbound answers false with no remote call, the same as not speaking.
        if (!isBind()) {
            TLog.e(TAG, "isSpeaking service unbind");
            return false;
        }
        return mOptTtsService.map(service -> isSpeakingWithService(isV2, intent, service)).orElse(Boolean.FALSE);
    }

    /**
     * False on RemoteException, the same as a remote refusal.
     */
    private Boolean doInitWithService(InitParams initParams, ITtsService ttsService) {
        try {
            return ttsService.doInit(initParams, mLocalTtsCallback);
        } catch (RemoteException err) {
            TLog.e(TAG, "doInit RemoteException");
            return Boolean.FALSE;
        }
    }

    /**
     * Delegates to doInitInner, which does the mode selection and all the exception handling.
     */
    private Integer doInitIntentWithService(Intent intent, ITtsService ttsService) {
        return doInitInner(intent, ttsService);
    }

    /**
     * TTS回调类
     */
    private class LocalTtsCallback extends ITtsListener.Stub {
        /**
         * Binder stub passed to every remote call and also used by sendCallback for local status.
         * Each event is forwarded only when the caller gave a callback, so with a null TtsCallback
         * all events are dropped.
         */
        @Override
        public void onError(String utteranceId, String error) throws RemoteException {
            if (mInvokerCallback != null) {
                mInvokerCallback.onError(utteranceId, error);
            }
        }

        @Override
        public void onEvent(int eventId, Bundle eventParam) throws RemoteException {
            if (mInvokerCallback != null) {
                mInvokerCallback.onEvent(eventId, eventParam);
            }
        }

        @Override
        public void onFinish(String utteranceId) throws RemoteException {
            if (mInvokerCallback != null) {
                mInvokerCallback.onFinish(utteranceId);
            }
        }

        @Override
        public void onFormatChange(String utteranceId, Bundle audioFormat) throws RemoteException {
            // Logs the whole audio format bundle before forwarding it.
            TLog.i(TAG, "onFormatChange audioFormat: " + audioFormat.toString());
            if (mInvokerCallback != null) {
                mInvokerCallback.onFormatChange(utteranceId, audioFormat);
            }
        }

        @Override
        public void onProgress(String utteranceId, byte[] audio, int audioLen) throws RemoteException {
            if (mInvokerCallback != null) {
                mInvokerCallback.onProgress(utteranceId, audio, audioLen);
            }
        }

        @Override
        public void onResultCode(int resultCode) throws RemoteException {
            if (mInvokerCallback != null) {
                mInvokerCallback.onResultCode(resultCode);
            }
        }

        @Override
        public void onSpeechFinish(String utteranceId) throws RemoteException {
            TLog.i(TAG, "enter onSpeechFinish");
            // Only auto mode on non-oversea builds with plugin 524288 can split text through
            // TtsSpeakAbility, so only there are segment finishes filtered and just the last one
            // forwarded.
            if (isAutoInvoke && !SystemPropertyUtil.isOversea() && (mPlugin == 524288)) {
                boolean isSpeakFinish = isSpeakEnd(mOriginUtteranceId, utteranceId, getQueueSize());
                TLog.i(TAG, "onSpeechFinish isSpeakEnd: " + isSpeakFinish);
                if (isSpeakFinish && mInvokerCallback != null) {
                    mInvokerCallback.onSpeechFinish(utteranceId);
                }
            } else {
                if (mInvokerCallback != null) {
                    mInvokerCallback.onSpeechFinish(utteranceId);
                }
            }
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException {
            if (mInvokerCallback != null) {
                mInvokerCallback.onSpeechProgressChanged(utteranceId, progress);
            }
        }

        @Override
        public void onSpeechStart(String utteranceId) throws RemoteException {
            if (mInvokerCallback != null) {
                mInvokerCallback.onSpeechStart(utteranceId);
            }
        }

        @Override
        public void onStart(String utteranceId) throws RemoteException {
            if (mInvokerCallback != null) {
                mInvokerCallback.onStart(utteranceId);
            }
        }

        /**
         * Reads the queue size that invokeOldIntfLogic or TtsSpeakAbility set; isSpeakEnd compares
         * it with the suffix of the finished utterance id.
         */
        private int getQueueSize() {
            if (mTtsSpeakAbility != null) {
                return mTtsSpeakAbility.getQueueSize();
            }
            TLog.e(TAG, "getQSize mTtsSpeakAbility is null");
            return INVALID_INT_VALUE;
        }
    }

    /**
     * 服务连接类
     */
    private class TtsMulConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // ServiceConnection callbacks arrive on the main thread. Any failure to get the TTS
            // binder is reported as event 11 with method_id 1000.
            TLog.i(TAG, "onServiceConnected");
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            try {
                bindRomTtsPlugin(pluginService);
            } catch (RemoteException err) {
                sendCallback(11, 1000);
                TLog.w(TAG, "onServiceConnected error");
            }
        }

        private void bindRomTtsPlugin(IPluginService pluginService) throws RemoteException {
            TLog.i(TAG, "bindRomTtsPlugin");
            // mPlugin selects which plugin binder is returned, so the flag given to the
            // constructor decides the engine used.
            final IBinder binder = pluginService.getSplitBinder(mPlugin);
            if (binder == null) {
                TLog.e(TAG, "iBinder = null");
                sendCallback(11, 1000);
                return;
            }
            // Storing the service here is what makes isBind() true for every other method.
            mOptTtsService = Optional.ofNullable(ITtsService.Stub.asInterface(binder));
            if (!mOptTtsService.isPresent()) {
                TLog.e(TAG, "mTtsService = null");
                sendCallback(11, 1000);
                return;
            }
            // Recreates the speak helper after a reconnect, because onServiceDisconnected sets it
            // to null; an instance made by bindTtsService is kept.
            if (isAutoInvoke && mTtsSpeakAbility == null) {
                mTtsSpeakAbility = new TtsSpeakAbility(TTSAPIMulService.this);
            }
            // Event 10 with method_id 1000 tells the caller the other methods are now usable.
            sendCallback(10, 1000);
            TLog.i(TAG, "onServiceConnected getBinder = " + mOptTtsService.orElse(null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service and the helper are dropped; mOptConnection is kept so destroy can
            // still unbind, and every call reports unbound until a reconnect.
            sendCallback(12, 1000);
            mOptTtsService = Optional.empty();
            mTtsSpeakAbility = null;
            TLog.d(TAG, "onServiceDisconnected - Success");
        }
    }

    /**
     * 绑定HiAI服务
     */
    public void bindTtsService() {
        // Connects only when no service is held. A rejected bindService sends its code, 1, as an
        // event with method_id 1000; otherwise the connection finishes later in
        // onServiceConnected.
        synchronized (LOCK) {
            TLog.i(TAG, "bindTtsService");
            if (!isBind()) {
                int result = connectToService(mContext);
                if (result != 0) {
                    sendCallback(result, 1000);
                    return;
                }
            }
            // In auto mode a new helper replaces any existing one on every call, even while the
            // connection is still pending.
            if (isAutoInvoke) {
                // 自适应新接口
                mTtsSpeakAbility = new TtsSpeakAbility(this);
            }
        }
    }

    /**
     * 检查插件版本是否和给定值兼容
     *
     * @param version 版本
     * @return 是否兼容
     */
    @Override
    public boolean checkServerVersion(int version) {
        TLog.i(TAG, "checkServerVersion");
        // Unbound answers false with no remote call, the same as an incompatible version.
        if (!isBind()) {
            TLog.e(TAG, "checkServerVersion service unbind");
            return false;
        }
        // A RemoteException also answers false.
        return mOptTtsService.map(service -> {
            try {
                return service.checkServerVersion(version);
            } catch (RemoteException err) {
                TLog.e(TAG, "checkServerVersion RemoteException");
                return Boolean.FALSE;
            }
        }).orElse(Boolean.FALSE);
    }

    /**
     * 删除指定的离线合成引擎
     *
     * @param intent Intent数据
     * @return 是否成功
     */
    @Override
    public int deleteTargetEngine(Intent intent) {
        TLog.i(TAG, "deleteTargetEngine");
        // Unbound gives 101 with no remote call.
        if (!isBind()) {
            TLog.e(TAG, "deleteTargetEngine service unbind");
            return 101;
        }
        return mOptTtsService.map(service -> deleteTargetEngineWithService(intent, service)).orElse(101);
    }

    /**
     * 释放HiAI服务
     */
    public void destroy() {
        synchronized (LOCK) {
            TLog.i(TAG, "destroy");

            // Returns early only when the context is null; otherwise any held connection is
            // unbound and both optionals are cleared.
            if (mContext == null) {
                TLog.i(TAG, "destroy context is null");
                return;
            }

            mOptConnection.ifPresent(this::unbindConnection);
        }
    }

    /**
     * 批量播放接口
     *
     * @param textSet    文本集合
     * @param sessionStr 配置信息
     */
    @Override
    public void doBatchSpeak(List<String> textSet, String sessionStr) {
        // 批量接口
        TLog.i(TAG, "doBatchSpeak");
        // Unbound is reported as event 101 with method_id 1002, and no remote call is made.
        if (!isBind()) {
            TLog.e(TAG, "doBatchSpeak service unbind");
            sendCallback(101, 1002);
            return;

        }
        mOptTtsService.ifPresent(service -> doBatchSpeakWithService(textSet, sessionStr, service));
    }

    /**
     * 初始化引擎
     *
     * @param initParams 配置参数
     * @return 是否成功
     */
    @Override
    public boolean doInit(InitParams initParams) {
        synchronized (LOCK) {
            TLog.i(TAG, "doInit(InitParams) tts sdk version: 14.1.7.210");
            // Unlike doInit(Intent), this does not set mOriginLanguage, so doSpeak(String, Intent)
            // still returns -108 afterwards.
            if (!isBind()) {
                TLog.e(TAG, "doInit service unbind");
                return false;
            }
            return mOptTtsService.map(service -> doInitWithService(initParams, service)).orElse(Boolean.FALSE);
        }
    }

    /**
     * 单独只进行合成的接口
     *
     * @param text       合成的文本
     * @param sessionStr 关联音色信息
     */
    @Override
    public void doOnlySynthesis(String text, String sessionStr) {
        TLog.i(TAG, "doOnlySynthesis");
        // Unbound is reported as event 101 with method_id 1007, and no remote call is made.
        if (!isBind()) {
            TLog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            sendCallback(101, 1007);
            return;
        }
        mOptTtsService.ifPresent(service -> doOnlySynthesisWithService(text, sessionStr, service));
    }

    /**
     * 进行TTS引擎功能释放
     */
    @Override
    public void doRelease() {
        synchronized (LOCK) {
            TLog.i(TAG, "doRelease");
            // The V1 release needs no intent; passing null with isV2 false never reaches the V2
            // null check.
            doReleaseInner(null, false);
        }
    }

    /**
     * 播放
     *
     * @param speakString 文本数据
     * @param sessionStr  传入的特殊配置信息
     */
    @Override
    public void doSpeak(String speakString, String sessionStr) {
        TLog.i(TAG, "doSpeak(text, text)");
        // Results are reported as events with method_id 1001 rather than a return value: 101 when
        // unbound, 100 or 102 after the remote call.
        if (!isBind()) {
            TLog.e(TAG, "doSpeak service unbind");
            sendCallback(101, 1001);
            return;
        }
        mOptTtsService.ifPresent(service -> doSpeakWithService(speakString, sessionStr, service));
    }

    /**
     * 长文本播放
     *
     * @param text       文本
     * @param sessionStr 配置信息
     */

    @Override
    public void doSpeakLongText(String text, String sessionStr) {
        TLog.i(TAG, "doSpeakLongText");
        // Unbound is reported as event 101 with method_id 1010, and no remote call is made.
        if (!isBind()) {
            TLog.e(TAG, "doSpeakLongText service unbind");
            sendCallback(101, 1010);
            return;
        }
        mOptTtsService.ifPresent(service -> doSpeakLongTextWithService(text, sessionStr, service));
    }

    /**
     * 只进行合成或缓存数据接口
     *
     * @param text          合成的文本
     * @param sessionStr    关联音色信息
     * @param isSaveTtsData 是否需要合成的缓存
     */
    @Override
    public void doSpeakOnlyPreDecode(String text, String sessionStr, int isSaveTtsData) {
        TLog.i(TAG, "doSpeakOnlyPreDecode");
        if (!isBind()) {
            TLog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            // Unbound is reported as event 101 with method_id 1003.
            sendCallback(101, 1003);
        }
        mOptTtsService.ifPresent(service -> doSpeakOnlyPreDecodeWithService(text, sessionStr, isSaveTtsData, service));
    }

    /**
     * 进行打断
     */
    @Override
    public void doSpeakStop() {
        TLog.i(TAG, "doSpeakStop");
        // V1 stop, needing no intent.
        doSpeakStopInner(null, false);
    }

    /**
     * 更新指定的离线合成引擎
     *
     * @param engineName 引擎名
     */
    @Override
    public void downloadTargetEngine(String engineName) {
        TLog.i(TAG, "downloadTargetEngine");

        // Unbound is reported as event 101 with method_id 1008, the same id used for the list
        // download.
        if (!isBind()) {
            TLog.e(TAG, "downloadTargetEngine service unbind");
            sendCallback(101, 1008);
            return;
        }
        mOptTtsService.ifPresent(service -> downloadTargetEngineWithService(engineName, service));
    }

    /**
     * 批量下载引擎
     *
     * @param engineNameList 引擎名链表
     */
    public void downloadTargetEngines(List<String> engineNameList) {
        TLog.i(TAG, "downloadTargetEngine");

        // Same unbound handling and method_id as downloadTargetEngine.
        if (!isBind()) {
            TLog.e(TAG, "downloadTargetEngine service unbind");
            sendCallback(101,
                    1008);
            return;
        }
        mOptTtsService.ifPresent(service -> downloadTargetEnginesWithService(engineNameList, service));
    }

    /**
     * 查询插件是否支持相关特性
     * @param params 请求参数
     * @return 特性查询结果
     */
    public Optional<Bundle> getPluginSupportFeatures(Bundle params) {
        TLog.i(TAG, "enter getPluginSupportFeatures");
        // Needs no bound service, because it goes through the content provider rather than the
        // binder.
        if (params == null) {
            TLog.d(TAG, "getPluginSupportFeatures params bundle is null");
            return Optional.empty();
        }
        Bundle result;
        try {
            // An unknown provider or a missing permission surfaces as IllegalArgumentException or
            // SecurityException and gives an empty Optional, as does a null reply.
            result = mContext.getContentResolver().call(URI_HIAI_TTS_ENGINE_PROVIDER,
                    "checkFeatures", "", params);
        }
        catch(IllegalArgumentException | SecurityException err) {
            TLog.e(TAG, "getPluginSupportFeatures method not supported or insufficient permission " +
                    err.getMessage());
            return Optional.empty();
        }
        return Optional.ofNullable(result);
    }

    /**
     * 查询TTS输入文本长度限制
     *
     * @return 最大文本长度
     */
    @Override
    public long getSupportMaxLength() {
        TLog.i(TAG, "getSupportMaxLength");
        // Unbound gives -1, which the caller cannot tell apart from a RemoteException.
        if (!isBind()) {
            TLog.e(TAG, "getSupportMaxLength service unbind");
            return -1;
        }
        return mOptTtsService.map(service -> getSupportMaxLengthWithService(service)).orElse((long) -1);
    }

    /**
     * 获取版本号
     *
     * @return TTS版本号
     */
    @Override
    public String getVersion() {
        // Unbound gives an empty string, which doSpeakOldIntf passes on to its version check.
        if (!isBind()) {
            TLog.e(TAG, "service unbind, get version from framework");
            return "";
        }
        return mOptTtsService.map(service -> getVersionWithService(service)).orElse("");
    }

    /**
     * 获取versionCode版本号
     *
     * @return versionCode版本号
     */
    @Override
    public int getVersionCode() {
        // Reads the installed package's split metadata instead of asking the bound service, so it
        // works while unbound.
        return parseVersionCode();
    }

    /**
     * 初始化文件
     *
     * @return 初始化结果
     */
    @Override
    public boolean initOnAppStart() {
        TLog.i(TAG, "initOnAppStart");
        // Unbound answers false with no remote call.
        if (!isBind()) {
            TLog.e(TAG, "initOnAppStart service unbind");
            return false;
        }
        return mOptTtsService.map(service -> initOnAppStartWithService(service)).orElse(Boolean.FALSE);
    }

    /**
     * 判断TTS自动调用服务是否绑定
     *
     * @return 绑定服务是否成功
     */
    public boolean isBind() {
        // True from the moment onServiceConnected stores the ITtsService; false before that, after
        // a disconnect, after destroy and after a rejected bind.
        if (mOptTtsService.isPresent()) {
            return true;
        }
        TLog.i(TAG, "mTtsService is unbind.");
        return false;
    }

    /**
     * 判断指定的离线合成引擎是否存在
     *
     * @param engineName 引擎名
     * @return 是否存在
     */
    @Override
    public boolean isEngineExist(String engineName) {
        TLog.i(TAG, "isEngineExist");
        // Unbound answers false with no remote call, the same as a missing engine.
        if (!isBind()) {
            TLog.e(TAG, "isEngineExist service unbind");
            return false;
        }
        return mOptTtsService.map(service -> isEngineExistWithService(engineName, service)).orElse(Boolean.FALSE);
    }

    /**
     * 查询插件是否支持Huanyu引擎
     * @return Boolean值
     */
    public boolean isHuanYuEngine() {
        TLog.i(TAG, "enter isHuanyuEngine");
        // Provider feature query by name; it needs no bound service.
        return isPluginSupportFeature("supportHuanyuEngine");
    }

    /**
     * 当前是否正在朗读
     *
     * @return 是否正在朗读
     */
    @Override
    public boolean isSpeaking() {
        TLog.i(TAG, "isSpeaking");
        // V1 query, needing no intent.
        return isSpeakingInner(null, false);
    }

    /**
     * 查询插件是否支持调整合成语速参数
     * @return Boolean值
     */
    public boolean isSupportCompressRate() {
        TLog.i(TAG, "enter isSupportCompressRate");
        // Provider feature query by name, made fresh on each call.
        return isPluginSupportFeature("supportCompressRate");
    }

    /**
     * 查询插件是否支持多实例功能
     * @return Boolean值
     */
    public boolean isSupportMultiInstance() {
        TLog.i(TAG, "enter isSupportMultiInstance");
        // Provider feature query by name, made fresh on each call.
        return isPluginSupportFeature("supportMultiInstance");
    }

    /**
     * 查询插件是否支持不同的音色
     * @return Boolean值
     */
    public boolean isSupportMultiSpeaker() {
        TLog.i(TAG, "enter isSupportMultiSpeaker");
        // Provider feature query by name, made fresh on each call.
        return isPluginSupportFeature("supportMultiSpeaker");
    }

    /**
     * 查询插件是否支持24K采样率输出
     * @return Boolean值
     */
    public boolean isSupportSampleRate() {
        TLog.i(TAG, "enter isSupportSampleRate");
        // setSampleRateIfNeed calls this before every doInitAS and doSpeakAS, so each of those
        // costs one provider query.
        return isPluginSupportFeature("supportSampleRate");
    }

    /**
     * 播放终端和编码的资源限制
     *
     * @param preDecodeIntent 配置信息
     * @return 当前设备支持的播放能力
     */
    @Override
    public int prepare(Intent preDecodeIntent) {
        TLog.i(TAG, "prepare");
        // Unbound gives 101 with no remote call.
        if (!isBind()) {
            TLog.e(TAG, "prepare service unbind");
            return 101;
        }
        return mOptTtsService.map(service -> prepareWithService(preDecodeIntent, service)).orElse(101);
    }

    @Override
    public void setIsSaveTtsData(boolean isSaveTtsData) {
        TLog.i(TAG, "setIsSaveTtsData");
        // Unbound is reported as event 101 with method_id 1004, and no remote call is made.
        if (!isBind()) {
            TLog.e(TAG, "setIsSaveTtsData service unbind");
            sendCallback(101, 1004);
            return;
        }
        mOptTtsService.ifPresent(service -> setIsSaveTtsDataWithService(isSaveTtsData, service));
    }

    /**
     * 设置language
     * @param language 设置的语言
     * @return Boolean值
     */
    @Override
    public boolean setLanguageType(String language) {
        TLog.i(TAG, "setLanguageType");
        // Unbound answers false with no remote call.
        if (!isBind()) {
            TLog.e(TAG, "setLanguageType service unbind");
            return false;
        }
        return mOptTtsService.map(service -> setLanguageTypeWithService(language, service)).orElse(Boolean.FALSE);
    }

    /**
     * 根据当前的调试级别设置TTS SDK的日志级别
     *
     * @param type   日志级别
     * @param isMain 是否主系统进程
     * @return 设置结果，true表示成功，false表示失败。
     */
    @Override
    public boolean setLogLevel(int type, boolean isMain) {
        TLog.i(TAG, "setLogLevel");
        // Unbound answers false with no remote call.
        if (!isBind()) {
            TLog.e(TAG, "setLogLevel service unbind");
            return false;
        }
        return mOptTtsService.map(service -> setLogLevelWithService(type, isMain, service)).orElse(Boolean.FALSE);
    }

    /**
     * 设置参数
     *
     * @param initParams 配置参数
     * @return 是否成功
     */
    @Override
    public boolean setParams(InitParams initParams) {
        TLog.i(TAG, "setParams");
        // Unbound answers false with no remote call.
        if (!isBind()) {
            TLog.e(TAG, "setParams service unbind");
            return false;
        }
        return mOptTtsService.map(service -> setParamsWithService(initParams, service)).orElse(Boolean.FALSE);
    }

    /**
     * 设置StreamType
     *
     * @param streamType 播放通道
     * @return 设置结果
     */
    @Override
    public boolean setStreamType(int streamType) {
        TLog.i(TAG, "setStreamType");
        // Unbound answers false with no remote call.
        if (!isBind()) {
            TLog.e(TAG, "setStreamType service unbind");
            return false;
        }
        return mOptTtsService.map(service -> setStreamTypeWithService(streamType, service)).orElse(Boolean.FALSE);
    }

    /**
     * 进行打断
     *
     * @param intent 配置信息
     */
    @Override
    public void doSpeakStop(Intent intent) {
        TLog.i(TAG, "doSpeakStopV2");
        // V2 stop: a null intent sends -100 with method_id 1005 instead of calling the service.
        doSpeakStopInner(intent, true);
    }

    /**
     * 判断是否正在播放
     *
     * @param intent 配置信息
     * @return 是否正在播放
     */
    @Override
    public boolean isSpeaking(Intent intent) {
        TLog.i(TAG, "isSpeakingV2");
        // V2 query: a null intent answers false without a remote call.
        return isSpeakingInner(intent, true);
    }

    /**
     * 进行TTS引擎功能释放
     *
     * @param intent 配置信息
     */
    @Override
    public void doRelease(Intent intent) {
        synchronized (LOCK) {
            TLog.i(TAG, "doReleaseV2");
            // V2 release: a null intent sends -100 with method_id 1006, but the stored language is
            // cleared either way.
            doReleaseInner(intent, true);
        }
    }

    /**
     * 播放
     *
     * @param text   文本数据
     * @param intent 传入的特殊配置信息
     * @return 播放结果
     */
    @Override
    public int doSpeak(String text, Intent intent) {
        // 新接口使用String型text
        TLog.i(TAG, "doSpeak(text, intent)");
        if (!isBind()) {
            TLog.e(TAG, "doSpeak service unbind");
            return 101;
        }
        // mOriginLanguage is set only by doInit(Intent) with a non-empty language and cleared by
        // either doRelease, so this check enforces that call order.
        if (TextUtils.isEmpty(mOriginLanguage)) {
            TLog.i(TAG, "doSpeak failed default language empty");
            return -108;
        }
        return mOptTtsService.map(service ->
                doSpeakIntentWithService(text, intent, service)).orElse(101);
    }

    private Integer doSpeakIntentWithService(String text, Intent intent, ITtsService ttsService) {
        try {
            // Auto mode with plugin 524288 speaks through the older per-call setters, which may
            // also split long text.
            if (isAutoInvoke && (mPlugin == 524288)) {
                return doSpeakOldIntf(ttsService, text, intent);
            } else {
                // Session, language and sample rate are written back into the caller's intent
                // before doSpeakAS, so the caller's Intent object is changed by this call.
                modifySession(intent);
                modifyLanguage(intent);
                this.setSampleRateIfNeed(intent);
                return ttsService.doSpeakAS(text, intent, mLocalTtsCallback);
            }
        } catch (RemoteException err) {
            TLog.e(TAG, "doSpeak RemoteException");
            return 102;
        }
    }

    /**
     * 初始化引擎
     *
     * @param intent 配置信息
     * @return 是否成功
     */

    @Override
    public int doInit(Intent intent) {
        synchronized (LOCK) {
            TLog.i(TAG, "doInit(Intent) tts sdk version: 14.1.7.210");
            // Unbound gives 101 and leaves mOriginLanguage unchanged.
            if (!isBind()) {
                TLog.e(TAG, "doInit service unbind");
                return 101;
            }
            // Stored before the service call, so a failed init still leaves the language set for
            // doSpeak.
            mOriginLanguage = getLanFromInitIntent(intent);
            if (TextUtils.isEmpty(mOriginLanguage)) {
                TLog.w(TAG, "invoker set mOriginLanguage empty error");
                return -108;
            }
            TLog.i(TAG, "invoker set mOriginLanguage " + mOriginLanguage);
            return mOptTtsService.map(service ->
                    doInitIntentWithService(intent, service)).orElse(101);
        }
    }

    /**
     * Fills the speak intent's language from mOriginLanguage when the caller gave none or an empty
     * one, and rewrites "zh" to "cn". Example: no key and an init language "en_US" gives "en_US";
     * an explicit "zh" gives "cn".
     */
    private void modifyLanguage(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String value = "";
        if (bundle.containsKey("language")) {
            value = bundle.getString("language");
            TLog.i(TAG, "invoker pass language " + value + " when doSpeak");
        }
        if (TextUtils.isEmpty(value)) {
            TLog.i(TAG, "modifyLanguage to default language");
            value = mOriginLanguage;
        }
        if ("zh".equals(value)) {
            TLog.i(TAG, "modifyLanguage zh to cn");
            value = LANGUAGE_CN;
            // putExtras is needed because Intent.getExtras returns a copy, and edits to that copy
            // alone would not reach the intent.
            bundle.putString("language", value);
            intent.putExtras(bundle);
        } else {
            bundle.putString("language", value);
            intent.putExtras(bundle);
        }
    }

    /**
     * Only a "session" that is present but empty is replaced with "{}"; a missing key stays
     * missing.
     */
    private void modifySession(Intent intent){
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("session")) {
            if (TextUtils.isEmpty(bundle.getString("session"))) {
                bundle.putString("session", DEFAULT_SESSION_STR);
                intent.putExtras(bundle);
            }
        }
    }

    /**
     * Delivers the status locally through LocalTtsCallback.onEvent, so it reaches the caller
     * synchronously on the calling thread. The catch is required because onEvent declares
     * RemoteException.
     */
    private void sendCallback(int value, int method) {
        Bundle bundle = new Bundle();
        bundle.putInt("method_id", method);
        try {
            mLocalTtsCallback.onEvent(value, bundle);
        } catch (RemoteException err) {
            TLog.e(TAG, "sendCallback onEvent remoteException: " + err.getMessage());
        }
    }

    private void setPluginFlag(int pluginFlag) {
        TLog.i(TAG, "setPluginFlag = " + pluginFlag);
        // Example: -1 turns on auto mode and picks the plugin from the device, while 1 fixes
        // plugin 525312.
        switch (pluginFlag) {
            case -1:
                flagTtsPluginAuto();
                break;
            case 0:
                flagTtsPlugin();
                break;
            case 1:
                flagTtsAsPlugin();
                break;
            case 2:
                flagTtsTalkbackPlugin();
                break;
            default:
                // Any unrecognised flag falls back to plugin 524288 with auto mode left off.
                mPlugin = 524288;
                break;
        }
    }

    /**
     * Adds a 24000 "sampleRate" extra when the provider reports support. With no intent or no
     * extras nothing is added, even if the rate is supported.
     */
    private void setSampleRateIfNeed(Intent intent){
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if(isSupportSampleRate()){
            bundle.putInt("sampleRate", 24000);
            intent.putExtras(bundle);
        }
    }

    private void doSpeakLongTextWithService(String text, String sessionStr, ITtsService ttsService) {
        try {
            // Status goes out with method_id 1010: 100 after the remote call returns, 102 on
            // RemoteException.
            ttsService.doSpeakLongText(text, sessionStr, mLocalTtsCallback);
            sendCallback(100, 1010);
        } catch (RemoteException err) {
            sendCallback(102, 1010);
        }
    }

    private void doOnlySynthesisWithService(String text, String sessionStr, ITtsService ttsService) {
        try {
            // Status goes out with method_id 1007: 100 after the remote call returns, 102 on
            // RemoteException.
            ttsService.doOnlySynthesis(text, sessionStr, mLocalTtsCallback);
            sendCallback(100, 1007);
        } catch (RemoteException err) {
            sendCallback(102, 1007);
        }
    }

    private void doSpeakOnlyPreDecodeWithService(String text, String sessionStr, int isSaveTtsData, ITtsService ttsService) {
        try {
            // Status goes out with method_id 1003: 100 after the remote call returns, 102 on
            // RemoteException.
            ttsService.doSpeakOnlyPreDecode(text, sessionStr, isSaveTtsData, mLocalTtsCallback);
            sendCallback(100, 1003);
        } catch (RemoteException err) {
            sendCallback(102, 1003);
        }
    }

    private void doSpeakWithService(String text, String sessionStr, ITtsService ttsService) {
        try {
            // Status goes out with method_id 1001: 100 after the remote call returns, 102 on
            // RemoteException.
            ttsService.doSpeak(text, sessionStr, mLocalTtsCallback);
            sendCallback(100, 1001);
        } catch (RemoteException err) {
            sendCallback(102, 1001);
        }
    }

    /**
     * V1 releases with no intent. V2 sends -100 when the intent is null. Otherwise 100 follows the
     * remote call and 102 follows a RemoteException, all with method_id 1006.
     */
    private void doReleaseWithService(boolean isV2, Intent intent,ITtsService ttsService) {
        try {
            if (!isV2) {
                ttsService.doRelease(mLocalTtsCallback);
                sendCallback(100, 1006);
            } else {
                if (intent == null) {
                    TLog.e(TAG, "doReleaseV2 intent is null");
                    sendCallback(-100, 1006);
                } else {
                    ttsService.doReleaseV2(intent, mLocalTtsCallback);
                    sendCallback(100, 1006);
                }
            }
        } catch (RemoteException err) {
            TLog.d(TAG, "doRelease remoteException: " + err.getMessage());
            TLog.e(TAG, "doRelease remoteException");
            sendCallback(102, 1006);
        }
    }

    /**
     * Finds the version code of the "tts" split in the installed service package by reading the
     * split arrays and flag constants of an extended ApplicationInfo class through reflection. It
     * returns -1 when there is no context, no package manager, no package, no splits or no
     * matching split.
     */
    private int parseVersionCode() {
        TLog.i(TAG, "getPackageVersion");
        if (mContext == null) {
            TLog.e(TAG, "context null");
            return INVALID_INT_VALUE;
        }
        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager == null) {
            TLog.e(TAG, "getVersionCode get PackageManager failed");
            return INVALID_INT_VALUE;
        }
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    "com.huawei.hiai", PackageManager.MATCH_UNINSTALLED_PACKAGES);
            // Each reflective lookup returns an Optional, and an empty one is turned into null and
            // handed on to the next step.
            Optional<?> clsOpt = ReflectUtil.forName("com.huawei.android.content.pm.ApplicationInfoEx");
            Class<?> cls = (Class<?>) clsOpt.orElse(null);
            Optional<?> conOpt =
                    ReflectUtil.getDeclaredConstructor(cls, ApplicationInfo.class);
            Object applicationInfoEx = ReflectUtil.newInstance((Constructor<?>) conOpt.orElse(null), applicationInfo).orElse(null);
            // Empty default arrays make the loop below run zero times when either lookup gives no
            // int[], so the method then returns -1.
            final int[] EMPTY_INT_ARRAY = new int[0];
            int[] splitVersionCode = getSplitArray(cls, applicationInfoEx, "getSplitVersionCodes", applicationInfo, EMPTY_INT_ARRAY);
            int[] splitFlag = getSplitArray(cls, applicationInfoEx, "getHwSplitFlags", applicationInfo, EMPTY_INT_ARRAY);
            int splitConfigFlag = getConstant(cls, applicationInfoEx, "FLAG_HW_SPLIT_CONFIG");
            int splitFeatureFlag = getConstant(cls, applicationInfoEx, "FLAG_HW_SPLIT_FEATURE");
            int splitPluginFlag = getConstant(cls, applicationInfoEx, "FLAG_HW_SPLIT_PLUGIN");
            // 应用没有拆分包时splitNames为null
            if (applicationInfo.splitNames == null) {
                return INVALID_INT_VALUE;
            }
            // Bounded by the shortest of the three arrays, so arrays of different lengths cannot
            // cause an index out of range.
            for (int index = 0; index < applicationInfo.splitNames.length && index < splitFlag.length
                    && index < splitVersionCode.length; index++) {
                int flags = splitFlag[index];
                String pluginName = applicationInfo.splitNames[index];
                // A split counts only when it lacks the config bit and has both the feature and
                // the plugin bits. Among those, the first one named "tts" supplies the version
                // code; a split with the config bit is logged and skipped even if it is named
                // "tts".
                if ((flags & splitConfigFlag) != 0) {
                    TLog.w(TAG, "getVersionCode configuration：" + pluginName);
                } else if ((flags & splitFeatureFlag) == 0) {
                    TLog.w(TAG, "getVersionCode unknown split：" + pluginName);
                } else if ((flags & splitPluginFlag) == 0) {
                    TLog.w(TAG, "getVersionCode dynamic-feature：" + pluginName);
                } else {
                    int versionCode = splitVersionCode[index];
                    if ("tts".equals(pluginName)) {
                        TLog.i(TAG, "getVersionCode pluginName：" + pluginName + " versionCode：" + versionCode);
                        return versionCode;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and the method falls through to -1.
            TLog.e(TAG, "app is not installed:com.huawei.hiai");
        }
        return INVALID_INT_VALUE;
    }
}

/*
 * Runs the AR translation pipeline by turning each control call into a numbered message queued on
 * a dedicated HandlerThread, while reads such as render state and translated text go straight to
 * the translator obtained from Koin. Control methods take the engine lock, write new values into
 * one shared ArTranslateState and post a message carrying that same object, first removing any
 * queued message with the same code. Translator callbacks are wrapped in adapters that report to
 * the registered ITranslationCallback. A render listener and two flags defer SurfaceTexture
 * release until rendering ends, and translation results are batched and handed to
 * TranslateDataHandler for saving.
 */
package com.huawei.scanner.artranslate.engine;

import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Size;

import com.huawei.base.log.Logger;
import com.huawei.base.util.JsonValueFetcher;
import com.huawei.hivision.AnimationCallback;
import com.huawei.hivision.ErrorCallback;
import com.huawei.hivision.ErrorCode;
import com.huawei.hivision.Language;
import com.huawei.hivision.MessageCallback;
import com.huawei.hivision.Orientation;
import com.huawei.hivision.RenderListener;
import com.huawei.hivision.translator.TranslateDataSaveInterface;
import com.huawei.hivision.translator.TranslatorParam;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.commonutil.OsInfoUtil;
import com.huawei.scanner.translatearmodule.interf.ArTranslateInterface;
import com.huawei.scanner.translatearmodule.interf.TranslateArmController;
import com.huawei.scanner.translatearmodule.translatedatahandle.TranslateDataHandler;
import com.huawei.scanner.translatearmodule.translatedatahandle.TranslateResultBean;
import com.huawei.scanner.whiteboxmodule.decrypt.WhiteboxCipher;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine that performs the AR translation on a handler thread
 *
 */
public class ArTranslateEngine implements ArTranslateInterface {
    private static final String TAG = "ArTranslateEngine";

    private static final Object sLock = new Object();

    /**
     * Guards the translator, the shared state and edits to the message queue. onRenderEnd takes it
     * while already holding renderLock, so code that holds both must take renderLock first.
     */
    private final Object lock = new Object();

    private static volatile ArTranslateEngine sInstance;

    /**
     * Resolved from Koin when the engine is built; every translator call in this class goes
     * through it.
     */
    private TranslateArmController translator =
            (TranslateArmController) KoinJavaComponent.get(TranslateArmController.class);

    /**
     * Groups completed translations by language pair before posting them for saving. The first
     * result seeds the stored pair, so it is simply added. Example: with 3 results pending for one
     * pair, a result with a new target posts those 3, clears the list and starts a new list with
     * the new result.
     */
    private TranslateDataSaveInterface.TranslateResultDataCallback dataCallback =
            new TranslateDataSaveInterface.TranslateResultDataCallback() {
                // Translation results to be stored
                private List<TranslateResultBean> results = new ArrayList<>();

                // Serializes every callback invocation over the pending list and the stored
                // language pair.
                private final Object LOCK = new Object();

                // Source language of the previous AR translation
                private String preSourceLang;
                // Target language of the previous AR translation
                private String preTargetLang;

                // Adds a translation result to the pending batch
                private void addResult(String originText, String targetText, String originLang, String targetLang,
                    String packageName) {
                    TranslateResultBean result = new TranslateResultBean(originText, targetText, originLang, targetLang,
                        packageName);
                    results.add(result);
                }

                @Override
                public void onTextTranslateComplete(String originText, String targetText, String originLang,
                    String targetLang, String packageName) {
                    Logger.logInfo(TAG, "onTextTranslateComplete");
                    synchronized (LOCK) {
                        // Initializes the data to be populated
                        if (TextUtils.isEmpty(preSourceLang) || TextUtils.isEmpty(preTargetLang)) {
                            preSourceLang = originLang;
                            preTargetLang = targetLang;
                        }

                        // When the language pair changes, the pending results are saved first
                        if (!TextUtils.equals(preSourceLang, originLang) || !TextUtils.equals(preTargetLang,
                            targetLang)) {
                            TranslateDataHandler.getInstance().postTranslateDataSaveRequest(results);
                            results.clear();

                            addResult(originText, targetText, originLang, targetLang, packageName);

                            // Remember the current language pair
                            preSourceLang = originLang;
                            preTargetLang = targetLang;
                        } else {
                            preSourceLang = originLang;
                            preTargetLang = targetLang;

                            // Results are saved in batches of 10
                            if (results.size() < 10) {
                                addResult(originText, targetText, originLang, targetLang, packageName);
                            } else {
                                // Reached only when 10 results are pending: those 10 are posted
                                // and the incoming result starts the next batch, so a full batch
                                // goes out when the 11th result arrives, not when the 10th is
                                // added.
                                TranslateDataHandler.getInstance().postTranslateDataSaveRequest(results);
                                results.clear();

                                addResult(originText, targetText, originLang, targetLang, packageName);
                            }
                        }
                    }
                }
            };

    // Listening to the OpenGl rendering process is mainly used to send the surfaceTexture release notification after
    // OpenGl rendering ends

    private volatile boolean renderStarted;

    /**
     * Set when a surface destroy request arrives during rendering; onRenderEnd reads it to release
     * the texture late and then clears it.
     */
    private volatile boolean surfaceReleasePending;

    /**
     * Makes the renderStarted check in onSurfaceTextureDestroyed and the flag reset in onRenderEnd
     * one step each. A destroy request therefore cannot be recorded just after the render end has
     * been handled and then never be served.
     */
    private final Object renderLock = new Object();

    private RenderListener renderListener = new RenderListener() {
        @Override
        public void onRenderEnd() {
            Logger.logInfo(TAG, "onRenderEnd");
            synchronized (renderLock) {
            // Cleared first, so any destroy request after this point gets true and releases the
            // texture itself.
            renderStarted = false;
            if (surfaceReleasePending) {
                // Taken inside renderLock so the callback is read consistently with
                // initTranslateCallback and destroy, which change it under lock.
                synchronized (lock) {
                    ITranslationCallback tmp = state.getCallback();
                    if (tmp != null) {
                        tmp.releaseSurfaceTexture();
                    }
                }
                // Cleared even when the callback is null or already collected, in which case no
                // release call is made for this request.
                surfaceReleasePending = false;
            }
            }
        }

        @Override
        public void onRenderStart() {
            // Set without taking renderLock; the field is volatile, so the locked check in
            // onSurfaceTextureDestroyed sees the write.
            renderStarted = true;
        }
    };

    /**
     * Runs the queued control messages on handlerThread. Each message carries the shared state as
     * its object, except the service URL request.
     */
    private TranslateHandler handler;

    private HandlerThread handlerThread;

    private ArTranslateState state;

    private ArTranslateEngine() {
        Logger.logInfo(TAG, "start ArTranslateEngine constructor:" + this);

        // Started before the handler is created from it.
        handlerThread = new HandlerThread("ArTranslateEngine");
        handlerThread.start();

        state = new ArTranslateState();
        handler = new TranslateHandler(handlerThread);
        Logger.logInfo(TAG, "end ArTranslateEngine constructor");
    }

    /**
     * Double-checked lazy creation; the first call builds the engine and starts its handler
     * thread.
     */
    public static ArTranslateEngine getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new ArTranslateEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * Relays translator animation events to the app callback, while OCR and translation-start
     * events are only logged. With a null callback, every relay is a logged no-op.
     */
    private static class AnimationCallbackAdapter implements AnimationCallback {
        private final ITranslationCallback callback;

        AnimationCallbackAdapter(ITranslationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void startAnimation() {
            Logger.logInfo(TAG, "startAnimation");
            if (callback == null) {
                Logger.logInfo(TAG, "startAnimation callback is null!");
                return;
            }
            // The busy animation is reported only while a network connection exists; stopAnimation
            // clears it regardless of the network.
            if (NetworkUtil2.isNetworkConnected()) {
                callback.onAnimState(true);
            }
        }

        @Override
        public void stopAnimation() {
            Logger.logInfo(TAG, "stopAnimation");
            if (callback == null) {
                Logger.logInfo(TAG, "stopAnimation callback is null!");
                return;
            }
            callback.onAnimState(false);
        }

        @Override
        public void startOCR() {
            Logger.logInfo(TAG, "startOCR");
        }

        @Override
        public void finishOCR() {
            Logger.logInfo(TAG, "finishOCR");
        }

        @Override
        public void startTranslation() {
            Logger.logInfo(TAG, "startTranslation");
        }
    }

    /**
     * Turns the translator's show and hide message events into onAlignTextState(true) and
     * onAlignTextState(false).
     */
    private static class MessageCallbackAdapter implements MessageCallback {
        private final ITranslationCallback callback;

        MessageCallbackAdapter(ITranslationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onShowMessage() {
            Logger.logInfo(TAG, "onShowMessage");
            if (callback == null) {
                Logger.logInfo(TAG, "onShowMessage callback is null!");
                return;
            }
            callback.onAlignTextState(true);
        }

        @Override
        public void onHideMessage() {
            Logger.logInfo(TAG, "onHideMessage");
            if (callback == null) {
                Logger.logInfo(TAG, "onHideMessage callback is null!");
                return;
            }
            callback.onAlignTextState(false);
        }
    }

    /**
     * Installs error, animation and message callbacks on the translator, all tied to the given
     * callback. A null callback returns early and leaves in place whatever callbacks were
     * installed before.
     */
    private void bindCallbacks(ITranslationCallback callback) {
        synchronized (lock) {
            if (callback == null) {
                return;
            }
            Logger.logInfo(TAG, "setTranslateCallBack");

            translator.setErrorCallback(new ErrorCallback() {
                @Override
                public void onError(ErrorCode errorCode) {
                    if (errorCode == null) {
                        Logger.logInfo(TAG, "onError: errorCode is null");
                        return;
                    }
                    Logger.logInfo(TAG, "onError:" + errorCode.getFacility());
                    // Errors from other facilities are logged but not passed on; translator errors
                    // pass on only their specific code.
                    if (errorCode.getFacility() == ErrorCode.Facility.translator) {
                        Logger.logInfo(TAG, "onError");
                        callback.onError(errorCode.getSpecificCode());
                    }
                }
            });

            translator.setAnimationCallback(new AnimationCallbackAdapter(callback));
            translator.setMessageCallback(new MessageCallbackAdapter(callback));
        }
    }

    /**
     * Detaches all translator callbacks and the stored callback, then queues message 6 (logged as
     * MSG_STOP_SELF). At most one earlier message is removed: a queued 6 if there is one,
     * otherwise a queued 2. With both queued, the 2 stays ahead of the new 6.
     */
    @Override
    public void destroy() {
        synchronized (lock) {
            Logger.logInfo(TAG, "destroy");
            if (translator != null) {
                translator.setErrorCallback(null);
                translator.setAnimationCallback(null);
                translator.setMessageCallback(null);
            }
            if (state != null) {
                state.setCallback(null);
            }

            // Use the highest priority and be able to remove its previous messages
            if (handler.hasMessages(6)) {
                Logger.logInfo(TAG, "hasMsg MSG_STOP_SELF remove");
                handler.removeMessages(6);
            } else if (handler.hasMessages(2)) {
                Logger.logInfo(TAG, "hasMsg MSG_STOP_TRANSLATE_VIDEO remove");
                handler.removeMessages(2);
            } else {
                Logger.logInfo(TAG, "remove no message");
            }

            handler.obtainMessage(6, state).sendToTarget();
        }
    }

    /**
     * Replacing a queued freeze message loses nothing, because the message only points at the
     * shared state and the handler reads whatever frozen flag the state holds when the message
     * runs. The same holds for the language, exclusion zone and render input requests.
     */
    @Override
    public void freezeTranslate(boolean isFreeze) {
        synchronized (lock) {
            Logger.logInfo(TAG, "freezeTranslateVideo:" + isFreeze);

            // Clear the message cached in the queue
            if (handler.hasMessages(3)) {
                Logger.logInfo(TAG, "mHandler hasMsg MSG_FREEZE_TRANSLATE_VIDEO remove");
                handler.removeMessages(3);
            }
            state.setFrozen(isFreeze);
            handler.obtainMessage(3, state).sendToTarget();
        }
    }

    /**
     * Configures the translator and drops everything queued on the handler, including any pending
     * stop or destroy. Two values read from encrypt_key.json are decrypted with WhiteboxCipher and
     * passed as the auth AK and SK. The device UUID serves as both device id and app id, and the
     * experience plan flag comes from the stored preference, false when unset.
     */
    public void init() {
        synchronized (lock) {
            Logger.logInfo(TAG, "ArTranslateEngine init");
            handler.removeCallbacksAndMessages(null);
            String key1 = WhiteboxCipher.decrypt(
                    JsonValueFetcher.getJsonValue(BaseAppUtil.getAppContext(), "encrypt_key.json",
                            "AR_TRANSLATE_ACCESS"));
            String key2 = WhiteboxCipher.decrypt(
                    JsonValueFetcher.getJsonValue(BaseAppUtil.getAppContext(), "encrypt_key.json",
                            "AR_TRANSLATE_SECRET"));

            String deviceId = OsInfoUtil.getDeviceUuid();

            boolean isOpenExperiencePlan = PreferenceUtil.readBooleanOrDefault("checkbox_preference", false);

            TranslatorParam param = new TranslatorParam();
            param.setAuthAk(key1);
            param.setAuthSk(key2);
            param.setDeviceId(deviceId);
            param.setAppId(deviceId);
            param.setExperiencePlan(isOpenExperiencePlan);

            translator.setTranslationParam(param);
            translator.setCloudFlag(1);
            translator.setTranslateResultDataCallback(dataCallback);
            translator.setContext(BaseAppUtil.getAppContext());

            // Listen for the end of a rendering. SurfaceTexture release can be executed only after the rendering is complete
            translator.setRenderListener(renderListener);
        }
    }

    @Override
    public Orientation getOrientation() {
        synchronized (lock) {
            return translator.getOrientation();
        }
    }

    /**
     * Falls back to an empty array when no translator is set; getRenderState and getTranslatedText
     * fall back to -1 and an empty array in the same way.
     */
    @Override
    public byte[] getOriginPicByte() {
        synchronized (lock) {
            Logger.logDebug(TAG, "getOriginPicByte");
            if (translator != null) {
                return translator.getFrameBytes();
            }
        }
        return new byte[0];
    }

    @Override
    public int getRenderState() {
        synchronized (lock) {
            if (translator != null) {
                return translator.getRenderState();
            }
        }
        return -1;
    }

    @Override
    public String[] getTranslatedText() {
        synchronized (lock) {
            if (translator != null) {
                return translator.getTranslatedText();
            }
        }
        return new String[0];
    }

    /**
     * Binds the translator callbacks and stores the callback weakly in the state; the nested lock
     * in bindCallbacks is the same reentrant monitor. With null, the translator callbacks stay as
     * before but the stored callback becomes empty.
     */
    @Override
    public void initTranslateCallback(ITranslationCallback callback) {
        synchronized (lock) {
            Logger.logInfo(TAG, "registerCallBack");
            bindCallbacks(callback);
            state.setCallback(callback);
        }
    }

    @Override
    public void notifyCameraFocused(boolean isFocus) {
        // The focus flag is passed unchanged to setSuspended, so isFocus true requests suspension.
        synchronized (lock) {
            translator.setSuspended(isFocus);
        }
    }

    /**
     * Checks and sets the two flags under renderLock. True means the caller may release the
     * texture now. False means the release happens through releaseSurfaceTexture() in onRenderEnd.
     */
    @Override
    public boolean onSurfaceTextureDestroyed() {
        Logger.logInfo(TAG, "onSurfaceTextureDestroyed mRenderStarted = " + renderStarted);
        // The surfaceTexture can be released at once if rendering is not running. Otherwise the release is deferred
        // and the callback is asked to release it when the rendering ends
        synchronized (renderLock) {
        if (renderStarted) {
            Logger.logInfo(TAG, "surface release pending!");
            surfaceReleasePending = true;
            return false;
        } else {
            return true;
        }
        }
    }

    /**
     * Works like freezeTranslate: stores top and bottom in the state and replaces any queued
     * message 5.
     */
    @Override
    public void setExclusionZone(float top, float bottom) {
        synchronized (lock) {
            Logger.logInfo(TAG, "setExclusionZone top:" + top + " bottom:" + bottom);
            if (handler.hasMessages(5)) {
                Logger.logInfo(TAG, "hasMsg MSG_SET_EXCLUSION_ZONE remove");
                handler.removeMessages(5);
            }
            state.setExclusionZone(top, bottom);
            handler.obtainMessage(5, state).sendToTarget();
        }
    }

    /**
     * Maps the integer codes 1 to 4 onto rotations; any other value, such as 0 or 7, means
     * ROTATE_0. Example: 3 gives ROTATE_90_COUNTERCLOCKWISE. The translator is updated only when
     * the result differs from its current orientation, so repeated calls with 3 set it once.
     */
    @Override
    public void setOrientation(int orientation) {
        synchronized (lock) {
            Orientation cachedOrientation;
            switch (orientation) {
                case 1:
                    cachedOrientation = Orientation.ROTATE_0;
                    break;
                case 2:
                    cachedOrientation = Orientation.ROTATE_90_CLOCKWISE;
                    break;
                case 3:
                    cachedOrientation = Orientation.ROTATE_90_COUNTERCLOCKWISE;
                    break;
                case 4:
                    cachedOrientation = Orientation.ROTATE_180;
                    break;
                default:
                    cachedOrientation = Orientation.ROTATE_0;
                    break;
            }
            if (cachedOrientation != translator.getOrientation()) {
                Logger.logInfo(TAG, "setOrientation " + cachedOrientation);
                translator.setOrientation(cachedOrientation);
            }
        }
    }

    /**
     * Queues message 4 with no state attached, replacing any one still pending.
     */
    @Override
    public void setServiceUrl() {
        synchronized (lock) {
            Logger.logInfo(TAG, "setServiceUrl");
            if (handler.hasMessages(4)) {
                Logger.logInfo(TAG, "hasMsg MSG_GET_SERVICE_URL remove");
                handler.removeMessages(4);
            }
            handler.obtainMessage(4).sendToTarget();
        }
    }

    /**
     * Stores the pair in the state and posts message 0, replacing any one still queued.
     */
    @Override
    public void setupLanguage(Language source, Language target) {
        synchronized (lock) {
            Logger.logInfo(TAG, "setupLanguage");
            if (handler.hasMessages(0)) {
                Logger.logInfo(TAG, "hasMsg MSG_SET_LANGUAGE remove");
                handler.removeMessages(0);
            }
            state.setLanguages(source, target);
            handler.obtainMessage(0, state).sendToTarget();
        }
    }

    /**
     * The surface texture is stored behind a weak reference, so the state does not keep it alive;
     * the asset manager and preview size are held strongly.
     */
    @Override
    public void startTranslate(AssetManager assetManager, SurfaceTexture surfaceTexture, Size previewSize) {
        synchronized (lock) {
            Logger.logInfo(TAG, "performance startTranslateVideo");
            if (handler.hasMessages(1)) {
                Logger.logInfo(TAG, "hasMSG MSG_START_TRANSLATE_VIDEO remove");
                handler.removeMessages(1);
            }
            state.setRenderInputs(assetManager, surfaceTexture, previewSize);
            handler.obtainMessage(1, state).sendToTarget();
        }
    }

    /**
     * Always returns true once the stop message is queued; the stop itself is handled later on the
     * handler thread.
     */
    @Override
    public boolean stopTranslate() {
        synchronized (lock) {
            Logger.logInfo(TAG, "performance stopTranslateVideo");
            // Clear the message cached in the queue
            if (handler.hasMessages(2)) {
                Logger.logInfo(TAG, "hasMsg MSG_STOP_TRANSLATE_VIDEO remove");
                handler.removeMessages(2);
            }
            handler.obtainMessage(2, state).sendToTarget();
            return true;
        }
    }
}

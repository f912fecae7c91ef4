/*
 * Queues voice-translation requests onto a private HandlerThread and runs them there against an
 * engine built on demand. Each public call checks only that the handler exists, then posts a
 * message whose what code ManagerHandler dispatches to a handle method. The engine is created only
 * after a non-empty hi_voice token is obtained and the package passes the cloud-support check. The
 * isInited flag and the listener are guarded by mLock because caller threads and the handler
 * thread both touch them. destroy drops pending messages, stops the thread and tears down the
 * engine, after which checkConditions rejects every request.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

/**
 * 语音翻译管理Manager
 */
public class VoiceTranslationManager implements IVoiceTranslationEngine {
    private static final String TAG = "VoiceTranslationManager";

    /**
     * Guards isInited and mVoiceTranslateListener, which are read on the handler thread and
     * written from caller threads.
     */
    private final Object mLock = new Object();

    /**
     * True once an engine has been built, false again after destroy; audio, stop and cancel are
     * dropped while it is false.
     */
    private boolean isInited = false;

    private String mClientPackageName = null;

    private OnVoiceTranslationListener mVoiceTranslateListener = null;

    /**
     * Null if no looper was available or after destroy; checkConditions treats null as not ready
     * and returns 103.
     */
    private ManagerHandler mHandler = null;

    private HandlerThread mHandlerThread = null;

    private IVoiceTranslationEngine mVoiceTranslationEngine = null;

    private Authentication mAuthentication = null;

    public VoiceTranslationManager(String packageName, Authentication authentication) {
        mAuthentication = authentication;
        mClientPackageName = packageName;

        // One dedicated thread, so token lookup and engine calls run off the caller's thread and
        // in the order the requests were posted.
        mHandlerThread = new HandlerThread("voiceManagerThread");
        mHandlerThread.start();

        // If getLooper returns null, mHandler stays null and every public call is rejected by
        // checkConditions.
        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            SDKNmtLog.debug(TAG, "init Handler.");
            mHandler = new ManagerHandler(mHandlerThread.getLooper());
        }
    }

    @Override
    public synchronized void startTranslation(String srcLanguage, String tgtLanguage, boolean isNeedAudio) {
        SDKNmtLog.info(TAG, "startTranslation");
        int ret = checkConditions();
        if (ret != 200) {
            SDKNmtLog.err(TAG, "startTranslation checkConditions error.");
            return;
        }

        // These keys must match the reads in handleStartTranslation exactly, including the
        // source-language key string as spelled.
        Bundle data = new Bundle();
        data.putString("srcLangugae", srcLanguage);
        data.putString("dstLanguage", tgtLanguage);
        data.putBoolean("isNeedAudio", isNeedAudio);
        // Only queued here; token, support and engine failures surface later on the handler thread
        // and are logged, not reported to the caller.
        mHandler.obtainMessage(1, data).sendToTarget();
    }

    @Override
    public synchronized void writeAudio(byte[] audio) {
        int ret = checkConditions();
        if (ret != 200) {
            SDKNmtLog.err(TAG, "writeAudio checkConditions error.");
            return;
        }

        // The array is queued by reference, not copied, so changes the caller makes before the
        // handler thread forwards it reach the engine.
        mHandler.obtainMessage(4, audio).sendToTarget();
    }

    @Override
    public synchronized void stopTranslation() {
        int ret = checkConditions();
        if (ret != 200) {
            SDKNmtLog.err(TAG, "stopTranslation checkConditions error.");
            // Unlike start, writeAudio and cancel, a rejected stop or language query is reported
            // to the listener as an error response with code 103.
            callback(SpeechTranslationResponse.createError(ret));
            return;
        }

        mHandler.obtainMessage(2).sendToTarget();
    }

    @Override
    public synchronized void cancelTranslation() {
        int ret = checkConditions();
        if (ret != 200) {
            SDKNmtLog.err(TAG, "cancelTranslation checkConditions error.");
            return;
        }

        mHandler.obtainMessage(3).sendToTarget();
    }

    @Override
    public synchronized void getSupportLanguages() {
        int ret = checkConditions();
        if (ret != 200) {
            SDKNmtLog.err(TAG, "getSupportLanguages checkConditions error.");
            callback(SupportResponse.createError(ret));
            return;
        }

        mHandler.obtainMessage(5).sendToTarget();
    }

    /**
     * 释放资源
     */
    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy.");

        if (mHandler != null) {
            // Removing queued messages first discards requests that have not yet run, so none
            // reach the engine after it is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mHandlerThread != null) {
            // quitSafely lets a message that is already being handled finish before the looper
            // stops.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.destroy();
            // Only the flag is reset; the engine reference itself is left in place.
            setIsInited(false);
        }

        // Stops the manager's own error callbacks; the engine was handed its own reference to the
        // listener when it was built.
        setOnTranslateListener(null);
    }

    @Override
    public void setOnTranslateListener(OnVoiceTranslationListener listener) {
        synchronized (mLock) {
            mVoiceTranslateListener = listener;
        }
    }

    private OnVoiceTranslationListener getOnTranslateListener() {
        synchronized (mLock) {
            return mVoiceTranslateListener;
        }
    }

    /**
     * The listener runs while mLock is held, so a slow callback also blocks setOnTranslateListener
     * and isInited checks on other threads.
     */
    private void callback(SpeechTranslationResponse response) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onTranslationResult(response);
            }
        }
    }

    private void callback(SupportResponse response) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onSupportLanguages(response);
            }
        }
    }

    /**
     * Returns 103 when mHandler is null and 200 otherwise; URL, token and engine state are checked
     * later on the handler thread.
     */
    private int checkConditions() {
        if (mHandler == null) {
            SDKNmtLog.err(TAG, "checkCondition mHandler is null.");
            return 103;
        }

        return 200;
    }

    /**
     * Runs on the handler thread; builds the engine if needed and only then starts it with the
     * queued parameters. Every failure here is only logged.
     */
    private void handleStartTranslation(Bundle data) {
        if (data == null) {
            SDKNmtLog.err(TAG, "handleStartTranslation bundle is null.");
            return;
        }

        if (!initVoiceTranslationEngine()) {
            SDKNmtLog.err(TAG, "init voice translation engine error.");
            return;
        }

        String srcLanguage = data.getString("srcLangugae");
        String tgtLanguage = data.getString("dstLanguage");
        boolean isNeedAudio = data.getBoolean("isNeedAudio");

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.startTranslation(srcLanguage, tgtLanguage, isNeedAudio);
        }
    }

    /**
     * Audio posted before a start has successfully built the engine is dropped, since isInited is
     * still false.
     */
    private void handleWriteAudio(byte[] audio) {
        if (!isInited()) {
            SDKNmtLog.err(TAG, "handleWriteAudio no init voice Engine.");
            return;
        }

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.writeAudio(audio);
        }
    }

    /**
     * The URL check comes before the init check: a null, empty or whitespace-only URL such as "  "
     * trims to empty and yields 115, and a missing engine yields 103. Stop never builds the
     * engine.
     */
    private void handleStopTranslation() {
        String url = HivoiceConfig.getAsUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.err(TAG, "handleStopTranslation url is null");
            callback(SpeechTranslationResponse.createError(115));
            return;
        }

        if (!isInited()) {
            SDKNmtLog.err(TAG, "handleStopTranslation no init voice Engine.");
            callback(SpeechTranslationResponse.createError(103));
            return;
        }

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.stopTranslation();
        }
    }

    private void handleCancelTranslation() {
        if (!isInited()) {
            SDKNmtLog.err(TAG, "handleCancelTranslation no init voice Engine.");
            return;
        }

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.cancelTranslation();
        }
    }

    /**
     * Unlike stop, this may build the engine, so languages can be queried before any translation
     * has started.
     */
    private void handleGetLanguages() {
        String url = HivoiceConfig.getAsUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.err(TAG, "handleGetLanguages url is null");
            callback(SupportResponse.createError(115));
            return;
        }

        if (!initVoiceTranslationEngine()) {
            SDKNmtLog.err(TAG, "handleGetLanguages() init voice translation engine error.");
            callback(SupportResponse.createError(103));
            return;
        }

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.getSupportLanguages();
        }
    }


    /**
     * A hi_voice token is fetched on every call, even once the engine exists, so an empty token
     * fails the request after init too. The support check and construction happen only on the
     * first success; later calls reuse the engine.
     */
    private boolean initVoiceTranslationEngine() {
        if (mAuthentication == null) {
            SDKNmtLog.err(TAG, "initVoiceTranslationEngine mAuthentication is null.");
            return false;
        }

        SDKNmtLog.debug(TAG, "initVoiceTranslationEngine get token start.");
        String token = mAuthentication.getAccessTokenByVendor("hi_voice", mClientPackageName);
        if (TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "get token empty.");
            return false;
        }
        SDKNmtLog.debug(TAG, "initVoiceTranslationEngine get token end.");

        if (!isInited()) {
            boolean isCloudSupport = mAuthentication.isVoiceTranslationCloudSupport(mClientPackageName);
            if (!isCloudSupport) {
                SDKNmtLog.err(TAG, "package: " + mClientPackageName + ", is not support voice translaion.");
                return false;
            }

            SDKNmtLog.info(TAG, "package: " + mClientPackageName + ", is use voice translation cloud.");
            // The engine gets the listener current at this moment; a listener set later through
            // setOnTranslateListener is not passed on to it.
            mVoiceTranslationEngine = new VoiceTranslationEngine(mClientPackageName, mAuthentication);

            mVoiceTranslationEngine.setOnTranslateListener(getOnTranslateListener());

            // Set last, so a failed support check leaves isInited false and the next start or
            // language request tries again.
            setIsInited(true);
        }

        return true;
    }

    private boolean isInited() {
        synchronized (mLock) {
            return isInited;
        }
    }

    private void setIsInited(boolean isInited) {
        synchronized (mLock) {
            this.isInited = isInited;
        }
    }

    /**
     * MessageHandler
     */
    private class ManagerHandler extends Handler {
        ManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Cases run on the handler thread in posting order; a start or audio message whose obj
            // has the wrong type is ignored without a log.
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof Bundle) {
                        Bundle data = (Bundle) msg.obj;
                        handleStartTranslation(data);
                    }
                    break;
                case 4:
                    if (msg.obj instanceof byte[]) {
                        byte[] audio = (byte[]) msg.obj;
                        handleWriteAudio(audio);
                    }
                    break;
                case 2:
                    handleStopTranslation();
                    break;
                case 3:
                    handleCancelTranslation();
                    break;
                case 5:
                    handleGetLanguages();
                    break;

                default:
                    SDKNmtLog.err(TAG, "unknown msg type: " + msg.what);
            }
        }
    }
}

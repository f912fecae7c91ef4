/*
 * Connects to a translation service in another package and forwards text, detection, speech
 * synthesis, language-support and voice requests to it over binder. The interface is obtained
 * under an id made of the key joined with the link. Results arrive on binder threads through
 * MyCallback, are posted to mHandler, and are dispatched there to whichever listener the setters
 * installed. A whole voice clip is translated on a single-thread executor that splits the audio
 * and streams it between startTranslation and stopTranslation. Request methods do nothing until
 * init's connection has produced mITranslationInterface, and destroy releases the interface,
 * unbinds and clears that state again.
 */
package com.huawei.hiai.translation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.translation2.DeleteRespone;
import com.huawei.hiai.translation2.TranslationCallback;
import com.huawei.hiai.translation2.TxtTranslationResponse;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is a stub AI translation engine class, for internal use only.
 */
public final class AITranslationEngineStub extends BaseAITranslationEngineStub {
    private static final String TAG = "AITranslationEngineStub";

    private static final String TRANSLATION_SERVICE_ACTION_NAME = "com.huawei.action.TRANSLATION_SERVICE";

    private static final String PACKAGE_NAME = "com.huawei.hiai";

    /**
     * Frame size handed to StreamSplitUtil when a whole clip is cut up; it is set below
     * MAX_FRAME_LENGTH, the limit writeAudio enforces.
     */
    private static final int AUDIO_LENGTH = 800;

    /**
     * writeAudio rejects longer arrays: for example, 1000 bytes are sent to the service, but 1001
     * bytes produce error 104 instead.
     */
    private static final int MAX_FRAME_LENGTH = 1000;

    /**
     * Values of Message.what used between MyCallback and mHandler; each callback method posts
     * exactly one of them, with int payloads carried in arg1.
     */
    private static final int MSG_TEXT_BACK = 0;

    private static final int MSG_VOICE_BACK = 1;

    private static final int MSG_DETECT_BACK = 2;

    private static final int MSG_SUPPORT_BACK = 3;

    private static final int MSG_TTS_BACK = 4;

    private static final int MSG_INIT_BACK = 5;

    private static final int MSG_UN_INIT_BACK = 6;

    private static final int MSG_TTS_START = 7;

    private static final int MSG_TTS_FRAME = 8;

    private static final int MSG_TTS_END = 9;

    private static final int MSG_TRANSLATION_STATE_BACK = 10;

    /**
     * Pause in milliseconds between frames written by AutoVoiceTranslationRunnable.
     */
    private static final int THREAD_SLEEP_TIME = 5;

    /**
     * Held for the whole of each clip run, so frames from two queued clips are never written
     * interleaved.
     */
    private final Object mLock = new Object();

    private Context mContext;

    /**
     * Set in onServiceConnected and used by destroy to release the interface under the same id it
     * was obtained with.
     */
    private ITranslationService mService;

    /**
     * Null until the service connects and returns an interface, and again after destroy; each
     * request method checks it and silently skips the call when null.
     */
    private ITranslationInterface mITranslationInterface;

    private InitCallback mInitCallback;

    /**
     * Binder stub passed with every remote call, so all results come back through the same object;
     * destroy sets it to null.
     */
    private ITranslationCallback mCallback;

    private SupportCallback mSupportCallback;

    private VoiceCallback mVoiceCallback;

    private DetectCallback mDetectCallback;

    private TTSCallback mTTSCallback;

    private TextCallback mTextCallback;

    private AIServiceConnection mConnection;

    private ExecutorService mExecutorService;

    private AutoVoiceTranslationRunnable mAutoVoiceTranslation;

    /**
     * Joined with mLink to form the id used for both getInterface and releaseInterface, so neither
     * may change between those calls.
     */
    private String mKey;

    private String mLink;

    /**
     * Created without a Looper, so it binds to the thread that constructs the stub, and every
     * listener runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEXT_BACK:
                    handleTextCallback((ITranslationResponse) msg.obj);
                    break;
                case MSG_VOICE_BACK:
                    handleVoiceCallback((ITranslationResponse) msg.obj);
                    break;
                case MSG_DETECT_BACK:
                    handleDetectCallback((IDetectResponse) msg.obj);
                    break;
                case MSG_SUPPORT_BACK:
                    handleSupportCallback((ISupportResponse) msg.obj);
                    break;
                case MSG_TTS_BACK:
                    handleTtsCallback((ITTSResponse) msg.obj);
                    break;
                case MSG_INIT_BACK:
                    handleInitCallback();
                    break;
                case MSG_UN_INIT_BACK:
                    handleUnInitCallback(msg.arg1);
                    break;
                case MSG_TTS_START:
                    handleTTSStart(msg.arg1);
                    break;
                case MSG_TTS_FRAME:
                    handleTTSFrame((byte[]) msg.obj);
                    break;
                case MSG_TTS_END:
                    handleTTSEnd();
                    break;
                case MSG_TRANSLATION_STATE_BACK:
                    handleVoiceTranslateState(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Leaves the link empty, so the service interface id is the key alone.
     */
    AITranslationEngineStub(Context context, String key) {
        mContext = context;
        mCallback = new MyCallback();
        mExecutorService = Executors.newSingleThreadExecutor();
        mKey = key;
        mLink = "";
    }

    /**
     * Constructs an AI translation engine.
     *
     * @param context Context object.
     */
    public AITranslationEngineStub(Context context, String key, String link) {
        mContext = context;
        mCallback = new MyCallback();
        mExecutorService = Executors.newSingleThreadExecutor();
        mKey = key;
        mLink = link;
    }

    @Override
    public void init(InitCallback initCallback) {
        Log.d(TAG, "init");
        // When already connected, the binding is reused and onInit is reported at once on the
        // caller's thread, not through mHandler.
        if (mService != null && mITranslationInterface != null && mCallback != null) {
            setInitCallback(initCallback);
            initCallback.onInit();
        } else {
            setInitCallback(initCallback);
            Intent intent = new Intent();
            intent.setAction(TRANSLATION_SERVICE_ACTION_NAME);
            intent.setPackage(PACKAGE_NAME);
            // The connection copies the key and link as they are now, so later field changes do
            // not affect the id it requests.
            mConnection = new AIServiceConnection(mKey, mLink);
            boolean ret = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "init bindService: " + ret);
            // Only a failed bind is reported here, with code 107; success is reported later, after
            // onServiceConnected has called init on the remote interface and the service answers
            // onInit.
            if (!ret) {
                initCallback.onUnInit(107);
            }
        }
    }

    @Override
    void translate(ITranslationRequest request) {
        Log.d(TAG, "translate text");
        if (mITranslationInterface != null) {
            try {
                mITranslationInterface.translationText(request, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "translate text: " + e.getMessage());
            }
        }
    }

    @Override
    void translate(VoiceTranslationRequest request) {
        Log.d(TAG, "translate voice");
        // Flags any earlier clip runnable to stop at its next frame and cancels the remote voice
        // session before the new clip is queued.
        cancel(EngineType.ENGINE_VOICE);
        mAutoVoiceTranslation = new AutoVoiceTranslationRunnable(request);
        if (mExecutorService != null) {
            mExecutorService.execute(mAutoVoiceTranslation);
        }
    }

    @Override
    void detect(IDetectRequest request) {
        Log.d(TAG, "detect");
        if (mITranslationInterface != null) {
            try {
                mITranslationInterface.detect(request, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "detect: " + e.getMessage());
            }
        }
    }

    @Override
    void sendRequest(Bundle request) {
        // Bundle requests are ignored by this engine.
        Log.i(TAG, "sendRequest, no support!");
    }

    @Override
    void tts(ITTSRequest request) {
        Log.d(TAG, "tts");
        if (mITranslationInterface != null) {
            try {
                mITranslationInterface.tts(request, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "tts: " + e.getMessage());
            }
        }
    }

    @Override
    public void support(int type) {
        Log.d(TAG, "support");
        if (mITranslationInterface != null) {
            try {
                mITranslationInterface.support(type, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "support: " + e.getMessage());
            }
        }
    }

    @Override
    public void startTranslation(String oriLanguage, String desLanguage, boolean isNeedAudio) {
        Log.d(TAG, "startTranslation");
        if (mITranslationInterface != null) {
            try {
                mITranslationInterface.startVoiceTranslation(oriLanguage, desLanguage, isNeedAudio, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "startTranslation: " + e.getMessage());
            }
        }
    }

    @Override
    public synchronized void writeAudio(byte[] audio) {
        // A null array is not rejected here and is passed to the service as is.
        if (audio != null && audio.length > MAX_FRAME_LENGTH) {
            try {
                if (mCallback != null) {
                    // Calls the local MyCallback directly, so the error travels through mHandler
                    // to the VoiceCallback exactly like a remote result.
                    mCallback.onVoiceTranslationResult(
                        ITranslationResponse.createError(104));
                }
            } catch (RemoteException e) {
                Log.e(TAG, "writeAudio: " + e.getMessage());
            }
        } else {
            if (mITranslationInterface != null) {
                try {
                    mITranslationInterface.writeAudio(audio, mCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "writeAudio: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void stopTranslation() {
        Log.d(TAG, "stopTranslation");
        if (mITranslationInterface != null) {
            try {
                mITranslationInterface.stopTranslation(mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "stopTranslation: " + e.getMessage());
            }
        }
    }

    @Override
    public void cancel(int type) {
        Log.d(TAG, "cancel " + type);
        // The local cancel flag applies only to the voice engine type, while the remote cancel
        // below is sent for every type.
        if (mAutoVoiceTranslation != null && type == EngineType.ENGINE_VOICE) {
            mAutoVoiceTranslation.setCanceled(true);
        }
        if (mITranslationInterface != null) {
            try {
                mITranslationInterface.cancel(type, mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "cancel: " + e.getMessage());
            }
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy");
        // shutdown refuses new clips but does not interrupt a clip that is already running.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        if (mService != null) {
            try {
                // Uses the same key-plus-link id that onServiceConnected passed to getInterface.
                mService.releaseInterface(mKey + mLink);
                mService = null;
            } catch (RemoteException e) {
                Log.e(TAG, "destroy: " + e.getMessage());
            }
        }
        if (mContext != null) {
            if (mConnection != null) {
                mContext.unbindService(mConnection);
            }
            mConnection = null;
            mContext = null;
        }
        // From here on, every request method is a no-op, because each one checks this field first.
        mITranslationInterface = null;
        mCallback = null;
    }

    @Override
    void setTextCallback(TranslationCallback<TxtTranslationResponse> callback) {
        Log.d(TAG, "setTextCallback, no support!");
    }

    @Override
    void setDeleteCallback(TranslationCallback<DeleteRespone> callback) {
        Log.d(TAG, "setDeleteCallback, no support!");
    }

    /**
     * The handlers below run on mHandler's thread; when no listener is set, the result is dropped.
     */
    private void handleTextCallback(ITranslationResponse response) {
        Log.d(TAG, "handleTextCallback");
        if (mTextCallback != null) {
            mTextCallback.onResult(response);
        }
    }

    private void handleVoiceCallback(ITranslationResponse response) {
        Log.d(TAG, "handleVoiceCallback");
        if (mVoiceCallback != null) {
            mVoiceCallback.onResult(response);
        }
    }

    private void handleDetectCallback(IDetectResponse response) {
        Log.d(TAG, "handleDetectCallback");
        if (mDetectCallback != null) {
            mDetectCallback.onDetect(response);
        }
    }

    private void handleSupportCallback(ISupportResponse response) {
        Log.d(TAG, "handleSupportCallback");
        if (mSupportCallback != null) {
            mSupportCallback.onSupport(response);
        }
    }

    private void handleTtsCallback(ITTSResponse response) {
        Log.d(TAG, "handleTtsCallback");
        if (mTTSCallback != null) {
            mTTSCallback.onVoiceGet(response);
        }
    }

    private void handleInitCallback() {
        Log.d(TAG, "handleInitCallback");
        if (mInitCallback != null) {
            mInitCallback.onInit();
        }
    }

    private void handleUnInitCallback(int code) {
        Log.d(TAG, "handleUnInitCallback");
        if (mInitCallback != null) {
            mInitCallback.onUnInit(code);
            // A 105 only arrives here through MyCallback.onUnInit from the service; the 105 raised
            // in onServiceConnected goes straight to the listener. In that case
            // AITranslationEngine.destroy is also called, after the listener has been told.
            if (code == 105) {
                AITranslationEngine.destroy();
            }
        }
    }

    private void handleTTSStart(int code) {
        Log.d(TAG, "handleTTSStart " + code);
        if (mVoiceCallback != null) {
            mVoiceCallback.onTTSStart(code);
        }
    }

    private void handleTTSFrame(byte[] audio) {
        Log.d(TAG, "handleTTSFrame");
        if (mVoiceCallback != null) {
            mVoiceCallback.onTTSFrame(audio);
        }
    }

    private void handleTTSEnd() {
        Log.d(TAG, "handleTTSEnd");
        if (mVoiceCallback != null) {
            mVoiceCallback.onTTSEnd();
        }
    }

    private void handleVoiceTranslateState(int state) {
        Log.d(TAG, "handleVoiceTranslateState " + state);
        if (mVoiceCallback != null) {
            mVoiceCallback.onTranslationState(state);
        }
    }

    @Override
    public void setVoiceCallback(VoiceCallback callback) {
        mVoiceCallback = callback;
    }

    private void setInitCallback(InitCallback callback) {
        mInitCallback = callback;
    }

    @Override
    void setTTSCallback(TTSCallback callback) {
        mTTSCallback = callback;
    }

    @Override
    void setTextCallback(TextCallback callback) {
        mTextCallback = callback;
    }

    @Override
    void setDetectCallback(DetectCallback callback) {
        mDetectCallback = callback;
    }

    @Override
    public void setSupportCallback(SupportCallback callback) {
        mSupportCallback = callback;
    }

    /**
     * Always reports false; no version check is made.
     */
    @Override
    boolean checkServerVersion(int versionCode) {
        // do nothing
        return false;
    }

    /**
     * Receives results on binder threads and only posts messages, so no listener ever runs on a
     * binder thread; response objects travel in obj and int values in arg1.
     */
    private class MyCallback extends ITranslationCallback.Stub {
        @Override
        public void onTextTranslationResult(ITranslationResponse result) {
            Log.d(TAG, "onTextTranslationResult");
            mHandler.obtainMessage(MSG_TEXT_BACK, result).sendToTarget();
        }

        @Override
        public void onVoiceTranslationResult(ITranslationResponse result) {
            Log.d(TAG, "onVoiceTranslationResult");
            mHandler.obtainMessage(MSG_VOICE_BACK, result).sendToTarget();
        }

        @Override
        public void onDetect(IDetectResponse result) {
            Log.d(TAG, "onDetect");
            mHandler.obtainMessage(MSG_DETECT_BACK, result).sendToTarget();
        }

        @Override
        public void onSupport(ISupportResponse result) {
            Log.d(TAG, "onSupport");
            mHandler.obtainMessage(MSG_SUPPORT_BACK, result).sendToTarget();
        }

        @Override
        public void onVoiceGet(ITTSResponse result) {
            Log.d(TAG, "onVoiceGet");
            mHandler.obtainMessage(MSG_TTS_BACK, result).sendToTarget();
        }

        @Override
        public void onTTSStart(int sampleRate) {
            Log.d(TAG, "onTTSStart");
            // The sample rate goes in arg1; arg2 is unused and set to 0.
            mHandler.obtainMessage(MSG_TTS_START, sampleRate, 0).sendToTarget();
        }

        @Override
        public void onTTSFrame(byte[] frame) {
            Log.d(TAG, "onTTSFrame");
            mHandler.obtainMessage(MSG_TTS_FRAME, frame).sendToTarget();
        }

        @Override
        public void onTTSEnd() {
            Log.d(TAG, "onTTSEnd");
            mHandler.obtainMessage(MSG_TTS_END).sendToTarget();
        }

        @Override
        public void onTranslationState(int code) {
            Log.d(TAG, "onTranslationState");
            mHandler.obtainMessage(MSG_TRANSLATION_STATE_BACK, code, 0).sendToTarget();
        }

        @Override
        public void onInit() {
            Log.d(TAG, "onInit");
            mHandler.obtainMessage(MSG_INIT_BACK).sendToTarget();
        }

        @Override
        public void onUnInit(int code) {
            Log.d(TAG, "onUnInit");
            mHandler.obtainMessage(MSG_UN_INIT_BACK, code, 0).sendToTarget();
        }
    }

    /**
     * mPackageName receives the engine key; with mLink it forms the id requested from the service.
     */
    private class AIServiceConnection implements ServiceConnection {
        private String mPackageName;

        private String mLink;

        AIServiceConnection(String packageName, String link) {
            mPackageName = packageName;
            mLink = link;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // Converts the raw binder into the service proxy; a null result only logs, and init is
            // not told.
            mService = ITranslationService.Stub.asInterface(service);
            if (mService != null) {
                try {
                    mITranslationInterface = mService.getInterface(mPackageName + mLink);
                    // A null interface is reported with 105 directly on this callback's thread,
                    // not through mHandler, and the remote init is then skipped.
                    if (mITranslationInterface == null) {
                        if (mInitCallback != null) {
                            mInitCallback.onUnInit(105);
                        }
                        return;
                    }
                    // Success is not reported here; it comes later through MyCallback.onInit and
                    // MSG_INIT_BACK.
                    mITranslationInterface.init(mCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "onServiceConnected: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "service is null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
            if (mInitCallback != null) {
                // mService and mITranslationInterface are left set after a disconnect, so later
                // requests still try the old binder and their RemoteException is logged.
                mInitCallback.onUnInit(108);
            }
        }
    }

    private class AutoVoiceTranslationRunnable implements Runnable {
        private VoiceTranslationRequest mRequest;

        /**
         * Volatile because cancel sets it on the caller's thread while run reads it on the
         * executor thread.
         */
        private volatile boolean mIsCanceled;

        AutoVoiceTranslationRunnable(VoiceTranslationRequest request) {
            mRequest = request;
        }

        public void setCanceled(boolean isCanceled) {
            mIsCanceled = isCanceled;
        }

        @Override
        public void run() {
            synchronized (mLock) {
                Log.d(TAG, "start split frame");
                // The whole clip is split before streaming starts, so the number of frames is
                // fixed when the loop begins.
                List<byte[]> frames = StreamSplitUtil.getListByteArray(mRequest.getAudio(), AUDIO_LENGTH);
                Log.d(TAG, "end split frame");

                // Calls the outer methods, so when the interface is null each call is silently
                // skipped and the loop only paces through the frames.
                startTranslation(mRequest.getOriLanguage(), mRequest.getDesLanguage(), mRequest.getIsNeedAudio());
                for (byte[] frame : frames) {
                    // Checked before each frame, so a cancel stops the run at most one frame and
                    // one pause later; the remote cancel was already sent by cancel().
                    if (mIsCanceled) {
                        // a canceled run ends without stopping the translation
                        return;
                    }
                    writeAudio(frame);
                    try {
                        // Paces the frames; an interrupt is only logged, and the loop goes on to
                        // the next frame.
                        Thread.sleep(THREAD_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "AutoVoiceTranslationRunnable: " + e.getMessage());
                    }
                }

                // Reached only when every frame was written without a cancel.
                stopTranslation();
            }
        }
    }
}

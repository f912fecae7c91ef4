/*
 * Keeps a set of result callbacks and routes messages posted to its Handler into them, and runs
 * recorded voice requests on a worker thread. A message arrives on mHandler, and handlerCallback
 * passes its what, obj and arg1 to CallbackTypeEnum.callback. That method matches what against
 * each constant's type and calls the matching private handle method, which reads the current
 * callback under mLock and invokes it if one is set. executeVoiceTranslation queues an
 * AutoVoiceTranslationRunnable on a single-thread executor; the runnable calls startTranslation,
 * then writeAudio once per audio chunk, then stopTranslation. Those request methods have empty
 * bodies in this class.
 */
package com.huawei.hiai.translation2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.translation.DetectCallback;
import com.huawei.hiai.translation.IDetectRequest;
import com.huawei.hiai.translation.IDetectResponse;
import com.huawei.hiai.translation.ISupportResponse;
import com.huawei.hiai.translation.ITTSRequest;
import com.huawei.hiai.translation.ITTSResponse;
import com.huawei.hiai.translation.ITranslationRequest;
import com.huawei.hiai.translation.ITranslationResponse;
import com.huawei.hiai.translation.InitCallback;
import com.huawei.hiai.translation.StreamSplitUtil;
import com.huawei.hiai.translation.SupportCallback;
import com.huawei.hiai.translation.TTSCallback;
import com.huawei.hiai.translation.TextCallback;
import com.huawei.hiai.translation.VoiceCallback;
import com.huawei.hiai.translation.VoiceTranslationRequest;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TranslationPluginClientBase {
    protected static final int MAX_FRAME_LENGTH = 1280;

    /**
     * Values of Message.what that CallbackTypeEnum matches on; they must stay distinct because
     * dispatch stops at the first constant whose type equals what.
     */
    protected static final int MSG_TEXT_BACK = 0;

    protected static final int MSG_VOICE_BACK = 1;

    protected static final int MSG_DETECT_BACK = 2;

    protected static final int MSG_SUPPORT_BACK = 3;

    protected static final int MSG_TTS_BACK = 4;

    protected static final int MSG_INIT_BACK = 5;

    protected static final int MSG_UN_INIT_BACK = 6;

    protected static final int MSG_TTS_START = 7;

    protected static final int MSG_TTS_FRAME = 8;

    protected static final int MSG_TTS_END = 9;

    protected static final int MSG_TRANSLATION_STATE_BACK = 10;

    protected static final int MSG_ON_RESULT = 11;

    /**
     * Chunk length handed to StreamSplitUtil.getListByteArray when the runnable splits a request's
     * audio into frames.
     */
    private static final int AUDIO_LENGTH = 800;

    /**
     * Milliseconds the runnable sleeps after each writeAudio call, which paces frame delivery
     * rather than sending the whole buffer at once.
     */
    private static final int THREAD_SLEEP_TIME = 5;

    private static final String TAG = "TranslationPluginClientBase";

    /**
     * Guards every callback field, mExecutorService and mAutoVoiceTranslation, so setters may run
     * on any thread while delivery happens on the handler's thread.
     */
    private final Object mLock = new Object();

    /**
     * Held for a whole voice run, so one run's start, write and stop sequence cannot interleave
     * with another's.
     */
    private final Object mAudioLock = new Object();

    private InitCallback mInitCallback;

    private TextCallback mTextCallback;

    private VoiceCallback mVoiceCallback;

    private DetectCallback mDetectCallback;

    private SupportCallback mSupportCallback;

    private TTSCallback mTTSCallback;

    private TranslationCallback<TxtTranslationResponse> mTextTranslationCallback;

    private TranslationCallback<DeleteRespone> mDeleteCallback;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this client, so
     * the client must be built on a thread with a Looper and callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerCallback(msg);
        }
    };

    /**
     * A single worker thread, so voice requests run one at a time in submission order; destroy
     * sets this to null.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Only the most recently submitted runnable is kept, so cancel reaches that one and no earlier
     * run still queued or running.
     */
    private AutoVoiceTranslationRunnable mAutoVoiceTranslation;

    /**
     * init the plugin client
     *
     * @param initCallback the callback to be called when request is finished
     */
    public void init(InitCallback initCallback) {
        // Only stores the callback; onInit and onUnInit fire later when MSG_INIT_BACK or
        // MSG_UN_INIT_BACK messages are handled.
        synchronized (mLock) {
            mInitCallback = initCallback;
        }
    }

    /**
     * destroy the client, recycle the whole resource
     */
    public void destroy() {
        synchronized (mLock) {
            if (mExecutorService != null) {
                // shutdown still lets already queued runnables finish; after this,
                // executeVoiceTranslation skips execution because the field is null.
                mExecutorService.shutdown();
                mExecutorService = null;
            }
        }
    }

    /**
     * cancel auto voice translation
     *
     * @param type translation type
     */
    public void cancel(int type) {
        Log.d(TAG, "cancel " + type);
        synchronized (mLock) {
            if (mAutoVoiceTranslation != null) {
                // Only type 1 cancels; any other type is just logged. The flag is read before each
                // frame, so a run in progress stops at its next frame without calling
                // stopTranslation.
                if (type == 1) {
                    mAutoVoiceTranslation.setCanceled(true);
                }
            }
        }
    }

    /**
     * Check if the server's version is larger than or equal to the given version.
     * If yes, return {@code true}, or return {@code false} instead.
     *
     * @param versionCode given version code (integer)
     * @return return {@code true} if the server's version is larger than or equal to
     * the given version, or return {@code false} instead.
     */
    public boolean checkServerVersion(int versionCode) {
        // Always answers false in this class, whatever versionCode is given.
        return false;
    }

    /**
     * Each setter replaces the stored callback under mLock; passing null makes later messages of
     * that kind go unreported.
     */
    public void setDetectCallback(DetectCallback callback) {
        synchronized (mLock) {
            mDetectCallback = callback;
        }
    }

    public void setSupportCallback(SupportCallback callback) {
        synchronized (mLock) {
            mSupportCallback = callback;
        }
    }

    /**
     * Sets the callback used for MSG_TEXT_BACK; the overload below sets the one used for ON_RESULT
     * messages with request type 0, and both can be set independently.
     */
    public void setTextCallback(TextCallback callback) {
        synchronized (mLock) {
            mTextCallback = callback;
        }
    }

    /**
     * set translation callback
     *
     * @param callback the callback to set
     */
    public void setTextCallback(TranslationCallback<TxtTranslationResponse> callback) {
        synchronized (mLock) {
            mTextTranslationCallback = callback;
        }
    }

    public void setTTSCallback(TTSCallback callback) {
        synchronized (mLock) {
            mTTSCallback = callback;
        }
    }

    public void setVoiceCallback(VoiceCallback callback) {
        synchronized (mLock) {
            mVoiceCallback = callback;
        }
    }

    /**
     * set delete vockabularies callback
     *
     * @param callback the callback to set
     */
    public void setDeleteCallback(TranslationCallback<DeleteRespone> callback) {
        synchronized (mLock) {
            mDeleteCallback = callback;
        }
    }

    public void detect(IDetectRequest request) {
        // empty
    }

    /**
     * send online translation request
     *
     * @param request request that includes original language, destination language and text
     */
    public void translate(ITranslationRequest request) {
        // empty
    }

    public void support(int reqId) {
        // empty
    }

    /**
     * tts
     *
     * @param ttsRequest the request to set
     */
    public void tts(ITTSRequest ttsRequest) {
        // empty
    }

    /**
     * AutoVoiceTranslationRunnable calls this, writeAudio and stopTranslation on this object, so
     * overrides of these three decide what a voice run actually sends.
     */
    public void startTranslation(String oriLang, String dstLang, boolean isNeedVoice) {
        // empty
    }

    public void stopTranslation() {
        // empty
    }

    public void writeAudio(byte[] frame) {
        // empty
    }

    /**
     * audio to audio
     *
     * @param request the request contains ori language and destination language
     */
    public void translate(VoiceTranslationRequest request) {
        // empty
    }

    /**
     * sendRequest
     *
     * @param params the reuqest contains params
     */
    public void sendRequest(Bundle params) {
        // empty
    }

    /**
     * Code that produces results posts here with what set to an MSG_ code, obj carrying a
     * response, bytes or Bundle, and arg1 carrying an error code, sample rate or state.
     */
    public Handler getHandler() {
        return this.mHandler;
    }

    /**
     * The field is replaced even when the executor is null after destroy, so cancel then targets a
     * runnable that never runs.
     */
    public void executeVoiceTranslation(VoiceTranslationRequest request) {
        synchronized (mLock) {
            mAutoVoiceTranslation = new AutoVoiceTranslationRunnable(request);
            if (mExecutorService != null) {
                mExecutorService.execute(mAutoVoiceTranslation);
            }
        }
    }

    /**
     * Each handle method fetches its callback through a getter that holds mLock only for the read,
     * then invokes it outside the lock so a slow callback does not block setters on other threads.
     */
    private void handleTextCallback(ITranslationResponse response) {
        Log.d(TAG, "handleTextCallback");

        TextCallback callback = getTextCallback();
        if (callback != null) {
            callback.onResult(response);
        }
    }

    private void handleVoiceCallback(ITranslationResponse response) {
        Log.d(TAG, "handleVoiceCallback");
        VoiceCallback callback = getVoiceCallback();
        if (callback != null) {
            callback.onResult(response);
        }
    }

    private void handleDetectCallback(IDetectResponse response) {
        Log.d(TAG, "handleDetectCallback");
        DetectCallback callback = getDetectCallback();
        if (callback != null) {
            callback.onDetect(response);
        }
    }

    private void handleSupportCallback(ISupportResponse response) {
        Log.d(TAG, "handleSupportCallback");
        SupportCallback callback = getSupportCallback();
        if (callback != null) {
            callback.onSupport(response);
        }
    }

    private void handleTTSCallback(ITTSResponse response) {
        Log.d(TAG, "handleTTSCallback");
        TTSCallback callback = getTTSCallback();
        if (callback != null) {
            callback.onVoiceGet(response);
        }
    }

    private void handleInitCallback() {
        Log.d(TAG, "handleInitCallback");
        InitCallback callback = getInitCallback();
        if (callback != null) {
            callback.onInit();
        }
    }

    private void handleUnInitCallback(int error) {
        Log.d(TAG, "handleUnInitCallback");
        InitCallback callback = getInitCallback();
        if (callback != null) {
            callback.onUnInit(error);
        }
    }

    /**
     * TTS start, frame, end and state messages go to the VoiceCallback, not to the TTSCallback,
     * which receives only MSG_TTS_BACK responses.
     */
    private void handleTTSStart(int sampleRate) {
        Log.d(TAG, "handleTTSStart " + sampleRate);

        VoiceCallback ttsTask = getVoiceCallback();
        if (ttsTask != null) {
            ttsTask.onTTSStart(sampleRate);
        }
    }

    private void handleTTSFrame(byte[] frame) {
        Log.d(TAG, "handleTTSFrame");

        VoiceCallback ttsTask = getVoiceCallback();
        if (ttsTask != null) {
            ttsTask.onTTSFrame(frame);
        }
    }

    private void handleTTSEnd() {
        Log.d(TAG, "handleTTSEnd");

        VoiceCallback ttsTask = getVoiceCallback();
        if (ttsTask != null) {
            ttsTask.onTTSEnd();
        }
    }

    private void handleVoiceTranslateState(int state) {
        Log.d(TAG, "handleVoiceTranslateState " + state);

        VoiceCallback ttsTask = getVoiceCallback();
        if (ttsTask != null) {
            ttsTask.onTranslationState(state);
        }
    }

    /**
     * Needs a Bundle with a request_type key and a non-empty request_body string; otherwise it
     * logs and returns. For example, request_type 0 with a JSON body is parsed into
     * TxtTranslationResponse and passed to the text translation callback.
     */
    private void handleResult(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("request_type")
                || TextUtils.isEmpty(bundle.getString("request_body"))) {
            Log.e(TAG, "handleResult is illegal.");
            return;
        }

        String body = bundle.getString("request_body");
        Log.d(TAG, "handleResult type:" + bundle.getInt("request_type"));

        // request type 4: delete vocabularies, 0: text translation
        switch (bundle.getInt("request_type")) {
            case 4:
                TranslationCallback<DeleteRespone> delCb = getDeleteCallback();
                if (delCb != null) {
                    // A malformed body raises JsonSyntaxException, which is logged, and the
                    // callback is not called for that message.
                    try {
                        delCb.onResult(GsonUtil.getGson().fromJson(body, DeleteRespone.class));
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "handleResult fromJson err.");
                    }
                }
                break;
            case 0:
                TranslationCallback<TxtTranslationResponse> textCallback = getTextTranslationCallback();
                if (textCallback != null) {
                    try {
                        textCallback.onResult(GsonUtil.getGson().fromJson(body, TxtTranslationResponse.class));
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "handleResult fromJson err.");
                    }
                }
                break;
            // Any request type other than 4 or 0 is only logged.
            default:
                Log.e(TAG, "error. unknown type: " + bundle.getInt("request_type"));
                break;
        }
    }

    private InitCallback getInitCallback() {
        synchronized (mLock) {
            return mInitCallback;
        }
    }

    private TextCallback getTextCallback() {
        synchronized (mLock) {
            return mTextCallback;
        }
    }

    private VoiceCallback getVoiceCallback() {
        synchronized (mLock) {
            return mVoiceCallback;
        }
    }

    private DetectCallback getDetectCallback() {
        synchronized (mLock) {
            return mDetectCallback;
        }
    }

    private SupportCallback getSupportCallback() {
        synchronized (mLock) {
            return mSupportCallback;
        }
    }

    private TTSCallback getTTSCallback() {
        synchronized (mLock) {
            return mTTSCallback;
        }
    }

    private TranslationCallback<TxtTranslationResponse> getTextTranslationCallback() {
        synchronized (mLock) {
            return mTextTranslationCallback;
        }
    }

    private TranslationCallback<DeleteRespone> getDeleteCallback() {
        synchronized (mLock) {
            return mDeleteCallback;
        }
    }

    /**
     * A null message is ignored; a what value with no matching constant is ignored inside
     * callback.
     */
    private void handlerCallback(Message message) {
        if (message != null) {
            CallbackTypeEnum.callback(message.what, this, message.obj, message.arg1);
        }
    }

    /**
     * One voice request replayed as a stream: the request's audio is split into frames and fed to
     * the streaming methods in order.
     */
    private class AutoVoiceTranslationRunnable implements Runnable {
        private VoiceTranslationRequest mRequest;

        /**
         * volatile so a cancel set on another thread is seen by the loop on the worker thread.
         */
        private volatile boolean mIsCanceled;

        AutoVoiceTranslationRunnable(VoiceTranslationRequest request) {
            this.mRequest = request;
        }

        public void setCanceled(boolean canceled) {
            mIsCanceled = canceled;
        }

        @Override
        public void run() {
            synchronized (mAudioLock) {
                Log.d(TAG, "start split frame");
                // The audio is split before startTranslation, so the time spent splitting does not
                // fall between start and the first frame.
                List<byte[]> frames = StreamSplitUtil.getListByteArray(mRequest.getAudio(), AUDIO_LENGTH);
                Log.d(TAG, "end split frame");
                startTranslation(mRequest.getOriLanguage(), mRequest.getDesLanguage(), mRequest.getIsNeedAudio());
                int size = frames.size();
                for (int i = 0; i < size; i++) {
                    // Returning here skips stopTranslation, so a cancelled run never sends its
                    // stop.
                    if (mIsCanceled) {
                        return;
                    }

                    byte[] frame = frames.get(i);
                    writeAudio(frame);
                    // sleep throwing InterruptedException clears the thread's interrupt status;
                    // the exception is logged and the loop goes on with the next frame.
                    try {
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

    /**
     * Maps each MSG_ code to a handler that checks the payload type and forwards it to the
     * matching private handle method of the client.
     */
    private enum CallbackTypeEnum {

        TEXT_BACK(MSG_TEXT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                // The instanceof check drops messages whose obj is null or of another type without
                // calling anything.
                if (client != null && obj instanceof ITranslationResponse) {
                    client.handleTextCallback((ITranslationResponse) obj);
                }
            }
        },

        VOICE_BACK(MSG_VOICE_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                if (client != null && obj instanceof ITranslationResponse) {
                    client.handleVoiceCallback((ITranslationResponse) obj);
                }
            }
        },

        DETECT_BACK(MSG_DETECT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                if (client != null && obj instanceof IDetectResponse) {
                    client.handleDetectCallback((IDetectResponse) obj);
                }
            }
        },

        SUPPORT_BACK(MSG_SUPPORT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                if (client != null && obj instanceof ISupportResponse) {
                    client.handleSupportCallback((ISupportResponse) obj);
                }
            }
        },

        TTS_BACK(MSG_TTS_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                if (client != null && obj instanceof ITTSResponse) {
                    client.handleTTSCallback((ITTSResponse) obj);
                }
            }
        },

        /**
         * obj and arg1 are ignored; the message alone triggers onInit.
         */
        NIT_BACK(MSG_INIT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                if (client != null) {
                    client.handleInitCallback();
                }
            }
        },

        UN_INIT_BACK(MSG_UN_INIT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                // arg1 is passed on as the error code for onUnInit.
                if (client != null) {
                    client.handleUnInitCallback(intPayload);
                }
            }
        },

        TTS_START(MSG_TTS_START) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                // arg1 is passed on as the sample rate.
                if (client != null) {
                    client.handleTTSStart(intPayload);
                }
            }
        },

        TTS_FRAME(MSG_TTS_FRAME) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                // obj must be a byte array; it is passed on as a TTS audio frame unchanged.
                if (client != null && obj instanceof byte[]) {
                    client.handleTTSFrame((byte[]) obj);
                }
            }
        },

        TTS_END(MSG_TTS_END) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                if (client != null) {
                    client.handleTTSEnd();
                }
            }
        },

        STATE_BACK(MSG_TRANSLATION_STATE_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                // arg1 is passed on as the translation state value.
                if (client != null) {
                    client.handleVoiceTranslateState(intPayload);
                }
            }
        },

        ON_RESULT(MSG_ON_RESULT) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload) {
                if (client != null && obj instanceof Bundle) {
                    client.handleResult((Bundle) obj);
                }
            }
        };

        /**
         * The MSG_ code this constant answers to; callback compares it against Message.what.
         */
        private int mType;

        CallbackTypeEnum(int type) {
            this.mType = type;
        }

        public int getType() {
            return mType;
        }

        /**
         * Scans all constants in declaration order and dispatches to the first whose type equals
         * the given one; an unknown type does nothing.
         */
        public static void callback(int type, TranslationPluginClientBase client, Object obj, int intPayload) {
            for (CallbackTypeEnum callback : CallbackTypeEnum.values()) {
                if (type == callback.getType()) {
                    callback.handlerCallback(client, obj, intPayload);
                    break;
                }
            }
        }

        public abstract void handlerCallback(TranslationPluginClientBase client, Object obj, int intPayload);
    }
}

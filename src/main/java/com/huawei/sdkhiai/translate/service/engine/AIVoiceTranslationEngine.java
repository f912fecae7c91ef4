/*
 * Runs a streaming speech-translation session over a WebSocket. Public calls post numbered
 * messages to a handler on the "WebSocketClientThread", which handles start, audio, stop and
 * cancel in the order they were posted, while connecting and cancelling run on a single-thread
 * executor. Until the socket reports a connection, the header, audio chunks and end marker wait in
 * mPendingTasks, and onConnect replays them in arrival order. Text results from the socket are
 * merged into mResults, where a newer partial replaces the older one, and each update becomes a
 * SpeechTranslationResponse for the registered listener. After stopTranslation a 7-second timer
 * cancels the session if no result arrives.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.service.microsoft.MicrosoftConfig;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.LanguageUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.secure.android.common.b.c_2;
import com.huawei.secure.android.common.b.f;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class AIVoiceTranslationEngine implements IVoiceTranslationEngine {

    private static final String TAG = "AIVoiceTranslationEngine";
    /**
     * Caller identity passed to Authentication for token lookup, the blacklist and package-name
     * checks, and to every HivoiceConfig report.
     */
    private String mClient;
    private Authentication mAuthentication;
    /**
     * engine线程
     **/
    private HandlerThread mHandlerThread;

    // 0 = started, 1 = stopped
    private int mTranslationState = 1;
    /**
     * Guards mOnVoiceTranslateListener, mTranslationState and mResults; Java monitors are
     * reentrant, so handlePartialResults, callError and cancelTranslation can lock it again from
     * code that already holds it.
     */
    private final Object mLock = new Object();

    /**
     * Handler on the engine thread that dispatches message codes 0 header, 1 content, 2 end, 4
     * start, 5 stop, 6 write audio, 7 cancel and 8 update token; it stays null until init has
     * created it.
     */
    private volatile Handler mThreadHandler;

    /**
     * When true, generateWsUrl adds texttospeech to the requested features of the next connection.
     */
    private boolean mIsNeedAudio = false;
    /**
     * Used in the URL, in the language checks and in every response; each start replaces both, so
     * these defaults only apply before the first start.
     */
    private String mFromLanguage = "zh-Hans";
    private String mToLanguage = "en-us";

    private OnVoiceTranslationListener mOnVoiceTranslateListener;
    /**
     * Sockets opened by ConnectionRunnable; CancelRunnable closes the oldest one it finds.
     */
    private Queue<WebSocket> mWebSocketPool;
    /**
     * Pool of MicrosoftWebSocketImpl instances rotated between connections; the instance in
     * mWebSocketListener is the one in use and is not in this queue.
     */
    private Queue<MicrosoftWebSocketImpl> mListenerPool;
    private MicrosoftWebSocketImpl mWebSocketListener;

    private OkHttpClient mOkHttpClient;
    /**
     * Sequence number put in arg1 of each content message and reset to 0 on start; it is only
     * logged.
     */
    private int index = 0;

    private MicrosoftOnSocketConnectionListener mConnectionListener;

    /**
     * FIFO of header, content and end messages held until onConnect posts them; while it is
     * non-empty, new content and end messages join it so they cannot overtake the header.
     */
    private LinkedBlockingQueue<Message> mPendingTasks;

    /**
     * Single worker that runs ConnectionRunnable and CancelRunnable one at a time in submit order,
     * so a cancel queued before a connect closes the old socket first.
     */
    private ExecutorService mExecutorService;

    private TranslationListenerImpl mInnerTranslationListener;

    /**
     * Results of the current session: at most one partial, which is always the last entry, and no
     * more than 50 entries in all.
     */
    private ArrayList<InnerResult> mResults;

    /**
     * Set by a real stop; makes handlePartialResults mark every later response final and clear the
     * results once a final result arrives.
     */
    private boolean mIsRealStopListening;

    /**
     * Timer handler on the engine looper; its only message is the stop timeout that calls
     * handleTimeOut.
     */
    private volatile Handler mHandler = null;

    /**
     * Time the last audio chunk was sent; each response's duration is measured from it.
     */
    private long mRequestTime;

    /**
     * Sets up the HTTP client, the listener pool and the engine thread; init runs last so the
     * handlers exist before any public call can post to them. If building the client throws,
     * mOkHttpClient stays null and ConnectionRunnable returns without opening a socket.
     */
    public AIVoiceTranslationEngine(String client, Authentication authentication) {
        mResults = new ArrayList<>();
        this.mClient = client;
        this.mAuthentication = authentication;
        mWebSocketPool = new LinkedList<>();
        try {
            c_2 sslSocketFactory = c_2.a(ATConfig.getAppContext());
            f x509TrustManager = new f(ATConfig.getAppContext());
            // 1.5 s read and write timeouts, 2.5 s connect timeout, and a pool keeping up to 5
            // idle connections for 7 s.
            mOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, x509TrustManager)
                    .hostnameVerifier(c_2.b)
                    .readTimeout(1500, TimeUnit.MILLISECONDS)
                    .writeTimeout(1500, TimeUnit.MILLISECONDS)
                    .connectTimeout(2500, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(5, 7000L, TimeUnit.MILLISECONDS))
                    .build();
            ExecutorService service = mOkHttpClient.dispatcher().executorService();
            // With DiscardPolicy, calls submitted after destroy has shut down the dispatcher pool
            // are dropped instead of throwing RejectedExecutionException.
            if (service instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) service).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
            }
        } catch (IOException | CertificateException | NoSuchAlgorithmException | IllegalAccessException | KeyStoreException | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build http client fail.");
        }
        mPendingTasks = new LinkedBlockingQueue<>();
        mExecutorService = Executors.newSingleThreadExecutor();
        mListenerPool = new LinkedList<>();
        // Must run before any connect, because ConnectionRunnable needs mWebSocketListener to be
        // set.
        initListenerPool();
        mConnectionListener = new MicrosoftOnSocketConnectionListener();
        mInnerTranslationListener = new TranslationListenerImpl();

        init();
    }

    /**
     * 获取语音支持语言
     */
    @Override
    public void getSupportLanguages() {
        // Answers synchronously on the caller's thread with engine type 1; without full-feature
        // support the list is empty rather than null, and nothing is sent when no listener is
        // registered.
        synchronized (mLock) {
            if (mOnVoiceTranslateListener != null) {
                final SupportResponse response = new SupportResponse();
                response.setEngineType(1);
                if (ATConfig.isFullFeatureSupport()) {
                    response.setLanguages(LanguageUtil.getInstance().getVoiceSupport());
                } else {
                    response.setLanguages(new ArrayList<>(1));
                }
                mOnVoiceTranslateListener.onSupportLanguages(response);
            }

        }
    }

    /**
     * Clears a pending stop timeout first so a timer left from the previous sentence cannot cancel
     * this one, then posts code 4 with the arguments packed in Info.
     */
    @Override
    public void startTranslation(String language, String localLanguage, boolean aneedAudio) {
        SDKNmtLog.info(TAG, "startTranslation");
        if (mThreadHandler != null) {
            // 清楚上一句的cancel callback
            clearTimer();
            mThreadHandler.obtainMessage(4, new Info(language, localLanguage, aneedAudio)).sendToTarget();
        }

    }

    /**
     * Runs on the engine thread. Resets the stop flag and counter, drops parked messages and
     * queues a cancel of the previous socket; then, if both languages pass checkLanguage, queues a
     * connect and parks the header. Because the executor has one thread, the cancel finishes
     * before the connect starts.
     */
    private void handleStartTranslation(final String from, final String to, final boolean aneedAudio) {
        if (mThreadHandler != null) {
            // real start listen no set yes
            mIsRealStopListening = false;
            index = 0;
            clearPending();
            handleCancleTranslation();
            // Stored before checkLanguage because that method reads the fields, not these
            // arguments.
            setLanguage(from, to);
            // 检查语言
            if (!checkLanguage()) {
                return;
            }
            mIsNeedAudio = aneedAudio;
            connect();
            // The header is parked rather than sent, so it goes out only once onConnect flushes
            // the queue, ahead of any audio.
            final boolean isSuccess = mPendingTasks.offer(mThreadHandler.obtainMessage(0));
            SDKNmtLog.info(TAG, "send header to pending " + isSuccess);
        }
    }

    /**
     * The equality test only logs; both fields are replaced either way.
     */
    private void setLanguage(String from, String to) {
        SDKNmtLog.info(TAG, "setLanguage " + from + "to" + to);
        if (TextUtils.equals(mFromLanguage, from) && TextUtils.equals(mToLanguage, to)) {
            SDKNmtLog.info(TAG, "same mode");
        }
        mFromLanguage = from;
        mToLanguage = to;

    }

    /**
     * Posts the caller's array as code 6; null arrays and calls made before init are ignored.
     */
    @Override
    public void writeAudio(byte[] audio) {
        if (mThreadHandler != null && audio != null) {
            mThreadHandler.obtainMessage(6, audio).sendToTarget();
        }
    }

    /**
     * On the engine thread, wraps a copy of the chunk in a code 1 message. While mPendingTasks
     * still holds the header, the chunk is queued behind it; after onConnect has drained the
     * queue, chunks go straight to the handler. For example, three chunks written before the
     * connection give a queue of header, 0, 1, 2, replayed in that order.
     */
    private void handleWriteAudio(byte[] audio) {
        // 检查语言
        if (!checkLanguage()) {
            return;
        }
        if (mThreadHandler != null) {
            final Bundle bundle = new Bundle();
            int length = audio.length;
            byte[] audioCopy = new byte[length];
            System.arraycopy(audio, 0, audioCopy, 0, length);
            bundle.putByteArray("data", audioCopy);
            SDKNmtLog.info(TAG, "write audio index " + index);
            Message message = mThreadHandler.obtainMessage(1, index, 0);
            message.setData(bundle);
            index++;
            if (!mPendingTasks.isEmpty()) {
                final boolean isSuccess = mPendingTasks.offer(message);
                SDKNmtLog.info(TAG, "send content to pending " + index + " " + isSuccess);
            } else {
                SDKNmtLog.info(TAG, "send content to handler");
                message.sendToTarget();
            }

        }
    }

    /**
     * Checks languages on the caller thread and, after reporting 111, returns if they fail.
     * Otherwise it starts the 7 s timeout before posting stop (code 5), so the timer runs even
     * while the end marker is still waiting for a connection.
     */
    @Override
    public void stopTranslation() {
        SDKNmtLog.info(TAG, "stopTranslation");
        //检查语言
        if (!checkLanguage()) {
            return;
        }
        if (mThreadHandler != null) {
            startTimer();
            mThreadHandler.obtainMessage(5).sendToTarget();
        }
    }

    /**
     * Marks a real stop and sends the end marker (code 2) the same way as audio: behind parked
     * messages if there are any, otherwise directly, so it follows the last chunk.
     */
    private void handleStopTranslation() {
        SDKNmtLog.info(TAG, "handleStopTranslation");
        if (mThreadHandler != null) {
            mIsRealStopListening = true;
            if (!mPendingTasks.isEmpty()) {
                boolean isSuccess = mPendingTasks.offer(mThreadHandler.obtainMessage(2));
                SDKNmtLog.info(TAG, "send end to pending  " + isSuccess);
            } else {
                mThreadHandler.obtainMessage(2).sendToTarget();
                SDKNmtLog.info(TAG, "send end to handler");
            }

        }
    }

    /**
     * Runs on the caller thread. Stops the timer, empties results and parked messages, and drops
     * every message still queued on the engine handler, then posts code 7 so the socket is closed
     * through the executor. handleTimeOut also calls it.
     */
    @Override
    public void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation");
        clearTimer();
        clearResults();
        clearPending();
        mThreadHandler.removeCallbacksAndMessages(null);
        mThreadHandler.obtainMessage(7).sendToTarget();

    }

    /**
     * Stops the engine thread and the timer, shuts down both executors, cancels HTTP calls,
     * detaches and releases listeners, and unregisters the client listener under mLock, where
     * every callback checks for null.
     */
    @Override
    public void destroy() {
        SDKNmtLog.info(TAG, "onDestroy");
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        if (mThreadHandler != null) {
            mThreadHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }

        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
            mOkHttpClient.dispatcher().executorService().shutdown();
            mOkHttpClient = null;
        }

        if (mWebSocketListener != null) {
            mWebSocketListener.setOnTranslateListener(null);
            mWebSocketListener.setConnectionListener(null);
            mWebSocketListener =  null;
        }

        if (mConnectionListener != null) {
            mConnectionListener = null;
        }

        if (mInnerTranslationListener != null) {
            mInnerTranslationListener = null;
        }

        if (mListenerPool != null) {
            releaseListenerPool();
            mListenerPool.clear();
        }

        if (mWebSocketPool != null) {
            mWebSocketPool.clear();
        }
        if (mPendingTasks != null) {
            mPendingTasks.clear();
        }
        synchronized (mLock) {
            mOnVoiceTranslateListener = null;
        }

    }

    /**
     * Creates five listeners numbered 0 to 4 and takes the first as the current one, leaving four
     * in the queue.
     */
    private void initListenerPool() {
        for (int i = 0;i < 5; i++) {
            mListenerPool.offer(new MicrosoftWebSocketImpl(i));
        }
        mWebSocketListener = mListenerPool.poll();
    }

    /**
     * Polls at most five entries and calls release on each one found.
     */
    private void releaseListenerPool() {
        for (int i = 0;i < 5; i++) {
            MicrosoftWebSocketImpl listener = mListenerPool.poll();
            if (listener != null) {
                listener.release();
            }
        }
    }

    /**
     * Both handlers share the engine looper, so message handling and the timeout never run at the
     * same time.
     */
    private void createHandler(Looper looper) {
        mThreadHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // send header
                        handleSendHeader();
                        break;
                    case 1:
                        // send content
                        SDKNmtLog.debug(TAG, "index " + msg.arg1);
                        final Bundle bundle = msg.getData();
                        obtainBundleData(bundle);
                        break;
                    case 2:
                        // send end
                        handleSendEnd();
                        break;
                    case 4:
                        // start
                        if (msg.obj instanceof Info) {
                            Info info = (Info) msg.obj;
                            handleStartTranslation(info.getFrom(), info.getTo(), info.isNeedAudio());
                        }
                        break;
                    case 5:
                        // stop
                        handleStopTranslation();
                        break;
                    case 7:
                        // cancel
                        handleCancleTranslation();
                        break;
                    case 6:
                        // write audio
                        if (msg.obj instanceof byte[]) {
                            byte[] audio = (byte[]) msg.obj;
                            handleWriteAudio(audio);
                        }
                        break;
                    case 8:
                        // update token
                        handleUpdateToken();
                        break;
                    default:
                        break;
                }
            }
        };
        // Any message on this handler counts as the stop timeout.
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handleTimeOut();
            }
        };
    }

    private void handleUpdateToken() {

    }

    /**
     * HandlerThread.getLooper waits until the thread's looper is ready, so the handlers are
     * created on a running looper.
     */
    public final void init() {
        mHandlerThread = new HandlerThread("WebSocketClientThread");
        mHandlerThread.start();
        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            createHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * Runs for code 1: records the send time used for response duration, then forwards the chunk.
     */
    private void obtainBundleData(Bundle bundle) {
        SDKNmtLog.err(TAG, "obtainBundleData");
        if (bundle == null) {
            SDKNmtLog.err(TAG, "bundle is null");
            return;
        }
        try {
            byte[] audio = bundle.getByteArray("data");
            if (audio != null) {
                mRequestTime = System.currentTimeMillis();
                handleSendContent(audio);
            } else {
                SDKNmtLog.err(TAG, "data is null");
            }
        } catch (IndexOutOfBoundsException indexExp) {
            SDKNmtLog.err(TAG, "get data from bundle fail.");
        }
    }

    /**
     * Hands the connection to the executor so socket setup does not run on the engine thread.
     */
    private void connect() {
        SDKNmtLog.info(TAG, "connecting");
        final ConnectionRunnable connectionRunnable = new ConnectionRunnable();
        if (mExecutorService != null) {
            mExecutorService.execute(connectionRunnable);
        }
    }

    /**
     * Checks, in order, the global smartlearning_enabled setting (-10), full-feature support
     * (117), a present Authentication (103) and checkRequestIsValid; the first failing check
     * reports its error and no socket is opened. On success it opens a socket with a bearer token
     * and a fresh trace id and queues it in mWebSocketPool for CancelRunnable to close.
     */
    private class ConnectionRunnable implements Runnable {

        @Override
        public void run() {
            if (!isEngineCenterOpen()) {
                callError(-10);
                SDKNmtLog.warn(TAG, "aiengine is closed");
                return;
            }
            if (!ATConfig.isFullFeatureSupport()) {
                callError(117);
                SDKNmtLog.warn(TAG, "full feature not support");
                return;
            }
            if (mAuthentication == null) {
                callError(103);
                SDKNmtLog.warn(TAG, "mAuthentication is null");
                return;
            }
            if (!checkRequestIsValid()) {
                SDKNmtLog.warn(TAG, "request is invalid.");
                return;
            }
            String connectionId = UUID.randomUUID().toString();
            String wsUrl = generateWsUrl(mFromLanguage, mToLanguage);
            final Request.Builder builder = new Request.Builder().addHeader("Authorization", "Bearer " + mAuthentication.getAccessTokenByVendor("microsoft_speech", mClient))
                    .addHeader("X-ClientTraceId", connectionId).url(wsUrl);
            final Request request = builder instanceof Request.Builder ? OkHttp3Instrumentation.build(builder) : builder.build();
            if (mWebSocketListener == null || mOkHttpClient == null) {
                return;
            }
            // The current listener gets both callbacks before the socket opens, so connection
            // events reach MicrosoftOnSocketConnectionListener and text reaches
            // TranslationListenerImpl.
            mWebSocketListener.setConnectionListener(mConnectionListener);
            mWebSocketListener.setOnTranslateListener(mInnerTranslationListener);
            WebSocket webSocket = mOkHttpClient.newWebSocket(request, mWebSocketListener);
            mWebSocketPool.offer(webSocket);
        }
    }

    private void handleSendHeader() {
        SDKNmtLog.info(TAG, "handleSendHeader");
        if (mWebSocketListener != null) {
            mWebSocketListener.sendHeader();
        }
    }

    /**
     * Audio is dropped while the state is 1: before onConnect sets 0 (which it does only when a
     * client listener is registered), or after a close or an error.
     */
    private void handleSendContent(final byte[] audio) {
        SDKNmtLog.info(TAG, "handleSendContent");
        synchronized (mLock) {
            if (mTranslationState == 1) {
                SDKNmtLog.err(TAG, "handleSendContent translationState is stop");
                return;
            }
        }
        if (mWebSocketListener != null) {
            mWebSocketListener.sendContent(audio);
        }
    }

    private void handleSendEnd() {
        SDKNmtLog.info(TAG, "handleSendEnd");
        if (mWebSocketListener != null) {
            mWebSocketListener.sendEnd();
        }
    }

    /**
     * Only queues CancelRunnable, so the close happens on the executor after any connect that was
     * submitted earlier.
     */
    private void handleCancleTranslation() {
        SDKNmtLog.info(TAG, "handleCancleTranslation");
        final CancelRunnable cancelRunnable = new CancelRunnable();
        if (mExecutorService != null) {
            mExecutorService.execute(cancelRunnable);
        }

    }

    /**
     * Closes the oldest queued socket with the normal-closure code 1000, detaches both callbacks
     * from the current listener and swaps it for the next pooled one. For example, queue [1,2,3,4]
     * with current 0 becomes [2,3,4,0] with current 1. The client hears state 1 only when a socket
     * was actually closed.
     */
    private class CancelRunnable implements Runnable {

        @Override
        public void run() {
            boolean funUse = false;
            WebSocket webSocket = mWebSocketPool.poll();
            if (webSocket != null) {
                webSocket.close(1000, "cancel");
                funUse = true;
            }
            if (mWebSocketListener != null) {
                mWebSocketListener.setConnectionListener(null);
                mWebSocketListener.setOnTranslateListener(null);
                mListenerPool.offer(mWebSocketListener);
                mWebSocketListener = mListenerPool.poll();
            }
            if (funUse) {
                synchronized (mLock) {
                    if (mOnVoiceTranslateListener != null) {
                        mOnVoiceTranslateListener.onTranslationState(1);
                    }
                }
            }
            SDKNmtLog.info(TAG, "the websocket is closed and translation is stop");
        }
    }

    private void clearPending() {
        if (!mPendingTasks.isEmpty()) {
            mPendingTasks.clear();
            SDKNmtLog.info(TAG, "clear pending");
        }
    }

    /**
     * %1s sets a minimum width of one, so the languages go in unchanged; zh-Hans and en-us give
     * "...&from=zh-Hans&to=en-us&api-version=1.0".
     */
    private String generateWsUrl(final String from, final String to) {
        String url;
        if (mIsNeedAudio) {
            url = MicrosoftConfig.getVoiceServerUrl() + "?features=partial,texttospeech,timinginfo&from=%1s&to=%2s&api-version=1.0";
        } else {
            url = MicrosoftConfig.getVoiceServerUrl() + "?features=partial,timinginfo&from=%1s&to=%2s&api-version=1.0";
        }
        SDKNmtLog.info(TAG, "generateWsUrl audio " + mIsNeedAudio);
        return String.format(url, from, to);
    }

    /**
     * Reads a global system setting; a missing value defaults to 1 and counts as open, and any
     * value other than 1 counts as closed.
     */
    private boolean isEngineCenterOpen() {
        return (Settings.Global.getInt(ATConfig.getAppContext().getContentResolver(),
                "smartlearning_enabled", 1) == 1);
    }

    /**
     * Reports 103 without authentication, 114 for a blacklisted client, 103 for a package that
     * fails authorization, and 111 when either language is longer than 100 characters.
     */
    private boolean checkRequestIsValid() {
        if (mAuthentication == null) {
            SDKNmtLog.warn(TAG, "check Request is valid mAuthentication is null.");
            callError(103);
            return false;
        }
        if (mAuthentication.isPackageInBlacklist(mClient)) {
            SDKNmtLog.warn(TAG, "auth this client is not support " + mClient);
            callError(114);
            return false;
        }
        if (!mAuthentication.isAuthPackageName(mClient)) {
            SDKNmtLog.warn(TAG, "auth this client is failed " + mClient);
            callError(103);
            return false;
        }
        if (mToLanguage.length() > 100 || mFromLanguage.length() > 100) {
            SDKNmtLog.warn(TAG, "Language is not support " + mClient);
            callError(111);
            return false;
        }

        return true;
    }

    @Override
    public void setOnTranslateListener(OnVoiceTranslationListener listener) {
        synchronized (mLock) {
            mOnVoiceTranslateListener = listener;
        }
    }

    private class TranslationListenerImpl implements TranslationListener {

        /**
         * Number of audio chunks delivered for the current result list; reset when a text result
         * arrives while the list is empty.
         */
        private int mAudioIndex = 0;
        /**
         * Parses one JSON message with recognition, translation, type and audioTimeSize; any
         * missing key throws JSONException and reports 103. Clears the stop timer first, because
         * any result shows the session is still answering.
         */
        @Override
        public void onTranslateTextResult(String data) {
            clearTimer();
            try {
                final JSONObject jsonObject = new JSONObject(data);
                String oriTex = jsonObject.getString("recognition");
                String desTex = jsonObject.getString("translation");
                final String type = jsonObject.getString("type");
                final boolean isFinal = TextUtils.equals(type, "final");
                final InnerResult innerResult = new InnerResult();
                innerResult.setOriText(oriTex);
                innerResult.setDesText(desTex);
                innerResult.setFinal(isFinal);
                // Integer division: 25,000,000 becomes 2,500.
                innerResult.setAudioTimeSize(jsonObject.getLong("audioTimeSize") / 10000);
                synchronized (mLock) {
                    // A partial keeps the index of the partial it replaces; after a final, the
                    // index is size plus the first index, which is one past the last entry. Trace:
                    // on [] a partial gets 0; the next partial replaces it with 0; a final
                    // replaces that with 0; the next partial gets 1 + 0 = 1, giving [final 0,
                    // partial 1].
                    int size = mResults.size();
                    if (size == 0) {
                        innerResult.setIndex(0);
                        mAudioIndex = 0;
                    } else {
                        if (mResults.get(size - 1).isFinal()) {
                            int lastIndex = size + mResults.get(0).getIndex();
                            innerResult.setIndex(lastIndex);
                        } else {
                            innerResult.setIndex(mResults.get(size - 1).getIndex());
                        }
                        // Once 50 entries end in a final, the oldest is dropped before adding,
                        // which keeps the list at 50. The new index was computed first, so
                        // numbering continues: [f0..f49] gives 50 + 0 = 50 and becomes [f1..f50].
                        if (mResults.get(size - 1).isFinal() && size >= 50) {
                            mResults.remove(mResults.get(0));
                            size = mResults.size();
                            SDKNmtLog.err(TAG, "Now size is " + size);
                        }
                    }

                    // a partial result is replaced by the newer one
                    if (size != 0 && !mResults.get(size - 1).isFinal()) {
                        mResults.remove(size - 1);
                    }
                    mResults.add(innerResult);
                    SDKNmtLog.info(TAG, "onTranslateTextResult: isFinal " + innerResult.isFinal() + " index " + innerResult.getIndex());
                    // 处理结果
                    handlePartialResults();
                }
            } catch (JSONException jsonExp) {
                SDKNmtLog.err(TAG, "onTranslateTextResult error");
                clearTimer();
                callError(103);
            }
        }

        /**
         * Forwards the audio with a running chunk number; it is dropped when no listener is
         * registered.
         */
        @Override
        public void onStream(byte[] audio) {
            synchronized (mLock) {
                if (mOnVoiceTranslateListener != null) {
                    SDKNmtLog.info(TAG, "onStream: index " + mAudioIndex);
                    mOnVoiceTranslateListener.onTTSStream(audio, mAudioIndex);
                    mAudioIndex++;
                }
            }
        }

        @Override
        public void onError(int errCode) {
        }
    }

    /**
     * Callbacks handed to MicrosoftWebSocketImpl before each connection and cleared on cancel.
     */
    interface TranslationListener {
        void onError(int errCode);

        void onStream(byte[] audio);

        void onTranslateTextResult(String data);
    }

    /**
     * Connection events keyed by the number given to each MicrosoftWebSocketImpl.
     */
    interface OnSocketConnectionListener {
        void onClose(int connectionId, int code);

        void onConnect(int connectionId);

        void onError(int connectionId, int httpCode);
    }

    private class MicrosoftOnSocketConnectionListener implements OnSocketConnectionListener {
        /**
         * Marks the session started and notifies the client, then posts every parked message to
         * its handler in FIFO order, so the header goes out before the audio and the end marker.
         */
        @Override
        public void onConnect(int connectionId) {
            SDKNmtLog.debug(TAG, "onConnect connectionId: " + connectionId);
            SDKNmtLog.info(TAG, "size: " + mPendingTasks.size());
            synchronized (mLock) {
                if (mOnVoiceTranslateListener != null) {
                    mTranslationState = 0;
                    mOnVoiceTranslateListener.onTranslationState(0);
                }
            }
            while (true) {
                if (mPendingTasks.isEmpty()) {
                    break;
                }
                Message msg = mPendingTasks.poll();
                if ( msg != null) {
                    SDKNmtLog.info(TAG, "pending send to target: " + msg.arg1);
                    msg.sendToTarget();
                } else {
                    SDKNmtLog.info(TAG, "get null message");
                }

            }
        }

        /**
         * Before any result, stops the timer and reports 113 for HTTP codes 500 to 600 and 106
         * otherwise; once results exist, it only flips the state to stopped, and text already
         * delivered stands.
         */
        @Override
        public void onError(int connectionId, int httpCode) {
            SDKNmtLog.warn(TAG, "onError connectionId: " + connectionId + " code: " + httpCode);
            if (mResults.isEmpty()) {
                clearTimer();
                if (isMircrosoftServerError(httpCode)) {
                        callError(113);
                } else {
                    callError(106);
                }
            } else {
                synchronized (mLock) {
                    if (mOnVoiceTranslateListener != null && mTranslationState == 0){
                        mTranslationState = 1;
                        mOnVoiceTranslateListener.onTranslationState(mTranslationState);
                    }
                }
            }
        }

        /**
         * Reports stopped only on a change from started, so repeated closes notify once.
         */
        @Override
        public void onClose(int connectionId, int code) {
            SDKNmtLog.info(TAG, "onClose connectionId: " + connectionId + " code: " + code);
            synchronized (mLock) {
                if (mOnVoiceTranslateListener != null && mTranslationState == 0) {
                    mTranslationState = 1;
                    mOnVoiceTranslateListener.onTranslationState(mTranslationState);
                }
            }
        }
    }

    /**
     * Inclusive range: 500 and 600 both count, while 404 leads to 106 in onError.
     */
    private boolean isMircrosoftServerError(int errCode) {
        return errCode >= 500 && errCode <= 600;
    }

    /**
     * Called with mLock held. Builds one response covering every stored result: the request holds
     * all source texts and the response holds all translations in the same order, with the request
     * id taken from the first entry's index and the audio size from the last. For example, [final
     * 3, partial 4] before a stop gives a partial response with id 3 and two texts.
     */
    private void handlePartialResults() {
        SDKNmtLog.info(TAG, "handlePartialResults");
        // The list has at least one entry here, since both callers only get here with a non-empty
        // list.
        final int size = mResults.size();
        final SpeechTranslationResponse response = new SpeechTranslationResponse();
        final SpeechTranslationRequest request = new SpeechTranslationRequest(mFromLanguage, mToLanguage);
        List<IDesTextBean> targetTexts = new ArrayList<>();
        long audioTimeSize = mResults.get(size - 1).getAudioTimeSize();
        for (int i = 0; i < size; i++) {
            final InnerResult innerResult = mResults.get(i);
            final OriTextBean originTextBean = new OriTextBean(innerResult.getOriText());
            final IDesTextBean targetTextBean = new IDesTextBean();
            targetTextBean.setDesText(innerResult.getDesText());
            originTextBean.setOriLanguage(mFromLanguage);
            targetTextBean.setOriLanguage(mFromLanguage);
            originTextBean.setDesLanguage(mToLanguage);
            targetTextBean.setDesLanguage(mToLanguage);
            request.add(originTextBean);
            request.setId(mResults.get(0).getIndex());
            targetTexts.add(targetTextBean);
        }
        response.setAudiotimesize(audioTimeSize);
        response.setOriLanguage(mFromLanguage);
        response.setDesLanguage(mToLanguage);
        response.setRequest(request);
        response.setDesTexts(targetTexts);
        response.setDuration(System.currentTimeMillis() - mRequestTime);
        final boolean isFinal = mResults.get(size - 1).isFinal();
        // Clearing empties mResults, so the next sentence starts again at index 0; the response
        // keeps the bean objects built above.
        if (mIsRealStopListening && isFinal) {
            clearResults();
        }
        // A real stop forces "final" even when the last result is partial; final responses are
        // also reported through HivoiceConfig below.
        if (mIsRealStopListening || isFinal) {
            response.setFinalType("final");
        } else {
            response.setFinalType("partial");
        }
        synchronized (mLock) {
            if (mOnVoiceTranslateListener != null) {
                mOnVoiceTranslateListener.onTranslationResult(response);
                if (TextUtils.equals("final", response.getFinalType()) && mAuthentication != null) {
                    String accessToken = mAuthentication.getAccessTokenByVendor("hi_voice", mClient);
                    TrsClient trsClient = mAuthentication.getTrsClient();
                    HivoiceConfig.reportHivoiceVoice(mClient, response, accessToken, trsClient);
                }

            }
        }
    }

    private void clearResults() {
        synchronized (mLock) {
            if (mResults != null) {
                mResults.clear();
            }
        }

    }

    /**
     * One recognized sentence kept in mResults: source and translated text, finality, the index
     * shared by the partial and final versions of the same sentence, and the scaled audio size.
     */
    public static class InnerResult {
        private int errCode;

        private int index;
        private String oriText;

        private String desText;
        private boolean isFinal;
        private long audioTimeSize;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }


        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public String getDesText() {
            return desText;
        }

        public void setDesText(String desText) {
            this.desText = desText;
        }

        public boolean isFinal() {
            return isFinal;
        }

        public void setFinal(boolean aFinal) {
            isFinal = aFinal;
        }

        public long getAudioTimeSize() {
            return audioTimeSize;
        }

        public void setAudioTimeSize(long audioTimeSize) {
            this.audioTimeSize = audioTimeSize;
        }

    }

    /**
     * Clears first so at most one timeout is pending; handleTimeOut fires 7 s later unless a text
     * result, a new start or a cancel clears it.
     */
    private void startTimer() {
        clearTimer();
        SDKNmtLog.info(TAG, "startTimer ");
        if (mHandler != null) {
            final Message message = mHandler.obtainMessage(0x00);
            mHandler.sendMessageDelayed(message, 7000L);
        }
    }

    private void clearTimer() {
        SDKNmtLog.info(TAG, "clearTimer");
        if (mHandler != null) {
            mHandler.removeMessages(0x00);
        }
    }

    /**
     * Runs on the engine looper. With no results it cancels and reports 102; otherwise it sends
     * the stored results once more and then cancels.
     */
    private void handleTimeOut() {
        SDKNmtLog.info(TAG, "time out");
        synchronized (mLock) {
            if (mResults.isEmpty()) {
                cancelTranslation();
                callError(102);
            } else {
                // 超时以后返回当前的结果有原文译文
                SDKNmtLog.info(TAG, "has results, not time out");
                handlePartialResults();
                cancelTranslation();
            }
        }
    }

    /**
     * Checks the target first, then the source, against LanguageUtil with mode 1; either failure
     * reports 111 and returns false.
     */
    private boolean  checkLanguage() {
        if (!LanguageUtil.getInstance().check(mToLanguage, 1)) {
            callError(111);
            return false;
        }

        if (!LanguageUtil.getInstance().check(mFromLanguage, 1)) {
            callError(111);
            return false;
        }
        return true;
    }

    /**
     * Sends an error response marked final to the registered listener and reports it through
     * HivoiceConfig; with no listener nothing is sent or reported.
     */
    private void callError(final int errCode) {
        synchronized (mLock) {
            if (mOnVoiceTranslateListener != null) {
                final SpeechTranslationResponse speechTranslationResponse = SpeechTranslationResponse.createError(errCode);
                speechTranslationResponse.setFinalType("final");
                mOnVoiceTranslateListener.onTranslationResult(speechTranslationResponse);
                if (mAuthentication != null) {
                    final String accessToken = mAuthentication.getAccessTokenByVendor("hi_voice", mClient);
                    final TrsClient trsClient = mAuthentication.getTrsClient();
                    HivoiceConfig.reportHivoiceVoice(mClient, speechTranslationResponse, accessToken, trsClient);
                }
            }
        }

    }

    /**
     * Carries the three start arguments through Message.obj from the caller's thread to
     * handleStartTranslation.
     */
    private static class Info {

        private String from;
        private String to;
        private boolean isNeedAudio;

        Info(String from, String to, boolean isNeedAudio) {
            this.from = from;
            this.to = to;
            this.isNeedAudio = isNeedAudio;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public boolean isNeedAudio() {
            return isNeedAudio;
        }

        public void setNeedAudio(boolean needAudio) {
            isNeedAudio = needAudio;
        }
    }


}

/*
 * Detects the language of a text through a cloud endpoint and reports each result to one listener.
 * getDetect() queues a TextDetectRunnable on a five-thread pool. The runnable checks
 * authentication and the base URL, builds an OkHttp request with a hi_voice access token, and
 * turns the reply into a DetectResponse carrying its duration. configureClient creates the pool
 * and rejection handler, and destroy() shuts them down. Public methods synchronize on the engine
 * while the listener is guarded by mLock.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.DetectRequest;
import com.huawei.sdkhiai.translate2.DetectResponse;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * TextDetectEngine
 */
public class TextDetectEngine implements IDetectEngine {
    private static final String TAG = "TextDetectEngine";
    private static final String LANGUAGE_DETECT = "translate/detect";
    /**
     * Guards only mDetectListener; worker-thread callbacks take this lock, not the engine monitor.
     */
    private final Object mLock = new Object();
    private CommonRejectedExecutionHandler mRejectedExecutionHandler;
    /**
     * A field initializer, so it exists before the constructor configures the client and
     * configureClient wraps it in mRejectedExecutionHandler.
     */
    private RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        @Override
        public void onRejectedExecution(int errorCode) {
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + errorCode);
            callback(DetectResponse.createError(errorCode));
        }
    };

    private String mClientPackageName;
    private Authentication mAuthentication;
    private OkHttpClient mTextDetectOkHttpClient;
    private ThreadPoolExecutor mTextDetectExecutorService;
    private OnTextDetectListener mDetectListener = null;

    /**
     * TextDetectEngine constructor
     *
     * @param clientPackageName String
     * @param authentication Authentication
     */
    public TextDetectEngine(String clientPackageName, Authentication authentication) {
        mClientPackageName = clientPackageName;
        mAuthentication = authentication;

        // When no OkHttp client can be created this constructor configures nothing, leaving the
        // executor null, so getDetect() answers with error 103.
        Optional<OkHttpClient> okHttpClient = HttpClient.createOkHttpClient();
        if (okHttpClient.isPresent()) {
            mTextDetectOkHttpClient = (OkHttpClient) okHttpClient
                    .map(new TextDetectClientConfigurer(this))
                    .orElse(null);
        }
    }

    @Override
    public synchronized void getDetect(final DetectRequest detectRequest) {
        // Only null is rejected here; there is no empty-text check, so an empty text is sent to
        // the service.
        if (detectRequest == null) {
            SDKNmtLog.warn(TAG, "request is null");
            callback(DetectResponse.createError(103));
            return;
        }
        // The runnable is built before the executor check. With no executor it is discarded and
        // the listener gets an error.
        TextDetectRunnable runnable =
                new TextDetectRunnable(mTextDetectOkHttpClient, mClientPackageName, detectRequest);
        if (mTextDetectExecutorService != null) {
            mTextDetectExecutorService.execute(runnable);
        } else {
            SDKNmtLog.warn(TAG, "executor is null");
            callback(DetectResponse.createError(103));
        }
    }

    @Override
    public void setDetectListener(OnTextDetectListener listener) {
        synchronized (mLock) {
            mDetectListener = listener;
        }
    }

    @Override
    public synchronized void cancelDetect() {
        SDKNmtLog.debug(TAG, "cancelDetect.");
        // Cancels queued and running OkHttp calls only; detect tasks still in the pool's queue run
        // afterwards and send their requests.
        if (mTextDetectOkHttpClient != null) {
            mTextDetectOkHttpClient.dispatcher().cancelAll();
        }
    }

    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (mTextDetectExecutorService != null) {
            // shutdown() lets already queued tasks run. Once the field is nulled, getDetect()
            // reports an error for new requests.
            mTextDetectExecutorService.shutdown();
            mTextDetectExecutorService.purge();
            mTextDetectExecutorService = null;
        }
        // Calls are cancelled before the dispatcher pool stops, and nulling the field turns
        // cancelDetect() into a no-op.
        if (mTextDetectOkHttpClient != null) {
            mTextDetectOkHttpClient.dispatcher().cancelAll();
            mTextDetectOkHttpClient.dispatcher().executorService().shutdown();
            mTextDetectOkHttpClient = null;
        }

        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }
    }

    public OkHttpClient prepareClient(OkHttpClient client) {
        return configureClient(client);
    }

    private OkHttpClient configureClient(OkHttpClient client) {
        Dispatcher dispatcher = client.dispatcher();
        // The dispatcher's pool gets DiscardPolicy, so a call it rejects, such as after destroy()
        // shut it down, is dropped without an exception.
        ExecutorService executorService = dispatcher.executorService();
        // change the rejected action of the dispatcher
        if (executorService instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executorService).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        }
        // set the rejected action of the detect task
        mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
        // Five threads and five queue slots: with ten tasks in flight, an eleventh is rejected and
        // the listener receives the rejection handler's error code.
        mTextDetectExecutorService = new ThreadPoolExecutor(5,
                5,
                5000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(5),
                mRejectedExecutionHandler);
        return client;
    }

    /**
     * The listener is read under mLock and called after the lock is released, so a listener may
     * call back into the engine from its callback.
     */
    private void callback(DetectResponse response) {
        OnTextDetectListener listener;
        synchronized (mLock) {
            listener = mDetectListener;
        }
        if (listener != null) {
            listener.onDetect(response);
        }
    }

    /**
     * TextDetectRunnable
     */
    private class TextDetectRunnable extends RunnableBase {

        private DetectRequest mDetectRequest;

        TextDetectRunnable(OkHttpClient textDetectOkHttpClient, String clientPackageName,
                           DetectRequest detectRequest) {
            // The engine's authentication is passed to the base class, but executeRequest checks
            // the engine field itself.
            super(textDetectOkHttpClient, clientPackageName, TextDetectEngine.this.mAuthentication);
            mDetectRequest = detectRequest;
        }

        private void sendRequest(Request request) {
            doRequest(request);
        }

        @Override
        protected void callError(int errorCode) {
            // super.callError runs first, then the listener gets the code as a DetectResponse
            // error.
            super.callError(errorCode);
            callback(DetectResponse.createError(errorCode));
        }

        @Override
        public void executeRequest() {
            // Failures end the task with one error each, in order: no authentication gives 103, a
            // null, empty or blank base URL gives 115, and an unbuildable request gives 103.
            if (TextDetectEngine.this.mAuthentication == null) {
                SDKNmtLog.err(TAG, "mAuthentication is null.");
                callError(103);
                return;
            }

            String baseAsUrl = HivoiceConfig.getAsUrl();
            boolean condition = TextUtils.isEmpty(baseAsUrl) || TextUtils.isEmpty(baseAsUrl.trim());
            if (condition) {
                SDKNmtLog.err(TAG, "executeRequest url is null");
                // without a base url, report the error to the client immediately
                callError(115);
                return;
            }
            // The detect path is appended to the base URL with no separator added.
            mUrl = baseAsUrl + LANGUAGE_DETECT;

            // The access token for the hi_voice vendor is requested per task.
            String hivoiceToken =
                    TextDetectEngine.this.mAuthentication.getAccessTokenByVendor("hi_voice",
                            TextDetectEngine.this.mClientPackageName);
            Optional<Request> textLanguageDetectRequest =
                    CloudRequest.getTextLanguageDetectRequest(mDetectRequest,
                            TextDetectEngine.this.mClientPackageName, mUrl, hivoiceToken);

            if (!textLanguageDetectRequest.isPresent()) {
                SDKNmtLog.err(TAG, "executeRequest okhttp request is null.");
                callError(103);
                return;
            }
            textLanguageDetectRequest.ifPresent(req -> sendRequest(req));
        }

        @Override
        protected void processResponse(Response response) {
            super.processResponse(response);
            // A non-200 HTTP status closes the response and reports 103; a 200 whose parsed body
            // carries a code other than 200 also becomes a plain 103, replacing the parsed error
            // code.
            if (response.code() == 200) {
                SDKNmtLog.err(TAG, " language detect ok.");
                DetectResponse detectResponse = CloudResponse.getTextLanguageDetectResponse(mDetectRequest, response);
                if (detectResponse.getErrorCode() != 200) {
                    SDKNmtLog.err(TAG, " language detect fail.");
                    callback(DetectResponse.createError(103));
                } else {
                    // Duration runs from mRequestTime to the end of parsing and is set only on
                    // successful results.
                    detectResponse.setDuration(System.currentTimeMillis() - mRequestTime);
                    callback(detectResponse);
                }
            } else {
                SDKNmtLog.err(TAG, "language detect error. response: " + response.code());
                response.close();
                callback(DetectResponse.createError(103));
            }
        }
    }
}

/*
 * Sends text translation requests to a cloud endpoint on a small fixed thread pool and reports
 * results, errors and supported-language lists to a single registered listener. The constructor
 * builds an OkHttp client and, through configureClient and initExecutor, a pool of five threads
 * with a five-slot queue; tasks it cannot accept go to a rejection handler that reports an error
 * through the listener. translate and translateText wrap a request in a TextTranslationRunnable,
 * whose executeRequest builds the URL and token and whose processResponse routes the reply by
 * which request kind it holds. The listener and the cached support response are shared under
 * mLock, while the public entry points synchronize on the engine itself. After destroy both the
 * client and the pool are null, so translate reports error 103 and getSupportLanguages calls back
 * with null.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cloud text translation engine.
 */
public class TextTranslationEngine implements ITextTranslationEngine {
    private static final String TAG = "TextTranslationEngine";

    /**
     * Appended to the base URL from HivoiceConfig.getAsUrl() in executeRequest; the two are
     * concatenated as is, with no separator added.
     */
    private static final String TEXT = "translate/text";

    /**
     * Guards mTranslateListener and mTextTranslationSupportResponse; it is a separate monitor from
     * the engine instance that the synchronized methods lock.
     */
    private final Object mLock = new Object();

    /**
     * Runs TextTranslationRunnable tasks and support-language lookups; created in initExecutor and
     * set to null in destroy, so callers check it before execute.
     */
    private ThreadPoolExecutor mTextTranslationExecutorService;

    private CommonRejectedExecutionHandler mRejectedExecutionHandler;

    private OkHttpClient mTextTranslationOkHttpClient;

    /**
     * Cached result of the support-language lookup; null means not fetched yet, the last lookup
     * failed, or destroy cleared it.
     */
    private SupportResponse mTextTranslationSupportResponse = null;

    private OnTextTranslateListener mTranslateListener = null;

    private String mClientPackageName;

    private Authentication mAuthentication;

    /**
     * Passed to the pool's rejection handler; whatever error code that handler supplies is
     * reported as a legacy TranslationResponse error, even when the rejected task carried a
     * new-API request.
     */
    private RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        @Override
        public void onRejectedExecution(int errorCode) {
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + errorCode);
            TranslationResponse translationResponse = TranslationResponse.createError(errorCode);
            TextTranslationEngine.this.callback(translationResponse);
        }
    };

    /**
     * TextTranslationEngine.
     *
     * @param clientPackageName package name
     * @param authentication Authentication
     */
    public TextTranslationEngine(String clientPackageName, Authentication authentication) {
        mClientPackageName = clientPackageName;
        mAuthentication = authentication;
        // If no client can be created, the client field stays null and initExecutor never runs, so
        // the pool stays null as well and every translate call reports 103.
        Optional<OkHttpClient> optional = HttpClient.createOkHttpClient();

        if (optional.isPresent()) {
            mTextTranslationOkHttpClient = optional
                    .map(this::configureClient)
                    .orElse(null);
        }
    }

    /**
     * Creates the engine pool as a side effect: core and maximum are both 5 and the queue holds 5,
     * so at most 10 tasks are accepted at once (5 running, 5 waiting) and the 11th goes to
     * mRejectedExecutionHandler.
     */
    private OkHttpClient initExecutor(OkHttpClient client) {
        ExecutorService es = client.dispatcher().executorService();
        // Only a ThreadPoolExecutor exposes setRejectedExecutionHandler; with DiscardPolicy, work
        // the dispatcher's executor cannot accept is dropped instead of throwing
        // RejectedExecutionException.
        if (es instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) es).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        }
        mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
        mTextTranslationExecutorService = new ThreadPoolExecutor(
            5, 5,
            5000L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>(5),
            mRejectedExecutionHandler);
        return client;
    }

    /**
     * OkHttpClient configure.
     *
     * @param client OkHttpClient
     * @return OkHttpClient.
     */
    public OkHttpClient configureClient(OkHttpClient client) {
        // Called once from the constructor through Optional.map; calling it again builds a fresh
        // pool and handler in place of the current ones.
        client = initExecutor(client);
        return client;
    }

    private void callback(TextTranslationResponse textTranslationResponse) {
        // The listener is read under mLock and called after the lock is released, so a listener
        // may call back into the engine from its result callback.
        OnTextTranslateListener listener;
        synchronized (mLock) {
            listener = mTranslateListener;
        }
        if (listener != null) {
            listener.onTranslationResult(textTranslationResponse);
        }
    }

    private void callback(TranslationResponse translationResponse) {
        OnTextTranslateListener listener;
        synchronized (mLock) {
            listener = mTranslateListener;
        }
        if (listener != null) {
            listener.onTranslationResult(translationResponse);
        }
    }

    private void callback(SupportResponse supportResponse) {
        OnTextTranslateListener listener;
        synchronized (mLock) {
            listener = mTranslateListener;
        }
        if (listener != null) {
            listener.onSupportLanguages(supportResponse);
        }
    }

    /**
     * Runs on a pool thread. Only a response with error code 200 is tagged with engine type 0 and
     * cached; the listener is called in every case, so a failed lookup is reported but not cached
     * and the next getSupportLanguages fetches again.
     */
    private void requestSupportLanguages() {
        SupportResponse supportResponse = LanguageSupportEngine.getInstance().getSupportLanguage(
                "TEXT", mClientPackageName, mAuthentication);
        if (supportResponse.getErrorCode() == 200) {
            supportResponse.setEngineType(0);
            setSupportResponse(supportResponse);
            SDKNmtLog.info(TAG, "getSupportLanguages: " + supportResponse.toString());
        }
        callback(supportResponse);
    }

    private SupportResponse getSupportResponse() {
        synchronized (mLock) {
            return mTextTranslationSupportResponse;
        }
    }

    private void setSupportResponse(SupportResponse supportResponse) {
        synchronized (mLock) {
            mTextTranslationSupportResponse = supportResponse;
        }
    }

    @Override
    public synchronized void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation");
        if (mTextTranslationOkHttpClient != null) {
            // Cancels the calls the OkHttp dispatcher is tracking; tasks still waiting in the
            // engine's own pool are not removed by this.
            mTextTranslationOkHttpClient.dispatcher().cancelAll();
        }
    }

    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (mTextTranslationExecutorService != null) {
            // shutdown refuses new tasks while letting already queued ones run; the field is
            // nulled so translate and getSupportLanguages see the pool as gone.
            mTextTranslationExecutorService.shutdown();
            mTextTranslationExecutorService.purge();
            mTextTranslationExecutorService = null;
        }
        if (mTextTranslationOkHttpClient != null) {
            mTextTranslationOkHttpClient.dispatcher().cancelAll();
            // Shutting down the dispatcher's executor after cancelAll leaves the client unusable,
            // which is why the field is cleared next.
            mTextTranslationOkHttpClient.dispatcher().executorService().shutdown();
            mTextTranslationOkHttpClient = null;
        }
        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }
        // Clearing the cache means a later getSupportLanguages answers with null instead of a
        // stale list.
        setSupportResponse(null);
    }

    @Override
    public synchronized void getSupportLanguages() {
        // With a cached response, or once the pool is gone, the listener is answered synchronously
        // on the caller's thread. Repeated calls made before the first fetch completes each submit
        // another fetch, since the cache is still null.
        if (getSupportResponse() == null && mTextTranslationExecutorService != null) {
            SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
            mTextTranslationExecutorService.execute(() -> {
                requestSupportLanguages();
            });
        } else {
            callback(getSupportResponse());
        }
    }

    @Override
    public void setTranslateListener(OnTextTranslateListener listener) {
        synchronized (mLock) {
            mTranslateListener = listener;
        }
    }

    @Override
    public synchronized void translate(TextTranslationRequest request) {
        // The 103 error is delivered synchronously on the caller's thread as a legacy
        // TranslationResponse, even for a new-API request.
        if (request == null || mTextTranslationOkHttpClient == null) {
            SDKNmtLog.warn(TAG, "request is null or mOkHttpClient is null. request:" + request);
            callback(TranslationResponse.createError(103));
            return;
        }

        Runnable textTranslationRunnable = new TextTranslationRunnable(mTextTranslationOkHttpClient,
                mClientPackageName, request);

        // The pool and the client are set together in initExecutor and cleared together in
        // destroy, so this check passes whenever the client check above did.
        if (mTextTranslationExecutorService != null) {
            mTextTranslationExecutorService.execute(textTranslationRunnable);
        }
    }

    @Override
    public synchronized void translateText(TranslationRequest request) {
        if (request == null || mTextTranslationOkHttpClient == null) {
            SDKNmtLog.warn(TAG, "request is null or mOkHttpClient is null. request:" + request);
            callback(TranslationResponse.createError(103));
            return;
        }

        Runnable textTranslationRunnable = new TextTranslationRunnable(mTextTranslationOkHttpClient,
            mClientPackageName, request);

        if (mTextTranslationExecutorService != null) {
            mTextTranslationExecutorService.execute(textTranslationRunnable);
        }
    }

    /**
     * Holds exactly one of the two request kinds, depending on which constructor was used;
     * executeRequest and processResponse both branch on which field is non-null.
     */
    private class TextTranslationRunnable extends RunnableBase {
        private TranslationRequest mTranslationRequest;
        private TextTranslationRequest mTxtTranslationRequest;

        TextTranslationRunnable(OkHttpClient client, String clientPackage, TranslationRequest request) {
            super(client, clientPackage, TextTranslationEngine.this.mAuthentication);
            mTranslationRequest = request;
            mTxtTranslationRequest = null;
        }

        TextTranslationRunnable(OkHttpClient client, String clientPackage, TextTranslationRequest request) {
            super(client, clientPackage, TextTranslationEngine.this.mAuthentication);
            mTranslationRequest = null;
            mTxtTranslationRequest = request;
        }

        private void sendRequest(Request request) {
            doRequest(request);
        }

        /**
         * Adds listener reporting to the base error handling; the error always reaches the
         * listener as a legacy TranslationResponse, whichever request kind this task holds.
         */
        @Override
        protected void callError(int error) {
            super.callError(error);
            TranslationResponse textTranslationResponse = TranslationResponse.createError(error);
            TextTranslationEngine.this.callback(textTranslationResponse);
        }

        @Override
        public void executeRequest() {
            if (TextTranslationEngine.this.mAuthentication == null) {
                SDKNmtLog.err(TAG, "mAuthentication is null.");
                callError(103);
                return;
            }

            String asUrl = HivoiceConfig.getAsUrl();
            // Rejects a null, empty or whitespace-only base URL with error 115 before any token is
            // requested.
            if (TextUtils.isEmpty(asUrl) || TextUtils.isEmpty(asUrl.trim())) {
                SDKNmtLog.err(TAG, "executeRequest url is null");
                callError(115);
                return;
            }

            mUrl = asUrl + TEXT;
            // The token is fetched for each request on the pool thread, using the vendor key
            // "hi_voice".
            String accessToken = TextTranslationEngine.this.mAuthentication.getAccessTokenByVendor("hi_voice",
                    TextTranslationEngine.this.mClientPackageName);

            // If both fields are set or neither is, the else branch only logs, and the empty
            // Optional then ends in error 103 below.
            Optional<Request> optional = Optional.empty();
            if (mTxtTranslationRequest == null && mTranslationRequest != null) {
                SDKNmtLog.info(TAG, "executeRequest legacy text translation request api.");
                optional = CloudRequest.getTextRequest(mTranslationRequest,
                        TextTranslationEngine.this.mClientPackageName, mUrl, accessToken);
            } else if (mTxtTranslationRequest != null && mTranslationRequest == null) {
                SDKNmtLog.info(TAG, "executeRequest new text translation request api.");
                optional = CloudRequest.getTextRequest(mTxtTranslationRequest,
                        TextTranslationEngine.this.mClientPackageName, mUrl, accessToken);
            } else {
                SDKNmtLog.err(TAG, "executeRequest error.");
            }

            if (!optional.isPresent()) {
                SDKNmtLog.err(TAG, "executeRequest okhttp request is null.");
                callError(103);
                return;
            }

            // The isPresent check above has already returned on empty, so this always hands the
            // request to the base class doRequest.
            optional.ifPresent(request -> sendRequest(request));
        }

        private void processTranslation(Response response ) {
            SDKNmtLog.info(TAG, "processTranslation.");

            // Only HTTP 200 is parsed; any other status closes the response and reports 103.
            if (response.code() == 200) {
                TextTranslationResponse textTranslationResponse = CloudResponse.getTextTranslationResponse(mTxtTranslationRequest, response);

                // Error code 119 is delivered to the listener as a result just like 200; the
                // duration is now minus mRequestTime in milliseconds, e.g. a request timed at 1000
                // and finished at 1350 reports 350.
                if (textTranslationResponse.getErrorCode() == 200
                        || textTranslationResponse.getErrorCode() == 119) {

                    textTranslationResponse.setDuration(System.currentTimeMillis() - mRequestTime);
                    TextTranslationEngine.this.callback(textTranslationResponse);
                } else {
                    SDKNmtLog.err(TAG, " translation fail.");
                    // A parsed reply with any other error code is reported as a new-API response
                    // carrying 103, discarding the server's code.
                    TextTranslationEngine.this.callback(new TextTranslationResponse(103));
                }
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                response.close();
                TextTranslationEngine.this.callback(new TextTranslationResponse(103));
            }
        }

        private void processLegacyTranslation(Response response) {
            SDKNmtLog.info(TAG, "processLegacyTranslation.");

            if (response.code() == 200) {
                TranslationResponse textTranslationResponse = CloudResponse.getTextTranslationResponse(mTranslationRequest, response);

                if (textTranslationResponse.getErrorCode() == 200
                        || textTranslationResponse.getErrorCode() == 119) {
                    // Only the legacy path sets this flag on the response; the new-API path does
                    // not.
                    textTranslationResponse.setIsHivioce(true);
                    textTranslationResponse.setDuration(System.currentTimeMillis() - mRequestTime);
                    TextTranslationEngine.this.callback(textTranslationResponse);
                } else {
                    SDKNmtLog.err(TAG, " translation fail.");
                    TextTranslationEngine.this.callback(TranslationResponse.createError(103));
                }
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                response.close();
                // A non-200 status on the legacy path is reported through the TranslationResponse
                // callback, matching the request kind.
                TextTranslationEngine.this.callback(TranslationResponse.createError(103));
            }
        }

        @Override
        protected void processResponse(Response response) {
            // The base class handling runs first; if the request fields match neither case, only a
            // log is written and the listener receives nothing.
            super.processResponse(response);

            if (mTxtTranslationRequest == null && mTranslationRequest != null) {
                processLegacyTranslation(response);
            } else if (mTxtTranslationRequest != null && mTranslationRequest == null) {
                processTranslation(response);
            } else {
                SDKNmtLog.err(TAG, " processResponse err.");
            }

        }
    }
}

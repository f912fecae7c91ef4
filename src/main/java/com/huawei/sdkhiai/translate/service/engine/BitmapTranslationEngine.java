/*
 * Sends image translation requests to a cloud service and reports results and supported-language
 * lists to one registered listener. Each translateBitmap call wraps the request in an
 * ImageTranslationRunnable and runs it on a 5-thread pool; the runnable builds the HTTP request
 * and enqueues it on OkHttp through RunnableBase.doRequest. The reply or error comes back through
 * processTranslation or callError to the listener. The supported-language list is fetched through
 * LanguageSupportEngine on the same pool and cached until destroy. mLock guards both the listener
 * and that cache, and every listener callback runs while holding it.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.ImageRequest;
import com.huawei.sdkhiai.translate2.ImageResponse;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Bitmap translation handle
 */
public class BitmapTranslationEngine implements IBitmapTranslationEngine {
    private static final String TAG = "BitmapTranslationEngine";

    /**
     * Appended to the configured base URL with no separator in between, so a base ending in a
     * slash gives base/translate/image.
     */
    private static final String IMAGE = "translate/image";

    private String mClientPackageName;

    private Authentication mAuthentication;

    private OkHttpClient mImageTranslationOkHttpClient;

    /**
     * Read and written only under mLock; while it is null, every result and error is dropped
     * without notice.
     */
    private OnBitmapTranslateListener mTranslateListener = null;

    private final Object mLock = new Object();

    /**
     * Set only after a cloud reply with code 200 and cleared by destroy, so a failed fetch is not
     * cached and the next getSupportLanguages asks the cloud again.
     */
    private SupportResponse mVoiceTranslationSupportResponse = null;

    /**
     * Created only in initExecutor, which configureClient reaches; while it is null,
     * translateBitmap starts no work and getSupportLanguages answers from the cache.
     */
    private ThreadPoolExecutor mBitmapTranslationExecutorService;

    private CommonRejectedExecutionHandler mRejectedExecutionHandler;

    /**
     * The rejection handler keeps this callback only through a WeakReference, so this field is the
     * strong reference that keeps it alive as long as the engine.
     */
    private RejectedExecutionCallback mRejectedExecutionCallback = this::handleRejectedExecution;

    /**
     * BitmapTranslationEngine constructor.
     *
     * @param packageName    package name
     * @param authentication authentication
     */
    public BitmapTranslationEngine(String packageName, Authentication authentication) {
        mClientPackageName = packageName;
        mAuthentication = authentication;
        // If no client can be created, mImageTranslationOkHttpClient stays null and every
        // translateBitmap call reports error 103.
        Optional<OkHttpClient> optional = HttpClient.createOkHttpClient();
        if (optional.isPresent()) {
            mImageTranslationOkHttpClient = (OkHttpClient) optional
                    .map(new BitmapClientConfigurer(this)).orElse(null);
        }
    }


    /**
     * Non-static so it can share the engine's mAuthentication and listener callbacks;
     * translateBitmap creates a new one per call, which gives each call its own retry count in
     * RunnableBase.
     */
    private class ImageTranslationRunnable extends RunnableBase {

        private ImageRequest mImageTranslationRequest = null;

        /**
         * ImageTranslationRunnable constructor.
         *
         * @param okHttpClient          the okHttpClient to use for the bitmap request
         * @param clientPackageName     client packageName
         * @param imageTranslationRequest image translation request
         */
        ImageTranslationRunnable(OkHttpClient okHttpClient, String clientPackageName,
                                 ImageRequest imageTranslationRequest) {
            super(okHttpClient, clientPackageName, mAuthentication);
            mImageTranslationRequest = imageTranslationRequest;
        }

        private void sendRequest(Request request) {
            doRequest(request);
        }

        private void processTranslation(Response response) {
            SDKNmtLog.info(TAG, "processTranslation.");
            // An HTTP 200 reply is parsed, and service codes 200 and 119 reach the listener
            // unchanged; any other service code, or any other HTTP status, reaches it as 103.
            if (response.code() == 200) {
                ImageResponse imageTranslationResponse = CloudResponse.getImageTranslationResponse(
                        mImageTranslationRequest, response);
                if (imageTranslationResponse.getErrorCode() == 200
                        || imageTranslationResponse.getErrorCode() == 119) {
                    callback(imageTranslationResponse);
                } else {
                    SDKNmtLog.err(TAG, " translation fail.");
                    callback(new ImageResponse(103));
                }
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                response.close();
                callback(new ImageResponse(103));
            }
        }

        /**
         * Called from run and again by RunnableBase.handleFailure on each retry, so the URL and
         * access token are rebuilt for every attempt.
         */
        @Override
        public void executeRequest() {
            if (mAuthentication == null) {
                SDKNmtLog.err(TAG, "mAuthentication is null.");
                callError(103);
                return;
            }
            String asUrl = HivoiceConfig.getAsUrl();
            // A whitespace-only URL is rejected as well; it goes to callError as 115, and the
            // listener still receives 103.
            if (TextUtils.isEmpty(asUrl) || TextUtils.isEmpty(asUrl.trim())) {
                SDKNmtLog.err(TAG, "executeRequest url is null");
                callError(115);
                return;
            }
            mUrl = asUrl + IMAGE;

            String token = mAuthentication.getAccessTokenByVendor("hi_voice", mClientPackageName);
            Optional<Request> optionalRequest = Optional.empty();
            if (mImageTranslationRequest != null) {
                SDKNmtLog.info(TAG, "mUrl = " + mUrl + "    mImageTranslationRequest" + mImageTranslationRequest
                    .toString());

                SDKNmtLog.info(TAG, "executeRequest image translation request api.");
                optionalRequest = CloudRequest
                    .getBitmapRequest(mImageTranslationRequest, mClientPackageName, mUrl, token);
            } else {
                SDKNmtLog.err(TAG, "executeRequest error.");
            }

            // Covers both a null stored request and CloudRequest failing to build one.
            if (!optionalRequest.isPresent()) {
                SDKNmtLog.err(TAG, "executeRequest okhttp request is null.");
                callError(103);
                return;
            }
            optionalRequest.ifPresent(request -> sendRequest(request));
        }

        @Override
        protected void processResponse(Response response) {
            super.processResponse(response);
            // Without a stored request, the response is only logged and the listener receives
            // nothing.
            if (mImageTranslationRequest != null) {
                processTranslation(response);
            } else {
                SDKNmtLog.err(TAG, " processResponse err.");
            }
        }

        /**
         * Every code passed in, for example 102 on timeout, 100 for a full backlog or 115 for a
         * missing URL, reaches the listener as ImageResponse(103); the specific code goes only to
         * the superclass hook, which does nothing.
         */
        @Override
        protected void callError(int errorCode) {
            super.callError(errorCode);
            callback(new ImageResponse(103));
        }
    }

    /**
     * @see IBitmapTranslationEngine#cancelTranslation()
     */
    @Override
    public void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation");
        // Cancels every queued and running call on this engine's dispatcher. OkHttp reports
        // cancelled calls through onFailure, so they pass through RunnableBase's retry logic.
        if (mImageTranslationOkHttpClient != null) {
            mImageTranslationOkHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * @see IBitmapTranslationEngine#destroy()
     */
    @Override
    public void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        // After shutdown, runnables already queued can still run. Because the OkHttp client is
        // also set to null below, a later translateBitmap reports 103 instead of submitting work.
        if (mBitmapTranslationExecutorService != null) {
            mBitmapTranslationExecutorService.shutdown();
            mBitmapTranslationExecutorService.purge();
            mBitmapTranslationExecutorService = null;
        }
        if (mImageTranslationOkHttpClient != null) {
            mImageTranslationOkHttpClient.dispatcher().cancelAll();
            mImageTranslationOkHttpClient.dispatcher().executorService().shutdown();
            mImageTranslationOkHttpClient = null;
        }
        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }
        // With the cache cleared and the pool gone, a later getSupportLanguages calls the listener
        // with null.
        setSupportResponse(null);
    }

    /**
     * @see IBitmapTranslationEngine#getSupportLanguages()
     */
    @Override
    public void getSupportLanguages() {
        // The cloud is asked only when nothing is cached and the pool exists. Otherwise the cached
        // value, which may be null, is delivered at once on the caller's thread.
        if (getSupportResponse() == null && mBitmapTranslationExecutorService != null) {
            SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
            mBitmapTranslationExecutorService.execute(() -> loadSupportLanguages());
        } else {
            callback(getSupportResponse());
        }
    }

    /**
     * @see IBitmapTranslationEngine#setTranslateBitmapListener(OnBitmapTranslateListener)
     */
    @Override
    public void setTranslateBitmapListener(OnBitmapTranslateListener listener) {
        // Waits while any callback is running, because callbacks hold mLock.
        synchronized (mLock) {
            mTranslateListener = listener;
        }
    }

    /**
     * @see IBitmapTranslationEngine#translateBitmap(ImageRequest)
     */
    @Override
    public void translateBitmap(ImageRequest request) {
        // Reported at once on the caller's thread.
        if (request == null || mImageTranslationOkHttpClient == null) {
            SDKNmtLog.warn(TAG, "request is null or mOkHttpClient is null. request:" + request);
            callback(new ImageResponse(103));
            return;
        }

        ImageTranslationRunnable imageTranslationRunnable = new ImageTranslationRunnable(
            mImageTranslationOkHttpClient, mClientPackageName, request);
        // With 5 tasks running and 5 queued, the eleventh concurrent submission is rejected and
        // reported as error 100 through onSupportLanguages, not onTranslationResult.
        if (mBitmapTranslationExecutorService != null) {
            mBitmapTranslationExecutorService.execute(imageTranslationRunnable);
        }
    }

    /**
     * Sets up the engine's executors for the given client.
     *
     * @param client okHttp client
     * @return the same client
     */
    public OkHttpClient configureClient(OkHttpClient client) {
        initExecutor(client);
        return client;
    }

    private void loadSupportLanguages() {
        LanguageSupportEngine languageSupportEngine = LanguageSupportEngine.getInstance();
        SupportResponse response = languageSupportEngine
            .getSupportLanguage("IMAGE", getPackageName(), mAuthentication);
        // Only successful replies are tagged with engine type 5 and cached, but every reply, good
        // or bad, is forwarded to the listener.
        if (response.getErrorCode() == 200) {
            response.setEngineType(5);
            setSupportResponse(response);
            SDKNmtLog.info(TAG, "getSupportLanguages: " + getSupportResponse().toString());
        }
        callback(response);
    }


    /**
     * Runs on the thread that called execute, and reports every rejection, including that of a
     * translation task, as a SupportResponse.
     */
    private void handleRejectedExecution(int errCode) {
        SDKNmtLog.err(TAG, "onRejectedExecution err: " + errCode);
        callback(SupportResponse.createError(errCode));
    }

    private OkHttpClient initExecutor(OkHttpClient client) {
        ExecutorService executorService = client.dispatcher().executorService();
        // Calls that OkHttp's own dispatcher pool refuses are then discarded without notice
        // instead of throwing.
        if (executorService instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executorService)
                    .setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        }
        mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
        // Core and maximum size are both 5, so the 5000 ms keep-alive never retires a thread. The
        // deque holds at most 5 tasks, so up to 10 tasks are held before mRejectedExecutionHandler
        // fires.
        mBitmapTranslationExecutorService = new ThreadPoolExecutor(5, 5, 5 * 1000L,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(5), mRejectedExecutionHandler);
        return client;
    }

    /**
     * Synchronized on the engine itself, which is a different monitor from mLock.
     */
    private synchronized String getPackageName() {
        return mClientPackageName;
    }

    /**
     * Both callback overloads call the listener while holding mLock, so a slow listener delays
     * other callbacks and setTranslateBitmapListener.
     */
    private void callback(SupportResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onSupportLanguages(response);
            }
        }
    }

    private void callback(ImageResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onTranslationResult(response);
            }
        }
    }

    private SupportResponse getSupportResponse() {
        synchronized (mLock) {
            return mVoiceTranslationSupportResponse;
        }
    }

    private void setSupportResponse(SupportResponse supportResponse) {
        synchronized (mLock) {
            mVoiceTranslationSupportResponse = supportResponse;
        }
    }
}

/*
 * Converts text to speech through a cloud endpoint and hands each result to one listener. tts()
 * checks the request and queues a TTSRunnable on a five-thread pool. The runnable builds an OkHttp
 * request from the configured base URL and an access token. A successful audio body is written to
 * a file, and its path goes back as a TTSResponse. getSupportLanguages() fetches the language list
 * once and then answers from a cache. configureClient creates the pool, rejection handler and file
 * provider, and destroy() releases them; public methods synchronize on the engine, while the
 * listener and cache are guarded by mLock.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnTTSListener;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TTSFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * TTSEngine
 */
public class TTSEngine implements ITTSEngine {
    private static final String TAG = "TTSEngine";

    private static final String TTS_TYPE = "translate/tts";

    /**
     * Audio bodies of this many bytes or fewer count as no sound: a 100-byte body is reported as
     * error 112, while a 101-byte body is saved.
     */
    private static final int MAX_LENGTH_LIMIT = 100;

    /**
     * Longest text, in characters, that a TTSRunnable will send; a 10001-character text fails with
     * error 110 before any network work.
     */
    private static final int CONTENT_MAX_LENGTH_LIMIT = 10000;

    /**
     * Guards mListener and mTTSSupportResponse only, apart from the engine monitor used by
     * synchronized methods, so worker threads reach the listener or cache without waiting on tts()
     * or destroy().
     */
    private final Object mLock = new Object();

    /**
     * Set in configureClient and released in destroy(); it supplies the file name given to each
     * saved audio clip.
     */
    private TTSFileProvider mFileProvider;

    private CommonRejectedExecutionHandler mRejectedExecutionHandler;

    private ThreadPoolExecutor mTTSExecutorService;

    private String mClientPackageName;

    private Authentication mAuthentication;

    private OkHttpClient mTTSOkHttpClient;

    private Context mContext;

    /**
     * Cached language list, set only after a fetch returns code 200; null means nothing has been
     * cached yet.
     */
    private SupportResponse mTTSSupportResponse = null;

    private OnTTSListener mListener = null;

    /**
     * TTSEngine constructor
     *
     * @param clientPackageName String
     * @param authentication Authentication
     */
    public TTSEngine(String clientPackageName, Authentication authentication) {
        mClientPackageName = clientPackageName;
        mAuthentication = authentication;
        // The context is read before the client is configured, because configureClient hands it to
        // the TTSFileProvider it creates.
        mContext = ATConfig.getAppContext();

        // When createOkHttpClient yields an empty Optional this constructor configures nothing, so
        // the executor stays null and tts() reports error 103.
        Optional<OkHttpClient> okHttpClient = HttpClient.createOkHttpClient();
        if (okHttpClient.isPresent()) {
            // The client stored here is the result of mapping through a TtsClientConfigurer built
            // with this engine; orElse(null) leaves the field null if that mapping yields nothing.
            mTTSOkHttpClient = (OkHttpClient) okHttpClient
                .map(new TtsClientConfigurer(this))
                .orElse(null);
        }
    }

    @Override
    public void setOnTTSListener(OnTTSListener listener) {
        synchronized (mLock) {
            mListener = listener;
        }
    }

    @Override
    public synchronized void tts(final TTSRequest request) {
        SDKNmtLog.info(TAG, "tts start.");
        // A null request or empty text never reaches the pool; the listener gets error 103
        // synchronously on the caller's thread.
        if (request == null || TextUtils.isEmpty(request.getText())) {
            SDKNmtLog.warn(TAG, "request is null");
            callback(TTSResponse.createError(103));
            return;
        }

        // With no executor (never configured or already destroyed), the listener gets an error.
        if (mTTSExecutorService != null) {
            // The runnable captures the current client and package name; a later destroy() nulls
            // the field but not this reference.
            TTSRunnable runnable = new TTSRunnable(mTTSOkHttpClient, mClientPackageName, request);
            mTTSExecutorService.execute(runnable);
        } else {
            SDKNmtLog.warn(TAG, "executor is null");
            callback(TTSResponse.createError(103));
        }
    }

    @Override
    public synchronized void getSupportLanguages() {
        // A fetch starts only when nothing is cached and the executor is live; otherwise the
        // cached value goes straight to the listener, and that value is null when nothing was
        // fetched and the executor is gone.
        if (getSupportResponse() == null && mTTSExecutorService != null) {
            SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
            // The fetch shares the TTS pool's five threads and five queue slots with speech
            // requests, so it can be rejected like them.
            mTTSExecutorService.execute(() -> fetchSupportLanguages());
        } else {
            callback(getSupportResponse());
        }
    }

    private void fetchSupportLanguages() {
        String clientPkg = mClientPackageName;
        Authentication auth = mAuthentication;
        SupportResponse supportResponse = LanguageSupportEngine
            .getInstance()
            .getSupportLanguage("TTS", clientPkg, auth);
        // Only code 200 is cached and tagged with engine type 2; any other response still reaches
        // the listener but leaves the cache empty, so the next getSupportLanguages() call fetches
        // again.
        int code = supportResponse.getErrorCode();
        if (code == 200) {
            supportResponse.setEngineType(2);
            setSupportResponse(supportResponse);
            SDKNmtLog.sd(TAG, "getSupportLanguages: " + getSupportResponse().toString());
        }
        callback(supportResponse);
    }

    @Override
    public synchronized void cancelTTS() {
        SDKNmtLog.info(TAG, "cancelTTS");
        if (mTTSOkHttpClient != null) {
            // cancelAll() cancels the queued and running OkHttp calls of this client, but tasks
            // still waiting in mTTSExecutorService stay queued and issue their requests when they
            // run.
            mTTSOkHttpClient.dispatcher().cancelAll();
        }
    }

    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (mTTSExecutorService != null) {
            // shutdown() refuses new tasks but lets already queued ones run. Once the field is
            // nulled, tts() reports error 103.
            mTTSExecutorService.shutdown();
            mTTSExecutorService.purge();
            mTTSExecutorService = null;
        }
        if (mTTSOkHttpClient != null) {
            // Calls are cancelled before the dispatcher pool is shut down, and nulling the field
            // turns cancelTTS() into a no-op.
            mTTSOkHttpClient.dispatcher().cancelAll();
            mTTSOkHttpClient.dispatcher().executorService().shutdown();
            mTTSOkHttpClient = null;
        }

        if (mFileProvider != null) {
            mFileProvider.destroy();
        }

        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }

        // With the context nulled, any SaveFileRunnable that runs afterwards skips writing, since
        // run() checks getContext() first.
        mContext = null;
    }

    public OkHttpClient prepareClient(OkHttpClient client) {
        return configureClient(client);
    }

    private OkHttpClient configureClient(OkHttpClient client) {
        // The dispatcher's own pool gets DiscardPolicy, so a call that pool rejects, for instance
        // after destroy() shut it down, is dropped without an exception.
        Dispatcher dispatcher = client.dispatcher();
        ExecutorService executorService = dispatcher.executorService();
        // change the rejected action of the dispatcher
        if (executorService instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executorService).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        }
        // set the rejected action of the tts task
        mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
        // Core and maximum size are both 5, so the pool never grows past five threads. With five
        // tasks running and five queued, an eleventh concurrent submission goes to
        // mRejectedExecutionHandler, which reports through mRejectedExecutionCallback to the
        // listener.
        mTTSExecutorService =
            new ThreadPoolExecutor(
                5,
                5,
                5000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(5),
                mRejectedExecutionHandler);
        // mContext must already be set here; the constructor assigns it before the client is
        // configured.
        mFileProvider = new TTSFileProvider(mContext, mClientPackageName);
        return client;
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * configureClient wraps it in the handler.
     */
    private RejectedExecutionCallback
        mRejectedExecutionCallback =
            new RejectedExecutionCallback() {
                @Override
                public void onRejectedExecution(int errorCode) {
                    SDKNmtLog.err(TAG, "onRejectedExecution err: " + errorCode);
                    callback(TTSResponse.createError(errorCode));
                }
            };

    /**
     * The listener is read under mLock and called after the lock is released, so a listener may
     * call back into the engine from its callback.
     */
    private void callback(TTSResponse response) {
        OnTTSListener listener;
        synchronized (mLock) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onResult(response);
        }
    }

    /**
     * Synchronized on the engine like destroy(), so a worker thread sees the provider and context
     * as destroy() left them.
     */
    private synchronized TTSFileProvider getFileProvider() {
        return mFileProvider;
    }

    private synchronized Context getContext() {
        return mContext;
    }

    /**
     * Reads the cache under mLock rather than the engine monitor, so fetchSupportLanguages() on a
     * worker thread does not wait on a synchronized engine method.
     */
    private SupportResponse getSupportResponse() {
        synchronized (mLock) {
            return mTTSSupportResponse;
        }
    }

    /**
     * Overload for language-list results; a null response is passed through unchanged.
     */
    private void callback(SupportResponse response) {
        OnTTSListener listener;
        synchronized (mLock) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onSupportLanguages(response);
        }
    }

    private void setSupportResponse(SupportResponse response) {
        synchronized (mLock) {
            mTTSSupportResponse = response;
        }
    }

    /**
     * TTSRunnable class
     */
    private class TTSRunnable extends RunnableBase {

        /**
         * Kept for the whole task so its text and language can be copied into the success
         * response.
         */
        TTSRequest mTTSRequest;

        TTSRunnable(OkHttpClient ttsOkHttpClient, String clientPackageName, TTSRequest request) {
            // The engine's authentication goes to the base class, but executeRequest rechecks the
            // engine field before use.
            super(ttsOkHttpClient, clientPackageName, TTSEngine.this.mAuthentication);
            mTTSRequest = request;
        }

        private void sendRequest(Request request) {
            doRequest(request);
        }

        @Override
        protected void callError(int errorCode) {
            // super.callError runs first, then the listener gets the same code as a TTSResponse
            // error.
            super.callError(errorCode);
            callback(TTSResponse.createError(errorCode));
        }

        @Override
        public void executeRequest() {
            // Each check ends the task with one error, in this order: text over 10000 characters
            // gives 110, no authentication gives 103, a null, empty or blank base URL gives 115,
            // and an unbuildable request gives 103.
            if (mTTSRequest.getText().length() > CONTENT_MAX_LENGTH_LIMIT) {
                SDKNmtLog.debug(TAG, "content is too lang to accept");
                callError(110);
                return;
            }
            if (TTSEngine.this.mAuthentication == null) {
                SDKNmtLog.err(TAG, "mAuthentication is null.");
                callError(103);
                return;
            }

            String baseAsUrl = HivoiceConfig.getAsUrl();
            // The trim check turns a base URL made only of spaces into the same 115 error as a
            // missing one.
            boolean condition =
                TextUtils.isEmpty(baseAsUrl) || TextUtils.isEmpty(baseAsUrl.trim());
            if (condition) {
                SDKNmtLog.err(TAG, "executeRequest url is null");
                // without a base url, report the error to the client immediately
                callError(115);
                return;
            }
            // The endpoint path is appended directly, with no separator added, and the result is
            // stored in the inherited mUrl.
            mUrl = baseAsUrl + TTS_TYPE;
            // An access token for the hi_voice vendor is requested for every task rather than kept
            // on the engine.
            String hivoiceToken =
                TTSEngine.this.mAuthentication.getAccessTokenByVendor("hi_voice", TTSEngine.this.mClientPackageName);
            Optional<Request> ttsRequest =
                CloudRequest.getTTSRequest(mTTSRequest, TTSEngine.this.mClientPackageName, mUrl, hivoiceToken);
            if (!ttsRequest.isPresent()) {
                SDKNmtLog.err(TAG, "executeRequest okhttp request is null.");
                callError(103);
                return;
            }
            ttsRequest.ifPresent(req -> sendRequest(req));
        }

        @Override
        protected void processResponse(Response response) {
            super.processResponse(response);
            // Non-200 responses are closed and reported as 103; for 200, CloudResponse extracts
            // the audio bytes from the body.
            if (response.code() == 200) {
                byte[] voice = CloudResponse.getTTSResponse(mTTSRequest, response);

                // Outcome by body: null means extraction failed (103, sent straight to the
                // listener without super.callError), up to MAX_LENGTH_LIMIT bytes means success
                // without sound (112), and anything larger is saved.
                if (voice == null) {
                    SDKNmtLog.err(TAG, "TTS fail.");
                    callback(TTSResponse.createError(103));
                } else if (voice.length <= MAX_LENGTH_LIMIT) {
                    SDKNmtLog.err(TAG, "request is success, but no sound get");
                    callError(112);
                } else {
                    SDKNmtLog.debug(TAG, "save voice bytes start");
                    SaveFileRunnable saveFileRunnable =
                        new SaveFileRunnable(
                            voice,
                            mRequestTime,
                            mTTSRequest.getText(),
                            mTTSRequest.getLanguage());
                    // run() is called directly, so the file is written on this pool thread before
                    // processResponse returns.
                    saveFileRunnable.run();
                }
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                response.close();
                callback(TTSResponse.createError(103));
            }
        }
    }

    /**
     * SaveFileRunnable class
     */
    private class SaveFileRunnable implements Runnable {
        private byte[] audios;

        private long requestTime;

        private String input;

        private String desLanguage;

        private String filename;

        /**
         * With no file provider the fields stay unset, and run() then stops at the empty-filename
         * check without writing.
         */
        SaveFileRunnable(byte[] audio, long time, String inputTxt, String dst) {
            TTSFileProvider fileProvider = getFileProvider();
            if (fileProvider == null) {
                return;
            }
            audios = audio;
            // Each clip asks the provider for its own file name.
            filename = fileProvider.provide();
            requestTime = time;
            input = inputTxt;
            desLanguage = dst;
        }

        @Override
        public void run() {
            // An empty filename or a null context stops the save without notifying the listener;
            // both happen when there is no provider or after destroy().
            if (TextUtils.isEmpty(filename)) {
                SDKNmtLog.err(TAG, "destroyed do not save.");
                return;
            }
            Context context = getContext();
            if (context == null) {
                SDKNmtLog.err(TAG, "destroyed do not save.");
                return;
            }
            FileOutputStream fileOutputStream = null;
            try {
                SDKNmtLog.info(TAG, "save file start: " + " length: " + audios.length);
                // The file goes in the app's files directory; FileOutputStream creates it or
                // truncates an existing file of that name.
                File file = new File(context.getFilesDir(), filename);
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(audios);
                SDKNmtLog.debug(TAG, "save file success.");

                TTSResponse ttsResponse = new TTSResponse();
                ttsResponse.setUri(file.getPath());
                // Duration runs from mRequestTime to the end of the write.
                ttsResponse.setDuration(System.currentTimeMillis() - requestTime);
                ttsResponse.setInput(input);
                ttsResponse.setDesLanguage(desLanguage);
                // The success callback fires inside the try, before the finally block closes the
                // stream.
                callback(ttsResponse);
            } catch (FileNotFoundException e) {
                // Write failures are logged and reported to the listener as an error.
                SDKNmtLog.err(TAG, "SaveFileRunnable FileNotFoundException: ");
                callback(TTSResponse.createError(103));
            } catch (IOException e) {
                SDKNmtLog.err(TAG, "SaveFileRunnable IOException, file write.");
                callback(TTSResponse.createError(103));
            } finally {
                if (fileOutputStream != null) {
                    try {
                        // A close failure is only logged; by then the listener has already been
                        // told the outcome.
                        fileOutputStream.close();
                    } catch (IOException e) {
                        SDKNmtLog.err(TAG, "SaveFileRunnable error");
                    }
                }
            }
        }
    }
}

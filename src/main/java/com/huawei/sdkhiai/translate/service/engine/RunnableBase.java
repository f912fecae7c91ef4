/*
 * Base runnable for one cloud call: run invokes executeRequest, which subclasses override to build
 * a request and pass it to doRequest. doRequest checks its preconditions and the dispatcher
 * backlog, then enqueues the call, and OkHttp's callback thread delivers either processResponse or
 * handleFailure. A failure repeats executeRequest, up to three attempts in all, and then ends in
 * callError with 102 for timeouts or 103 otherwise. All three hooks do nothing here, so a subclass
 * must override them to report anything.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * RunnableBase
 */
@Instrumented
public class RunnableBase implements Runnable {
    private static final String TAG = "RunnableBase";

    private static final int INIT_RETRY_TIMES = 0;

    private static final String TIME_OUT_REASON = "timeout";
    private static final String SSL_HANDSHAKE_TIME_OUT_REASON = "SSL handshake timed out";

    private static final int TOTAL_RETRY_TIMES = 3;

    /**
     * Held per instance and never reset, so each runnable has its own budget and it counts every
     * failure of that object.
     */
    private int mRetryTimes = INIT_RETRY_TIMES;

    private OkHttpClient mOkHttpClient;

    private String mClientPackageName;

    private Authentication mAuthentication;

    protected String mUrl;

    protected long mRequestTime;

    /**
     * RunnableBase
     *
     * @param okHttpClient okHttpClient
     * @param packageName  packageName
     * @param auth         auth
     */
    public RunnableBase(OkHttpClient okHttpClient, String packageName, Authentication auth) {
        mOkHttpClient = okHttpClient;
        mClientPackageName = packageName;
        mAuthentication = auth;
        mRequestTime = System.currentTimeMillis();
    }

    /**
     * executeRequest
     */
    protected void executeRequest() {
    }

    protected void processResponse(Response response) {
    }

    protected void callError(int errorCode) {
    }

    /**
     * Trace: the first failure sets 1 and retries, the second sets 2 and retries, the third sets 3
     * and stops, so at most three attempts are made. The message must equal one of the two reasons
     * exactly; a null or any other message gives 103.
     */
    private void handleFailure(String msg) {
        mRetryTimes += 1;
        if (mRetryTimes < TOTAL_RETRY_TIMES) {
            SDKNmtLog.debug(TAG, "retry " + mRetryTimes + " times for type : due to response onFailure " + msg);
            executeRequest();
        } else {
            if (TextUtils.equals(msg, TIME_OUT_REASON) || TextUtils.equals(msg, SSL_HANDSHAKE_TIME_OUT_REASON)) {
                SDKNmtLog.err(TAG, "request timeout or handshake time out error: " + msg);
                callError(102);
            } else {
                SDKNmtLog.err(TAG, "request other error: " + msg);
                callError(103);
            }
        }
    }

    /**
     * doRequest
     *
     * @param request request
     */
    protected void doRequest(Request request) {
        int condition = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        // Any code other than 200 from the checker is passed to callError unchanged.
        if (condition != 200) {
            SDKNmtLog.err(TAG, "Unsatisfactory conditions");
            callError(condition);
            return;
        }

        if (mOkHttpClient == null || mAuthentication == null) {
            SDKNmtLog.err(TAG, "httpClient or mAuthentication is null.");
            callError(103);
            return;
        }

        // The comparison is strictly greater: with a limit of 64, a backlog of 64 queued calls
        // still enqueues, while 65 is refused with 100.
        if (mOkHttpClient.dispatcher().queuedCallsCount() > mOkHttpClient.dispatcher().getMaxRequests()) {
            SDKNmtLog.warn(TAG, " executeRequest queue calls "
                + mOkHttpClient.dispatcher().queuedCallsCount()
                + "runs " + mOkHttpClient.dispatcher().runningCallsCount()
                + "max requests" + mOkHttpClient.dispatcher().getMaxRequests());
            callError(100);
            return;
        }
        SDKNmtLog.sd(TAG, " request :" + request.toString());

        okhttp3.Call call = !(mOkHttpClient instanceof OkHttpClient) ? mOkHttpClient.newCall(request) 
            : OkHttp3Instrumentation.newCall(mOkHttpClient, request);
        // doRequest returns at once, and the callbacks, including any retry, run on OkHttp
        // dispatcher threads rather than the caller's.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String failMsg = e.getMessage();
                SDKNmtLog.err(TAG, "executeRequest failure");
                handleFailure(failMsg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SDKNmtLog.debug(TAG, "onResponse " + response.code());
                processResponse(response);
            }
        });
    }

    @Override
    public void run() {
        executeRequest();
    }
}

/*
 * Sends user-data delete requests to a cloud translation service and reports the outcome to a
 * listener as a Bundle. deleteUserData validates its input and either reports error 103 at once or
 * queues performDelete on a private fixed pool. performDelete builds the URL and token, runs the
 * request synchronously on the pool thread through the shared OkHttpClient and maps the response
 * to an error code. The pool exists only after configureClient has run; the constructor passes the
 * client through a ClientConfigurer built on this engine.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnDeleteDataListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.DeleteRespone;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public class DeleteUserDataEngine {
    private static final String TAG = "DeleteUserDataEngine";
    private static final String TYPE_DELETE = "translate/delete";
    /**
     * Created lazily by getInstance, but the public constructor can still build separate engines,
     * each with its own pool and client.
     */
    private static DeleteUserDataEngine sInstance;
    private ThreadPoolExecutor mExecutorService;
    private CommonRejectedExecutionHandler mRejectedExecutionHandler;
    /**
     * Given to the pool's rejection handler; it only logs the integer it receives.
     */
    private RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        @Override
        public void onRejectedExecution(int i) {
            SDKNmtLog.err(DeleteUserDataEngine.TAG, "onRejectedExecution err: " + i);
        }
    };
    private OkHttpClient mOkHttpClient;

    public DeleteUserDataEngine() {
        Optional<OkHttpClient> createOkHttpClient = HttpClient.createOkHttpClient();
        if (createOkHttpClient.isPresent()) {
            // When HttpClient yields no client this stays null and no ClientConfigurer is applied,
            // so unless configureClient is called elsewhere the pool stays null and deleteUserData
            // answers 103.
            this.mOkHttpClient = (OkHttpClient) createOkHttpClient.map(new ClientConfigurer(this)).orElse(null);
        }
    }

    private OkHttpClient configureExecutor(OkHttpClient okHttpClient) {
        ExecutorService executorService = okHttpClient.dispatcher().executorService();
        if (executorService instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executorService).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        }
        this.mRejectedExecutionHandler = new CommonRejectedExecutionHandler(this.mRejectedExecutionCallback);
        // Five threads and a queue of five: with five deletes running and five waiting, an
        // eleventh submission is handed to mRejectedExecutionHandler. Because core and maximum
        // sizes are equal, the 5000 ms keep-alive never retires a thread.
        this.mExecutorService = new ThreadPoolExecutor(5, 5, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(5), this.mRejectedExecutionHandler);
        return okHttpClient;
    }

    private Response executeRequest(Request request) {
        try {
            OkHttpClient okHttpClient = this.mOkHttpClient;
            // Calls go through the APM instrumentation when the client is an OkHttpClient.
            return (!(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttp3Instrumentation.newCall(okHttpClient, request)).execute();
        } catch (IOException unused) {
            // A failed call yields null, which performDelete's Optional chain turns into error
            // code 103.
            SDKNmtLog.err(TAG, "deleteUserData error");
            return null;
        }
    }

    private void callback(OnDeleteDataListener onDeleteDataListener, DeleteRespone deleteRespone) {
        if (onDeleteDataListener != null) {
            Bundle bundle = new Bundle();
            // The listener gets type 4 and the DeleteRespone as JSON text; nothing is sent when
            // the listener is null.
            bundle.putInt("request_type", 4);
            bundle.putString("request_body", GsonUtil.getGson().toJson(deleteRespone));
            onDeleteDataListener.onDeleteResult(bundle);
        }
    }

    /**
     * Runs on mExecutorService. It takes deleteUserData's uuid and packageName in the other order.
     * It reports 115 for a blank URL and 103 when there is no client.
     */
    private void performDelete(TrsClient trsClient, DeleteRespone deleteRespone, OnDeleteDataListener onDeleteDataListener, Authentication authentication, String packageName, String uuid) {
        String url = trsClient.getUrl(trsClient.getIndex());
        // This checks for a blank URL, not just an empty one, so a URL of only spaces also gives
        // 115.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.warn(TAG, "deleteUserData url is null");
            deleteRespone.setErrorCode(115);
            callback(onDeleteDataListener, deleteRespone);
            return;
        }
        // Plain concatenation adds no separator, so the base URL must already end with one for the
        // path to read base followed by translate/delete.
        String deleteUrl = url + TYPE_DELETE;
        String accessToken = authentication.getAccessTokenByVendor("hi_voice", packageName);
        SDKNmtLog.info(TAG, "deleteUserData: ");
        Optional<Request> deleteRequest = CloudRequest.getDeleteRequest(uuid, packageName, deleteUrl, accessToken);
        if (this.mOkHttpClient == null) {
            SDKNmtLog.err(TAG, "deleteUserData err.");
            deleteRespone.setErrorCode(103);
            callback(onDeleteDataListener, deleteRespone);
            return;
        }
        // An empty request Optional or a null response both leave the chain empty and give 103;
        // otherwise CloudResponse decides the code.
        deleteRespone.setErrorCode(deleteRequest.map(request -> executeRequest(request))
                .map(response -> CloudResponse.getDeleteErrorCode(response))
                .orElse(103));
        callback(onDeleteDataListener, deleteRespone);
    }

    /**
     * Synchronizing on the class makes the null check and the creation atomic, so concurrent first
     * calls share one instance.
     */
    public static synchronized DeleteUserDataEngine getInstance() {
        if (sInstance == null) {
            sInstance = new DeleteUserDataEngine();
        }
        return sInstance;
    }

    private void processInner(String uuid, String packageName, OnDeleteDataListener onDeleteDataListener, Authentication authentication, TrsClient trsClient) {
        // The queued task gets a fresh DeleteRespone; the one deleteUserData built goes unused on
        // this path.
        DeleteRespone deleteRespone = new DeleteRespone(uuid);
        this.mExecutorService.execute(() -> performDelete(trsClient, deleteRespone, onDeleteDataListener, authentication, packageName, uuid));
    }

    /**
     * Missing authentication or TRS client, blank uuid or packageName, a null listener, or no
     * executor each give 103 before anything is queued.
     */
    public void deleteUserData(String uuid, String packageName, OnDeleteDataListener onDeleteDataListener, Authentication authentication) {
        DeleteRespone deleteRespone = new DeleteRespone(uuid);
        if (authentication == null || authentication.getTrsClient() == null) {
            SDKNmtLog.err(TAG, "deleteUserData authentication is null or trs client is null.");
            deleteRespone.setErrorCode(103);
            callback(onDeleteDataListener, deleteRespone);
        } else if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(uuid) || onDeleteDataListener == null) {
            SDKNmtLog.err(TAG, "deleteUserData input is null.");
            deleteRespone.setErrorCode(103);
            callback(onDeleteDataListener, deleteRespone);
        } else {
            TrsClient trsClient = authentication.getTrsClient();
            // With no pool, for example when configureClient never ran, the error is reported
            // synchronously on the caller's thread, like the validation errors above.
            if (this.mExecutorService != null) {
                processInner(uuid, packageName, onDeleteDataListener, authentication, trsClient);
                return;
            }
            SDKNmtLog.err(TAG, "deleteUserData error.");
            deleteRespone.setErrorCode(103);
            callback(onDeleteDataListener, deleteRespone);
        }
    }

    public OkHttpClient configureClient(OkHttpClient okHttpClient) {
        // Returns the same client it was given, after creating the delete pool as a side effect.
        configureExecutor(okHttpClient);
        return okHttpClient;
    }
}

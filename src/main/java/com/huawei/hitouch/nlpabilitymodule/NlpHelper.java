/*
 * Keeps one process-wide binding to an external NLP service and runs long-text analysis on it
 * synchronously. All state is static: the service proxy is set when the connection arrives and
 * cleared on disconnect or destroy. doLongAnalyze binds on demand and then waits up to
 * BIND_TIME_OUT ms on a blocking queue. waitNumber counts waiting callers, onConnect offers one
 * token per waiter, and cancelWait balances a wait that timed out.
 */
package com.huawei.hitouch.nlpabilitymodule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.base.log.Logger;
import com.huawei.hiai.nlu.service.INLPService;

import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NlpHelper {
    /**
     * Milliseconds; the poll timeout in doLongAnalyze.
     */
    private static final int BIND_TIME_OUT = 2000;
    private static final String TAG = "NlpHelper";
    /**
     * Last context given to bindNlpService; destroy unbinds through it.
     */
    private static Context mContext;
    private static INLPService mNlpService;
    private static int mRunCount;
    private static Timer mTimer;
    /**
     * Guarded by the NlpHelper.class lock, which the synchronized static methods and the block in
     * doLongAnalyze both take.
     */
    private static int waitNumber;
    /**
     * Set once any bindService call succeeds and cleared only by destroy. A successful bind does
     * not mean the service has connected yet.
     */
    private static boolean mIsBound;
    private static BlockingQueue<Integer> mSyncInitQueue = new LinkedBlockingQueue();
    private static ServiceConnection mNlpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logInfo(NlpHelper.TAG, "nlp service connect.");
            // The proxy is stored before onConnect wakes the waiters, so they read it as non-null.
            NlpHelper.mNlpService = INLPService.Stub.asInterface(service);
            NlpHelper.onConnect();
            NlpHelper.stopReBindTimer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logInfo(NlpHelper.TAG, "nlp service disconnect.");
            // mIsBound stays true here, and the next doLongAnalyze sees a null proxy and binds
            // again.
            NlpHelper.mNlpService = null;
        }
    };

    private NlpHelper() {
    }

    public static void bindNlpService(Context context) {
        Logger.logDebug(TAG, "begin to bind nlp");
        if (context == null) {
            Logger.logWarn(TAG, "context is null, bind nlp service fail.");
            return;
        }
        mContext = context;
        // The early return covers only a connected service; a bound but not yet connected service
        // is bound again.
        if (mNlpService != null) {
            Logger.logInfo(TAG, "nlp service has connected, do not need bind again.");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.hiai.nlu.service.INLPService");
        intent.setPackage("com.huawei.hiai");
        boolean isBindService = false;
        try {
            isBindService = context.bindService(intent, mNlpServiceConnection, Context.BIND_AUTO_CREATE);
            // The OR keeps the flag true when a later bind attempt fails.
            mIsBound = mIsBound || isBindService;
            Logger.logInfo(TAG, "bind nlp service ret : " + isBindService);
        } catch (SecurityException e) {
            Logger.logError(TAG, "bindNlpService SecurityException: " + e);
        }
        // The bind result is reported even after a SecurityException, as false.
        new DataReporter().reportBindState(isBindService);
    }

    public static void destroy() {
        Logger.logInfo(TAG, "destroy");
        // Unbinds only when a context is known and a bind has succeeded.
        if (!(mContext == null || !mIsBound)) {
            Logger.logInfo(TAG, "start unbind service");
            mContext.unbindService(mNlpServiceConnection);
            mIsBound = false;
            mNlpService = null;
        }
    }

    public static String doLongAnalyze(Context context, String text) {
        Logger.logDebug(TAG, "doLongAnalyze text" + text);
        long start = System.currentTimeMillis();
        if (mNlpService == null) {
            try {
                synchronized (NlpHelper.class) {
                    // The count is raised before binding, so a connection that arrives at once
                    // still offers a token for this caller.
                    waitNumber++;
                }
                bindNlpService(context);
                // poll returns null when no token arrives within 2000 ms.
                if (mSyncInitQueue.poll(BIND_TIME_OUT, TimeUnit.MILLISECONDS) == null) {
                    Logger.logDebug(TAG, "doLongAnalyze bind service failed or timeout");
                    cancelWait();
                }
            } catch (InterruptedException e) {
                Logger.logDebug(TAG, "doLongAnalyze InterruptedException :" + e);
                cancelWait();
            }
        }
        String dialogResult = null;
        // Reading the field once keeps a concurrent disconnect from nulling it between the check
        // and the call.
        INLPService nlpService = mNlpService;
        if (nlpService != null) {
            try {
                dialogResult = nlpService.analyzeLongText(text);
                Logger.logInfo(TAG, "long analyze cost time: " + (System.currentTimeMillis() - start));
            } catch (RemoteException e) {
                Logger.logError(TAG, "nlp dialog RemoteException: " + e);
            }
        } else {
            Logger.logError(TAG, "nlp service is disconnect.");
        }
        // Null when the service is unavailable or the remote call failed.
        return dialogResult;
    }

    public static boolean isConnect() {
        return mNlpService != null;
    }

    // Wakes every caller waiting in doLongAnalyze for the service to connect.
    private static synchronized void onConnect() {
        Logger.logInfo(TAG, "onService Connect");
        for (int i = 0; i < waitNumber; i++) {
            Logger.logInfo(TAG, "SyncInitQueue.offer");
            if (mSyncInitQueue.offer(Integer.valueOf(i))) {
                Logger.logDebug(TAG, "offer success");
            } else {
                Logger.logDebug(TAG, "offer error");
            }
        }
        waitNumber = 0;
    }

    // Withdraws a wait that ended without a token, so no token is left for later callers.
    private static synchronized void cancelWait() {
        // A positive count means onConnect has not yet offered a token for this waiter, so the
        // count drops. For example, one waiter timing out takes waitNumber from 1 to 0. A zero
        // count means onConnect already offered its token, and poll removes it.
        if (waitNumber > 0) {
            waitNumber--;
        } else {
            mSyncInitQueue.poll();
        }
    }

    /**
     * Also resets mRunCount; does nothing when no timer is set.
     */
    private static synchronized void stopReBindTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mRunCount = 0;
            Logger.logInfo(TAG, "current timer is canceled.");
        }
    }
}

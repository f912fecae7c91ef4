/*
 * Base for auth providers that start the cashier auth service and block the calling thread until
 * its callback fires. syncServerTime starts an asynchronous time sync whose outcome lands in the
 * synced flag. handleOtpSeed later passes that flag to seed processing, so subclasses call
 * syncServerTime before startCashierAuth. The lock object is shared by the wait and both
 * callbacks.
 */
package com.alipay.android.phone.inside.main.action.provider;

import android.os.Bundle;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.code.AuthCode;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.proxy.util.ServerTimeSyncUtil;

import org.json.JSONObject;

public abstract class AbstractAuthProvider {

    /**
     * Written from the sync callback and read during seed handling, hence volatile. It stays false
     * until a sync reports true.
     */
    volatile boolean synced = false;

    final Object lock = new Object();

    protected final void syncServerTime() {
        // 同步本地时间
        ServerTimeSyncUtil.syncServerTime(new ServerTimeSyncUtil.Action() {
            @Override
            public final void onResult(Object object) {
                Boolean result = (Boolean) object;
                synced = result;
            }
        });
    }

    protected final OperationResult<AuthCode> startCashierAuth(String actionParams,
                                                               String authInfo) {
        // 发起认证
        LoggerFactory.getBehaviorLogger().addBehavior("auth", BehaviorType.EVENT, "CashierAuthStart");

        // Starts as CANCEL, so an error callback or an interrupted wait returns CANCEL unless
        // success was already recorded.
        final OperationResult<AuthCode> result = new OperationResult<AuthCode>(AuthCode.CANCEL,
                actionParams);

        // 调用认证
        final boolean[] done = new boolean[1];
        Bundle bundle = new Bundle();
        bundle.putString("auth_info", authInfo);
        // The callback may run on another thread, so the one-element done array lets it flag
        // completion to the waiting code. That code checks the flag under lock, so a callback that
        // fires before the wait begins is not missed.
        ServiceExecutor.startService("com.alipay.android.phone.inside.PHONE_CASHIER_PAY", bundle,
                new IInsideServiceCallback() {
            @Override
            public void onSuccess(Object bundleAuthResult) {
                // 解析返回结果
                Bundle authResult = (Bundle) bundleAuthResult;
                String authResultStr = authResult.getString("result");
                try {
                    // The code is set before the JSON and seed steps, so a failure in either is
                    // only logged and the result still reports SUCCESS.
                    result.setCode(AuthCode.SUCCESS);
                    result.setResultJson(buildResultJson(authResultStr));
                    // 统一处理种子
                    handleOtpSeed(authResultStr);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn("insideSdk", e);
                }

                // 唤醒认证线程
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }

            @Override
            public void onError(Throwable t) {
                LoggerFactory.getExceptionLogger().addError("auth", "CashierAuthEx", t);
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });

        synchronized (lock) {
            try {
                while (!done[0]) {
                    // Looping on done guards against spurious wakeups, and an interrupt lands in
                    // the catch and ends the wait early.
                    lock.wait();
                }
            } catch (Throwable e) {
                LoggerFactory.getExceptionLogger().addError("auth", "CashierAuthWaitEx", e);
            }
        }
        LoggerFactory.getBehaviorLogger().addBehavior("auth", BehaviorType.EVENT, "CashierAuthEnd");
        return result;
    }

    /**
     * 获取到回传seed后处理
     *
     * @param keystr
     */
    protected final void handleOtpSeed(String keystr) throws Exception {
        new OtpSeedOpProvider();
        // Passes synced as it stands now, which may still be false if the time sync has not
        // answered yet.
        OtpSeedOpProvider.processSeed(keystr, synced, true);
    }

    /**
     * 按新的方式进行返回
     * buildResultJson
     */
    protected static String buildResultJson(String authResultStr) throws Exception {
        JSONObject outJson = new JSONObject();
        outJson.put("result", authResultStr);
        return outJson.toString();
    }

}

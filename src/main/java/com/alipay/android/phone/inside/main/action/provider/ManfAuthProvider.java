/*
 * Runs an automatic auth that first logs the user in through an external login service, then
 * starts the cashier auth only after a successful login. loginAndWait blocks on its own lock,
 * lock2, until the login callback fires. The copied login Bundle is then checked for a success
 * status. Any failure along the way leaves the CANCEL result in place.
 */
package com.alipay.android.phone.inside.main.action.provider;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.code.AuthCode;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

import org.json.JSONObject;

/**
 * 自动认证
 */
public class ManfAuthProvider extends AbstractAuthProvider {
    /** 等待登录结果的锁 **/
    final Object lock2 = new Object();

    public final OperationResult<AuthCode> startAuth(String actionParams, JSONObject actionJson) {
        LoggerFactory.getTraceLogger().info("inside", "ManfAuthProvider::startAction");
        // 同步本地时间
        syncServerTime();
        // Stays CANCEL on a failed login, a missing authBizData or any thrown error, since only
        // startCashierAuth replaces it.
        OperationResult<AuthCode> result = new OperationResult<AuthCode>(AuthCode.CANCEL,
                actionParams);
        try {
            // 自动登录
            LoggerFactory.getBehaviorLogger().addBehavior("auth", BehaviorType.EVENT, "AuthLoginStart");
            Bundle authLoginResult = loginAndWait(actionJson);
            // An errored login leaves the result Bundle empty, so loginStatus reads as "" and the
            // cashier step is skipped.
            String loginStatus = authLoginResult.getString("loginStatus", "");
            LoggerFactory.getBehaviorLogger().addBehavior("action", BehaviorType.EVENT, "AuthLoginEnd|" + loginStatus);
            if (TextUtils.equals("success", loginStatus)) {
                // 通知Seed管理中心，即将启动。
                new OtpSeedOpProvider();
                OtpSeedOpProvider.prepare();
                // 发起认证
                String authInfoStr = actionJson.getString("authBizData");
                // The authBizData read just above throws when the key is absent, and the catch
                // below turns that into a CANCEL result.
                result = startCashierAuth(actionParams, authInfoStr);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("inside", e);
        }
        return result;
    }

    /**
     * loginAndWait
     */
    private Bundle loginAndWait(JSONObject actionJson) {
        Bundle loginBundle = buildLoginBundle(actionJson);
        // Filled by the callback through putAll and returned to the caller; on error it stays
        // empty.
        final Bundle resultBundle = new Bundle();
        final boolean[] loginDone = new boolean[1];

        ServiceExecutor.startService("LOGIN_EXTERNAL_SERVICE", loginBundle, new IInsideServiceCallback() {
            @Override
            public void onSuccess(Object bundleLoginResult) {
                Bundle loginResult = (Bundle) bundleLoginResult;
                LoggerFactory.getTraceLogger().info("auth", "startLogin result：" + loginResult);
                resultBundle.putAll(loginResult);
                // The copy happens before the flag is set under lock2, so the waiting thread sees
                // the full result.
                synchronized (lock2) {
                    loginDone[0] = true;
                    lock2.notifyAll();
                }
            }

            @Override
            public void onError(Throwable t) {
                LoggerFactory.getExceptionLogger().addError("auth", "LoginAuthEndEx", t);
                synchronized (lock2) {
                    loginDone[0] = true;
                    lock2.notifyAll();
                }
            }
        });

        synchronized (lock2) {
            try {
                // Checking the flag in a loop covers both spurious wakeups and a callback that
                // finished before the wait began. An interrupt ends the wait with whatever has
                // been copied so far.
                while (!loginDone[0]) {
                    lock2.wait();
                }
            } catch (Throwable e1) {
                LoggerFactory.getExceptionLogger().addError("auth", "LoginAuthWaitEx", e1);
            }
        }
        return resultBundle;
    }

    /**
     * buildLoginBundle
     *
     * @param actionJson
     */
    private static Bundle buildLoginBundle(JSONObject actionJson) {
        Bundle loginBundle = new Bundle();
        try {
            // optString yields an empty string for an absent key, so each of the five login fields
            // is present in the Bundle.
            loginBundle.putString("openAuthToken", actionJson.optString("authToken"));
            loginBundle.putString("openAuthUserId", actionJson.optString("alipayUserId"));
            loginBundle.putString("openMobileNumber", actionJson.optString("currentUserPhoneNo"));
            loginBundle.putString("openMcAccount", actionJson.optString("mcLoginId"));
            loginBundle.putString("openMcMobileNumber", actionJson.optString("mcLoginUserPhone"));
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("insideSdk", e);
        }
        return loginBundle;
    }
}

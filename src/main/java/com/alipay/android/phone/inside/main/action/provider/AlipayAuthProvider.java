/*
 * Runs a plain auth in order: start a time sync, validate the auth data in the action JSON,
 * prepare seed handling, then run the blocking cashier auth.
 */
package com.alipay.android.phone.inside.main.action.provider;

import android.text.TextUtils;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.code.AuthCode;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

/**
 * 普通认证
 */
public class AlipayAuthProvider extends AbstractAuthProvider {

    public final OperationResult<AuthCode> startAuth(String actionParams, JSONObject actionJson) {
        LoggerFactory.getTraceLogger().info("inside", "AlipayAuthProvider::startAction");
        // 同步本地时间
        syncServerTime();
        // 发起认证
        OperationResult<AuthCode> result = new OperationResult<AuthCode>(AuthCode.CANCEL,
                actionParams);
        String authInfoStr = actionJson.optString("authBizData");
        // A missing or empty authBizData gives PARAMS_ILLEGAL, and the cashier is never started.
        if (TextUtils.isEmpty(authInfoStr)) {
            LoggerFactory.getExceptionLogger().addErrorEvent("auth", "CashierAuthParamsIllegal");
            result.setCode(AuthCode.PARAMS_ILLEGAL);
        } else {
            // 通知Seed管理中心，即将启动。
            new OtpSeedOpProvider();
            // Seed handling is prepared before the cashier runs, because the seed arrives in the
            // cashier's success callback.
            OtpSeedOpProvider.prepare();
            result = startCashierAuth(actionParams, authInfoStr);
        }
        return result;
    }
}

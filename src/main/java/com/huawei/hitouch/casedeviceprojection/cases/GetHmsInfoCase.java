package com.huawei.hitouch.casedeviceprojection.cases;

import android.content.Context;
import android.content.Intent;

import com.huawei.base.account.AccountAccessor;
import com.huawei.base.account.SignInResult;
import com.huawei.base.log.Logger;
import com.huawei.hitouch.casedeviceprojection.datainterface.IHmsDataManager;
import com.huawei.scanner.reporting.AbilityReporter;
import org.koin.java.KoinJavaComponent;

/**
 * Get HMS information
 */
public class GetHmsInfoCase {
    private static final String TAG = "GetHmsInfoCase";

    /**
     * HMS information callback interface
     */
    public interface HmsInfoCaseCallback {
        /**
         * onResult
         *
         * @param code sign in result code
         * @param at accessToken
         * @param uid id
         * @param signInIntent login intent
         */
        void onResult(int code, String at, String uid, Intent signInIntent);
    }

    /**
     * GetHmsInfo constructor
     */
    public GetHmsInfoCase() {
    }

    /**
     * get HMS information
     *
     * @param context context
     * @param callback callback
     */
    public void getHmsInformation(Context context, HmsInfoCaseCallback callback) {
        Logger.logInfo(TAG, "getHmsInformation");
        // Both services are looked up on every call instead of being held in fields.
        AccountAccessor accessor = (AccountAccessor) KoinJavaComponent.get(AccountAccessor.class);
        AbilityReporter reporter = (AbilityReporter) KoinJavaComponent.get(AbilityReporter.class);
        // The start time is taken before silentSignIn, so the reported duration covers the whole
        // sign-in for both success and failure.
        long start = System.currentTimeMillis();
        accessor.silentSignIn(context, result -> {
            long duration = System.currentTimeMillis() - start;
            reporter.reportDuration("hms_account_sign", duration);
            if (result instanceof SignInResult.SignInSuccess) {
                Logger.logInfo(TAG, "silent sign in successfully");
                SignInResult.SignInSuccess success = (SignInResult.SignInSuccess) result;
                // Code 0 marks success, and the intent is null in that case.
                callback.onResult(0, success.getAccessToken(), success.getUid(), null);
            } else if (result instanceof SignInResult.SignInFailed) {
                Logger.logWarn(TAG, "silent sign in failed");
                SignInResult.SignInFailed failed = (SignInResult.SignInFailed) result;
                reporter.reportError("hms_account_sign",
                        String.valueOf(failed.getStatusCode()));
                // On failure the status code becomes the result code, token and uid are null, and
                // the login intent from the failed result is passed on.
                callback.onResult(failed.getStatusCode(), null, null, failed.getLoginIntent());
            } else {
                // Any other result type never calls the callback, so a caller waiting on it gets
                // no answer.
                Logger.logWarn(TAG, "silent sign in with other condition");
            }
        });
    }

    /**
     * Sign-in goes through AccountAccessor, so a data manager set here is not consulted.
     *
     * @param hmsDataManager HMS data manager
     */
    public void setDataManager(IHmsDataManager hmsDataManager) {
        Logger.logDebug(TAG, "setDataManager: sign-in uses AccountAccessor");
    }
}

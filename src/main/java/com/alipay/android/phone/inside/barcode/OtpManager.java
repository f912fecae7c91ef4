/*
 * Manages a one-time-password seed kept in SecurityGuard storage and builds payment codes from it.
 * updateOtp stores the seed under a token key and can also record a snapshot of check parameters.
 * getBarcode first compares that snapshot with freshly built parameters, and only then asks the
 * token component for a code based on a server-adjusted time. isBarcodeValid wraps getBarcode as a
 * boolean, and deleteSeed removes both stored items. The static helpers hand payment queries and
 * notices to BarcodePayRequest.
 */
package com.alipay.android.phone.inside.barcode;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent;
import com.alipay.android.phone.inside.barcode.ex.InvalideBarcodeException;
import com.alipay.android.phone.inside.barcode.ex.SecurityGuardException;
import com.alipay.android.phone.inside.barcode.rpc.BarcodePayRequest;
import com.alipay.android.phone.inside.barcode.util.BarcodeChecker;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.storage.pref.EncryptPrefUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 令牌管理类
 */
public class OtpManager {

    /**
     * Eager singleton; the application reference is read from LauncherApplication once, when this
     * class is initialised.
     */
    private static final OtpManager instance = new OtpManager();

    private final Application application = LauncherApplication.getApplication();

    private OtpManager() {
    }

    public static OtpManager getInstance() {
        return instance;
    }

    /**
     * 更新令牌
     *
     * @return 是否更新成功
     */
    public final boolean updateOtp(boolean saveParams, String seed) {
        try {
            IDynamicDataStoreComponent mDynamicDataStoreComponent = SecurityGuardManager.getInstance(application).getDynamicDataStoreComp();
            // When saveParams is false, the stored check snapshot is left as it was, so a later
            // getBarcode compares against whatever snapshot was stored before.
            if (saveParams) {
                // 获取checkKey及token
                String checkKey = BarcodeChecker.getCheckParamsKey();
                String checkParams = BarcodeChecker.buildCheckParams();
                mDynamicDataStoreComponent.putString(checkKey, checkParams);
            }
            String tokenKey = BarcodeChecker.getTokenKey();
            // Any Throwable from storage or token saving is caught below, so failure is reported
            // only through the false return value.
            SecurityGuardManager.getInstance(application).getSafeTokenComp().saveToken(tokenKey, seed, "", 0);
            LoggerFactory.getTraceLogger().info("inside", "OtpManager::updateOtp > success");
            return true;
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException("otp", "UpdateOtpEx", e);
        }
        return false;
    }

    /**
     * 检查令牌，并返回令牌
     *
     * @return 令牌
     * @throws Exception InvalideBarcodeException or SecurityGuardException
     */
    public final String getBarcode() throws Exception {
        try {
            // TokenKey
            String tokenKey = BarcodeChecker.getTokenKey();
            IDynamicDataStoreComponent mDynamicDataStoreComponent = SecurityGuardManager.getInstance(application).getDynamicDataStoreComp();
            String checkParamsValue = mDynamicDataStoreComponent.getString(BarcodeChecker.getCheckParamsKey());
            // Comparison is skipped when the degrade flag is set; otherwise a missing or differing
            // snapshot stops code generation before any token is read.
            if (!checkParams(checkParamsValue, BarcodeChecker.buildCheckParams())) {
                LoggerFactory.getExceptionLogger().addError("otp", "CheckBarcodeInvalideBarcodeEx");
                throw new InvalideBarcodeException();
            }

            // The stored offset is in seconds and defaults to "0"; a non-numeric value makes
            // Long.valueOf throw NumberFormatException, which is not caught here.
            String serverTimespanStr = EncryptPrefUtil.getString("alipay_inside_keys", "server_timespan", "0");
            long clientTimeMills = System.currentTimeMillis();
            // Example: clientTimeMills 10500 gives 10 seconds, and with an offset of "5" the
            // result is "15".
            String serverTimeSecStr = String.valueOf((clientTimeMills / 1000 + Long.valueOf(serverTimespanStr)));
            LoggerFactory.getBehaviorLogger().addBehavior("otp", BehaviorType.EVENT, "OtpGetServerTime", "svrTimespan:" + serverTimespanStr + ", clientTime:" + clientTimeMills + ", svrTimeSec:"
                    + serverTimeSecStr);
            byte[] barcodeBytes = SecurityGuardManager.getInstance(application).getSafeTokenComp().getOtp(tokenKey, 0, new String[]{serverTimeSecStr, "0"}, null);
            // 拼出来的令牌
            String barcode = new String(barcodeBytes);

            // Only the first half of the code is logged; for an 18-character code, substring(0, 9)
            // keeps 9 characters.
            LoggerFactory.getBehaviorLogger().addBehavior("otp", BehaviorType.EVENT, "GenBarcode", "client timestamp:" + System.currentTimeMillis() + ", result:" + barcode.substring(0, barcode.length() / 2));
            LoggerFactory.getTraceLogger().info("inside", "OtpManager::checkAndGetBarcode > ok");
            return barcode;
        } catch (SecException e) {
            LoggerFactory.getExceptionLogger().addException("otp", "CheckBarcodeSecException", e);
            // SecException from the storage or token calls is rethrown as SecurityGuardException;
            // other exceptions, including InvalideBarcodeException, leave the method unchanged.
            throw new SecurityGuardException();
        }
    }

    /**
     * 是否有效令牌.
     *
     * @return is barcode exists and valid.
     * @see #getBarcode()
     */
    public final boolean isBarcodeValid() {
        String barcode = "";
        try {
            // Any exception is logged and swallowed, so barcode stays empty and the method returns
            // false. An empty code returned without an exception also gives false.
            barcode = getBarcode();
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("inside", e);
        }
        return !TextUtils.isEmpty(barcode);
    }

    /**
     * Compares the stored check params with the current ones, key by key.
     */
    private static boolean checkParams(String checkParams, String currentParams) {
        // The degrade flag overrides every comparison and returns true, even when nothing was
        // stored.
        if (StaticConfig.isBarcodeDegrade()) {
            LoggerFactory.getTraceLogger().info("inside", "isBarcodeDegrade is true");
            return true;
        }

        if (TextUtils.isEmpty(checkParams)) {
            LoggerFactory.getExceptionLogger().addError("otp", "StoreCheckParamsEmpty");
            return false;
        }
        JSONObject currentJSon = new JSONObject();
        try {
            currentJSon = new JSONObject(currentParams);
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException("otp", "ParseCurrentCheckParamsEx", e);
        }
        try {
            JSONObject storeJSon = new JSONObject(checkParams);
            // Only keys present in the current parameters are compared, so extra stored keys are
            // ignored. For example, stored {"a":"1","b":"2"} against current {"a":"1"} passes.
            Iterator<String> keys = currentJSon.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String currentCheckValue = currentJSon.optString(key, null);
                // A key missing from the stored JSON yields null, which TextUtils.equals treats as
                // unequal to any non-null current value.
                String storeCheckValue = storeJSon.optString(key, null);
                if (!TextUtils.equals(currentCheckValue, storeCheckValue)) {
                    LoggerFactory.getExceptionLogger().addError("otp", "CheckParamsUnMatch", "key:" + key + ", storeCheckValue:" + storeCheckValue + ", currentCheckValue:" + currentCheckValue);
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            // A stored value that is not valid JSON lands here and the check fails.
            LoggerFactory.getExceptionLogger().addException("otp", "CheckParamsEx", e);
        }
        return false;
    }

    /**
     * 删除令牌
     */
    public final void deleteSeed() {
        String checkKey = BarcodeChecker.getCheckParamsKey();
        String tokenKey = BarcodeChecker.getTokenKey();
        LoggerFactory.getBehaviorLogger().addBehavior("otp", BehaviorType.EVENT, "DeleteSeed", "checkKey:" + checkKey + ", tokenKey:" + tokenKey);
        // The two removals sit in separate try blocks, so a failure while clearing the check
        // snapshot still lets the token removal run.
        try {
            IDynamicDataStoreComponent mDynamicDataStoreComponent = SecurityGuardManager.getInstance(application).getDynamicDataStoreComp();
            String checkInfo = mDynamicDataStoreComponent.getString(checkKey);
            if (!TextUtils.isEmpty(checkInfo)) {
                mDynamicDataStoreComponent.removeString(checkKey);
            }
        } catch (Exception e) {
            LoggerFactory.getExceptionLogger().addException("otp", "DeleteCheckParamsEx", e);
        }
        // 删除TOKEN
        try {
            ISafeTokenComponent mSafeTokenComponent = SecurityGuardManager.getInstance(application).getSafeTokenComp();
            // Each item is removed only if it is present, so calling deleteSeed with nothing
            // stored only logs the event.
            if (mSafeTokenComponent.isTokenExisted(tokenKey)) {
                mSafeTokenComponent.removeToken(tokenKey);
            }
        } catch (Exception e) {
            LoggerFactory.getExceptionLogger().addException("otp", "DeleteSeedEx", e);
        }
    }

    /**
     * These static helpers pass straight through to BarcodePayRequest and use no state of this
     * class; the query methods let any Throwable reach the caller.
     */
    public static JSONObject queryBarcodePay(String userId) throws Throwable {
        return BarcodePayRequest.queryPayResult2(userId);
    }

    public static void notifyBarcodePay(String paymentCode) {
        BarcodePayRequest.sendResultAck(paymentCode);
    }

    public static JSONObject queryBarcodePayResult(String tapeNo) throws Throwable {
        return BarcodePayRequest.queryTaoPayResult2(tapeNo);
    }

    public static void sendBarcodePayNotice(String json) {
        BarcodePayRequest.taoPayResultAck2(json);
    }
}

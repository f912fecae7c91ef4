/*
 * Produces origin codes by joining the package name, a timestamp and an identifier, and signs them
 * with an RSA private key. The key is read by name from encrypt_key.json and passed through
 * WhiteboxCipher.decrypt before RsaUtil.sign uses it. Signing failures that raise an Exception are
 * logged and give an empty string; a null from RsaUtil.sign is returned as null.
 */
package com.huawei.scanner.auth;

import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.base.util.JsonValueFetcher;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.OsInfoUtil;
import com.huawei.scanner.auth.crypto.RsaUtil;
import com.huawei.scanner.whiteboxmodule.decrypt.WhiteboxCipher;

public class AuthProcess {

    /**
     * The parts are joined with no separator, so package p, timestamp t and identifier x give the
     * single string p + t + x.
     */
    private static String getOriginCode(String idStr) {
        String appPkg = OsInfoUtil.getPackageName(BaseAppUtil.getAppContext());
        String sTimestamp = OsInfoUtil.getTimestamp();
        return appPkg + sTimestamp + idStr;
    }


    /**
     * Uses the default key name for callers that do not choose one.
     */
    public static String getEncryptedCode(String originCode) {
        return getEncryptedCode(originCode, "HIVISION_PRIVATE_KEY");
    }

    /**
     * The whole lookup, decryption and signing chain sits in one try block, so a missing key entry
     * or a bad key ends in the log call rather than an exception to the caller.
     */
    public static String getEncryptedCode(String originCode, String encryptKeyName) {
        String result = "";
        try {
            String encryptKey = JsonValueFetcher.getJsonValue(BaseAppUtil.getAppContext(),
                    "encrypt_key.json", encryptKeyName);
            // RSA signature result
            result = RsaUtil.sign(originCode, WhiteboxCipher.decrypt(encryptKey), "UTF-8");
            Logger.logInfo("AuthProcess", "getEncryptedCode success");
        } catch (Exception e) {
            Logger.logError("AuthProcess", "getEncryptedCode" + e.getMessage());
        }
        return result;
    }

    /**
     * Uses the UDID, or the serial number when the UDID is empty, as the identifier part of the
     * origin code.
     */
    public static String getDeviceCode() {
        String idStr = TextUtils.isEmpty(OsInfoUtil.getUdid()) ? OsInfoUtil.getSn() : OsInfoUtil.getUdid();
        return getOriginCode(idStr);
    }

    /**
     * Uses the device UUID as the identifier part, for requests that do not carry a UDID or serial
     * number.
     */
    public static String getFallbackCode() {
        return getOriginCode(OsInfoUtil.getDeviceUuid());
    }
}

/*
 * Builds the string map sent as a provisioning request body. It takes an origin code from
 * AuthProcess, either tied to the device identifier or a fallback one, and signs it through
 * AuthProcess.getEncryptedCode with the key the caller names. It then adds fixed encryption labels
 * and the package, manufacturer and brand values.
 */
package com.huawei.scanner.auth;

import android.text.TextUtils;

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.OsInfoUtil;
import com.huawei.scanner.common2.ProductUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * build provision params
 */
public class AuthParamBuilder {

    /**
     * When authWithUdid is true, the body also gets a device identifier field, and the origin code
     * is built from that same identifier. Otherwise no identifier field is added. authWithUdid
     * must not be null, because it is unboxed in the condition.
     */
    public static Map<String, String> buildParams(String encrypt_key_name, Boolean authWithUdid) {
        Map<String, String> appProvisionBody = new HashMap<>();
        String originCode;
        if (authWithUdid) {
            putDeviceId(appProvisionBody);
            originCode = AuthProcess.getDeviceCode();
        } else {
            originCode = AuthProcess.getFallbackCode();
        }
        String encryptedCode = AuthProcess.getEncryptedCode(originCode, encrypt_key_name);
        // getEncryptedCode returns an empty string when it catches a failure, and null when
        // RsaUtil.sign returns null. Both cases are replaced by the fixed placeholder, so this
        // field always has text.
        appProvisionBody.put("EncryptedCode",
                TextUtils.isEmpty(encryptedCode) ? "no empty string" : encryptedCode);
        appProvisionBody.put("OriginCode", originCode);
        appProvisionBody.put("EncrypType", "WBK");
        appProvisionBody.put("EncrypTypeVersion", "type1.0");
        appProvisionBody.put("packageName", OsInfoUtil.getPackageName(BaseAppUtil.getAppContext()));
        appProvisionBody.put("manufacturer", ProductUtils.getManufacturer());
        appProvisionBody.put("brand", ProductUtils.getBrand());
        return appProvisionBody;
    }


    /**
     * Mirrors the choice in AuthProcess.getDeviceCode: the UDID when it is non-empty, else the
     * serial number. This keeps the identifier field consistent with the one inside the origin
     * code.
     */
    private static void putDeviceId(Map<String, String> body) {
        if (!TextUtils.isEmpty(OsInfoUtil.getUdid())) {
            body.put("deviceUdid", OsInfoUtil.getUdid());
        } else {
            body.put("SN", OsInfoUtil.getSn());
        }
    }
}

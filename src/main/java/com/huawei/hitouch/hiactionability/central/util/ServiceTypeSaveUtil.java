/*
 * Keeps the last disable-state body for each of two service types in ServiceTypeMarkStorage: key
 * "comm_enable_1" for type 1 (express) and "comm_enable_2" for type 2 (digest). Reads return a
 * default "off" body when nothing is stored. Writes choose the key from the body's own type field.
 */
package com.huawei.hitouch.hiactionability.central.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.scanner.safelabel.impl.ServiceTypeMarkStorage;
import com.huawei.scanner.safelabel.storage.LocalPersistentStorage;

public class ServiceTypeSaveUtil {
    private static final String TAG = "ServiceTypeSaveUtil";
    private static final String DEFAULT_DIGEST_VALUE = "{\"oper\":\"off\",\"type\":2}";
    private static final String DEFAULT_EXPRESS_VALUE = "{\"oper\":\"off\",\"type\":1}";
    public static final String SERVICE_TYPE_MARK_NAME = "serviceTypeMark";

    private ServiceTypeSaveUtil() {
    }

    /**
     * Returns null for any other key. For example, "comm_enable_2" with nothing stored yields
     * {"oper":"off","type":2}.
     */
    public static String getLastTypeValue(Context context, String key) {
        LocalPersistentStorage storage = new ServiceTypeMarkStorage();
        String defaultValue;
        if (TextUtils.equals("comm_enable_1", key)) {
            defaultValue = DEFAULT_EXPRESS_VALUE;
        } else if (TextUtils.equals("comm_enable_2", key)) {
            defaultValue = DEFAULT_DIGEST_VALUE;
        } else {
            Logger.e(TAG, "getLastTypeValue only contains express or digest,other keys ignore.");
            return null;
        }
        String value = storage.getString(key, defaultValue);
        Logger.d(TAG, "getLastTypeValue:" + value);
        return value;
    }

    public static void setLastTypeValue(Context context, String value) {
        LocalPersistentStorage storage = new ServiceTypeMarkStorage();
        String key;
        // The key follows the parsed type, so a body whose type is not 1 or 2, or that fails to
        // parse (-1), is not stored.
        int type = HiActionUtil.getTypeFromDisableInfo(value);
        if (type == 1) {
            key = "comm_enable_1";
        } else if (type == 2) {
            key = "comm_enable_2";
        } else {
            Logger.e(TAG, "setLastTypeValue only contains express or digest,other keys ignore.");
            return;
        }

        storage.putString(key, value);
        Logger.d(TAG, "setLastTypeValue,key:" + key + "--value:" + value);
    }
}

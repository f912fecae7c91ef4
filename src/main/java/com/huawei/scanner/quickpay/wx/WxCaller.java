/*
 * Works with the WeChat package on the device. It reads this app's WeChat appId from its own
 * manifest meta-data, reads WeChat's API level from WeChat's meta-data, and opens WeChat's offline
 * pay by querying its content provider. openOfflinePay reports its outcome as an integer code. The
 * code is either read from the provider's first row or picked locally at each failure point. A
 * small holder carries the cursor and provider client out of the callback so they can be closed
 * and released afterwards.
 */
package com.huawei.scanner.quickpay.wx;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.IntentExtraUtils;

import java.util.Locale;

/**
 * 微信支付类
 */
public class WxCaller {

    /**
     * 从应用meta-data读取微信appId
     *
     * @return appID
     */
    public static String getWeChatAppId() {
        // Stays empty when the package lookup fails or the manifest has no meta-data bundle.
        String appId = "";
        Context context = BaseAppUtil.getAppContext();

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                appId = IntentExtraUtils.getStringWithDefault(bundle, "com.tencent.mm.appid");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("WxCaller", "NameNotFoundException exception = " + e.getMessage());
        }
        return appId;
    }

    /**
     * 获取微信API等级
     *
     * @param context 上下文
     * @return API等级，无法获取时为0
     */
    public static int getMmApiLevel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.tencent.mm", PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return 0;
            }
            Bundle data = applicationInfo.metaData;
            if (data == null) {
                return 0;
            }
            // A positive explicit level wins. Otherwise a non-empty wechat_fun_support string
            // counts as level 1: an install with level 0 but that string reports 1, and one with
            // neither reports 0.
            int wxVersionCode = data.getInt("wechat_ext_api_level", 0);
            if (wxVersionCode > 0) {
                return wxVersionCode;
            }
            String functionStr = applicationInfo.metaData.getString("wechat_fun_support");
            if (functionStr != null && functionStr.length() > 0) {
                return 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("WxCaller", "getMmApiLevel Fail and exception = " + e.getMessage());
            return 0;
        }
        return 0;
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.length() <= 0;
    }

    /**
     * 打开离线支付
     *
     * @param context 上下文
     * @param appId   注册appId
     * @param isAuto  是否自动登录
     * @return result
     */
    public static int openOfflinePay(final Context context, String appId, boolean isAuto) {
        // Checked before any provider work, so a null context or an empty appId returns 20 without
        // touching WeChat.
        if ((context == null) || (isEmptyString(appId))) {
            return 20;
        }
        final OfflinePayResult result = new OfflinePayResult();
        int ret = 1;
        try {
            // Locale.ENGLISH keeps formatting independent of the device locale. For example, appId
            // abc with isAuto true yields appid=abc&autoLogin=1 in the query.
            final Uri uri = Uri.parse(String
                    .format(Locale.ENGLISH,
                            "content://com.tencent.mm.sdk.comm.provider/openOfflinePay?appid=%s&autoLogin=%s",
                            new Object[] {appId, isAuto ? "1" : "0"}));
            if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
                Logger.i("WxCaller", "SDK_INT");
                // runIfSdkAtLeast runs the callback synchronously on this thread, so result.cursor
                // is already set when the null check below runs. The holder exists because the
                // anonymous class cannot assign locals.
                WxTask.runIfSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN, new WxTask.WxTaskRunnable() {
                    @Override
                    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
                    public void run() {
                        fetchOfflineCursor(context, uri, result);
                    }
                });
            } else {
                result.cursor = context.getContentResolver().query(uri, null, null, null, null);
            }
            if (result.cursor == null) {
                // Returning here still runs finally, which releases any client that was acquired.
                return 16;
            }
            // Codes picked locally are 17 for a first row with no columns and 18 for no rows.
            // Otherwise the provider's retCode is returned as is, and 1 is logged as success.
            if (result.cursor.moveToFirst()) {
                if (result.cursor.getColumnCount() == 0) {
                    ret = 17;
                } else {
                    int retCode = result.cursor.getInt(result.cursor.getColumnIndex("retCode"));
                    if (retCode == 1) {
                        Logger.i("WxCaller", "hy: start to offline success");
                    }
                    ret = retCode;
                }
            } else {
                ret = 18;
            }
            result.cursor.close();
        } catch (SQLException e) {
            Logger.e("WxCaller", "exception in openOfflinePay");

            // An SQLException from the query or cursor access becomes 19, after any open cursor is
            // closed.
            ret = 19;

            if (result.cursor != null) {
                result.cursor.close();
            }
        } finally {
            if (result.providerClient != null) {
                result.providerClient.release();
            }
        }
        return ret;
    }

    private static void fetchOfflineCursor(Context context, Uri uri, OfflinePayResult result) {
        try {
            Logger.i("WxCaller", "run");
            // The client is stored on result before the query, so the caller's finally can release
            // it even if the query throws. A null client or a RemoteException leaves the cursor
            // null, which the caller turns into 16.
            ContentProviderClient providerClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(uri);

            if (providerClient == null) {
                Logger.e("WxCaller", "openOfflinePay providerClient == null");
                return;
            }

            result.providerClient = providerClient;
            result.cursor = providerClient.query(uri, null, null, null, null);
        } catch (RemoteException e) {
            Logger.w("WxCaller", "exception in openOfflinePay , " + e.getMessage());
        }
    }

    /**
     * Mutable holder shared by openOfflinePay and the callback. Both fields stay null unless a
     * query path sets them.
     */
    private static class OfflinePayResult {
        private Cursor cursor;

        private ContentProviderClient providerClient;
    }
}

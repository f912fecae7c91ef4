// Stand-in for the vendor app services entry: its update client always reports that no update exists.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class JosApps {
    /** Update status for "this is the newest version" (7 would mean an update is offered). */
    public static final int STATUS_NO_UPGRADE = 3;

    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient() {
            @Override
            public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
                if (callBack != null) {
                    callBack.onUpdateInfo(new Intent().putExtra("status", STATUS_NO_UPGRADE));
                }
            }

            @Override
            public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
            }

            @Override
            public void releaseCallBack() {
            }
        };
    }
}

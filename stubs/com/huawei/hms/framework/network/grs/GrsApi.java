// Stand-in for the vendor host lookup's static API: routes come from local settings, nothing to refresh.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public final class GrsApi {
    private GrsApi() {
    }

    public static int grsSdkInit(Context context, GrsBaseInfo info) {
        return 0;
    }

    public static void forceExpire() {
    }
}

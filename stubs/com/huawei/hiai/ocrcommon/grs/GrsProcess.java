// Stand-in for the OCR SDK's host lookup: asks the GRS stand-in and answers the host (host[:port]) it names.
package com.huawei.hiai.ocrcommon.grs;

import android.content.Context;
import android.net.Uri;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

public final class GrsProcess {
    private GrsProcess() {
    }

    /** Empty when no setting names a URL for the service. */
    public static String grsSynProcess(Context context, String serviceName, String serviceKey, String appName) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setAppName(appName);
        String url = new GrsClient(context, info).synGetGrsUrl(serviceName, serviceKey);
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (!url.contains("://")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return "";
        }
        return uri.getPort() == -1 ? host : host + ":" + uri.getPort();
    }
}

// Stand-in for the vision SDK's host lookup API: hands on to the GRS stand-in, which reads local settings.
package com.huawei.hiai.vision.utils.cloud;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

public final class GrsSdkApi {
    private static final String SERVICE_KEY = "ROOT";

    private static volatile Context sContext;
    private static volatile GrsInterface sGrsInterface;

    private GrsSdkApi() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void setGrsInterface(GrsInterface grsInterface) {
        sGrsInterface = grsInterface;
    }

    /** Empty when no setting names a URL. */
    public static String grsGetUrl(String serviceName, String countryCode) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(countryCode);
        String url = new GrsClient(sContext, info).synGetGrsUrl(serviceName, SERVICE_KEY);
        return url == null ? "" : url;
    }

    /** Looks the URL up and hands it to the registered callback. */
    public static void grsQryUrl(String serviceName, String countryCode) {
        String url = grsGetUrl(serviceName, countryCode);
        GrsInterface callback = sGrsInterface;
        if (callback != null) {
            callback.onGrsResult(url);
        }
    }

    /** Nothing is cached. */
    public static void grsClear() {
    }
}

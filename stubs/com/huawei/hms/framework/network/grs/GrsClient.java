// Stand-in for the vendor host lookup (GRS): answers from local settings instead of a route server.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsClient {
    /**
     * The URL for a service and key is read from the system property "grs.url.SERVICE.KEY",
     * else from "grs.url" (one host for every service); without either the lookup finds nothing.
     */
    public static final String PROPERTY = "grs.url";

    private final GrsBaseInfo info;

    public GrsClient(Context context, GrsBaseInfo info) {
        this.info = info;
    }

    /** Empty string when no setting names a URL. */
    public String synGetGrsUrl(String serviceName, String key) {
        String url = System.getProperty(PROPERTY + "." + serviceName + "." + key);
        if (url == null || url.isEmpty()) {
            url = System.getProperty(PROPERTY, "");
        }
        return url;
    }
}

// Stand-in for the translation SDK's host lookup: hands on to the GRS stand-in, which reads local settings.
package com.huawei.sdkhiai.translate.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.Locale;

public final class GrsManager {
    private static final GrsManager INSTANCE = new GrsManager();

    private volatile Context mContext;

    private GrsManager() {
    }

    public static GrsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.mContext = context == null ? null : context.getApplicationContext();
    }

    public String getCountryCodeByGrs() {
        return Locale.getDefault().getCountry();
    }

    /** Empty string when the lookup names no URL. */
    public String grsSyncQueryUrl(String countryCode, String serviceName, String serviceKey) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(countryCode);
        String url = new GrsClient(mContext, info).synGetGrsUrl(serviceName, serviceKey);
        return url == null ? "" : url;
    }
}

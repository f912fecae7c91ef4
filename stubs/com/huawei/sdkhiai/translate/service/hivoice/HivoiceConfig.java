// Stand-in for the translation SDK's cloud endpoint settings: the endpoint comes from the host lookup (GRS), reports are not sent.
package com.huawei.sdkhiai.translate.service.hivoice;

import android.net.Uri;

import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.grs.GrsManager;
import com.huawei.sdkhiai.translate.trs.TrsClient;

public final class HivoiceConfig {
    private static final String SERVICE_NAME = "com.huawei.sdkhiai.translate";
    private static final String SERVICE_KEY = "ROOT";

    private HivoiceConfig() {
    }

    /** The endpoint the host lookup names for the translation service; empty when none is set. */
    public static String getAsUrl() {
        GrsManager grs = GrsManager.getInstance();
        return grs.grsSyncQueryUrl(grs.getCountryCodeByGrs(), SERVICE_NAME, SERVICE_KEY);
    }

    /** The host part of {@link #getAsUrl()}; empty when no endpoint is set. */
    public static String getHostName() {
        String url = getAsUrl();
        if (url.isEmpty()) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static void reportHivoiceVoice(String client, SpeechTranslationResponse response, String accessToken,
        TrsClient trsClient) {
    }
}

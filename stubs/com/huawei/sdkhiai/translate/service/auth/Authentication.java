// Stand-in for the translation SDK's cloud sign-in: no token service is reachable here, so no access token is ever issued and the engines report their own errors.
package com.huawei.sdkhiai.translate.service.auth;

import com.huawei.sdkhiai.translate.trs.TrsClient;

public class Authentication {
    private final String mSecurityKey;
    private final String mAccessKey;

    public Authentication(String securityKey, String accessKey) {
        this.mSecurityKey = securityKey;
        this.mAccessKey = accessKey;
    }

    /** Always empty: there is no token service. */
    public String getAccessTokenByVendor(String vendor, String packageName) {
        return "";
    }

    /** No token-service session exists. */
    public TrsClient getTrsClient() {
        return null;
    }

    public boolean isAuthPackageName(String packageName) {
        return false;
    }

    public boolean isPackageInBlacklist(String packageName) {
        return false;
    }

    public boolean isVoiceTranslationCloudSupport(String packageName) {
        return false;
    }

    public void removeAuthPackageName(String packageName) {
    }
}

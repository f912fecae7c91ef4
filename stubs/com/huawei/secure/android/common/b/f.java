// Stand-in for a vendor security kit trust manager: the platform's default X509 trust.
package com.huawei.secure.android.common.b;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import com.huawei.secure.android.common.ssl.PlatformTrustManager;

public class f extends PlatformTrustManager {
    public f(Context context) throws IOException, CertificateException, NoSuchAlgorithmException, IllegalAccessException,
            KeyStoreException, KeyManagementException {
        super();
    }
}

// Stand-in for a vendor security kit trust manager: the platform's default X509 trust.
package com.huawei.secure.android.common.d;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import com.huawei.secure.android.common.ssl.PlatformTrustManager;

public class h extends PlatformTrustManager {
    public h(Context context) throws IOException, CertificateException, NoSuchAlgorithmException, IllegalAccessException,
            KeyStoreException, KeyManagementException {
        super();
    }
}

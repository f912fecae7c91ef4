// Stand-in for a vendor security kit trust manager factory: the platform's default X509 trust.
package com.huawei.secure.android.common.d;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public final class g_2 {
    private g_2() {
    }

    public static h_2 a(Context context) throws IOException, CertificateException, NoSuchAlgorithmException,
            IllegalAccessException, KeyStoreException, KeyManagementException {
        return new h_2(context);
    }
}

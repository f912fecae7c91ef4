// Stand-in for a vendor security kit socket factory: TLS with the platform default trust and host check.
package com.huawei.m.a.a.b;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import com.huawei.secure.android.common.ssl.PlatformSSLSocketFactory;

public class c extends PlatformSSLSocketFactory {
    public static final HostnameVerifier b = HttpsURLConnection.getDefaultHostnameVerifier();

    private c() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        super();
    }

    public static c a(Context context) throws IOException, CertificateException, NoSuchAlgorithmException, IllegalAccessException,
            KeyStoreException, KeyManagementException {
        return new c();
    }
}

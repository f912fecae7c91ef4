// Stand-in for a vendor security kit socket factory: TLS with the platform default trust and host check.
package com.huawei.secure.android.common.d;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import com.huawei.secure.android.common.ssl.PlatformSSLSocketFactory;

public class e_2 extends PlatformSSLSocketFactory {
    public static final HostnameVerifier i = HttpsURLConnection.getDefaultHostnameVerifier();

    public static final HostnameVerifier j = HttpsURLConnection.getDefaultHostnameVerifier();

    private e_2() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        super();
    }

    public static e_2 b(Context context) throws IOException, CertificateException, NoSuchAlgorithmException, IllegalAccessException,
            KeyStoreException, KeyManagementException {
        return new e_2();
    }
}

/*
 * Wraps a PlatformSSLSocketFactory made once in the constructor and forwards each override to it
 * unchanged. The cipher suite lists and every created socket are the delegate's own. Callers have
 * to handle the IOException from the constructor before any socket can be made.
 */
package com.huawei.hivision.http;

import com.huawei.secure.android.common.ssl.PlatformSSLSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLSocketFactory;

/**
 * TLS socket factory for the translation server connection, with the platform's default trust.
 * A TLS context that cannot be set up is reported as an IOException, like a failed connection.
 */
public class HuaweiOpenSSLSocketFactory extends SSLSocketFactory {
    /**
     * Assigned only in the constructor and final, so any factory that exists has a delegate.
     */
    private final SSLSocketFactory delegate;

    public HuaweiOpenSSLSocketFactory() throws IOException {
        try {
            delegate = new PlatformSSLSocketFactory();
        } catch (GeneralSecurityException e) {
            // The GeneralSecurityException is kept as the cause, so the real setup error can be
            // read from the IOException.
            throw new IOException("TLS unavailable", e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over a socket that is already connected. With autoClose true, closing the TLS
     * socket also closes the one under it.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}

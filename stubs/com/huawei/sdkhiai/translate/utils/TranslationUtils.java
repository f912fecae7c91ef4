// Stand-in for the translation SDK's helpers: network check, request preconditions, worker pool.
package com.huawei.sdkhiai.translate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.huawei.sdkhiai.translate.service.auth.Authentication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TranslationUtils {
    private static final int OK = 200;
    private static final int ERROR_NO_NETWORK = 118;
    private static final int ERROR_NO_AUTH = 103;

    private TranslationUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** 200 when a request may be sent: sign-in present and the network up; else 103 or 118. */
    public static int checkConditions(String clientPackageName, Authentication authentication) {
        if (authentication == null) {
            return ERROR_NO_AUTH;
        }
        return isNetworkAvailable(ATConfig.getAppContext()) ? OK : ERROR_NO_NETWORK;
    }

    public static ExecutorService buildSingleThreadPool() {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }
}

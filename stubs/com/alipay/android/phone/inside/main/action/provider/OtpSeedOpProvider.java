// Stand-in for the payment SDK's pay-code seed handler: no seed is prepared or stored.
package com.alipay.android.phone.inside.main.action.provider;

public class OtpSeedOpProvider {
    public static void prepare() {
    }

    public static void processSeed(String seed, boolean serverTimeSynced, boolean saveParams) {
    }
}

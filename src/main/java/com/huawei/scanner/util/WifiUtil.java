/*
 * Wraps the system Wi-Fi and connectivity managers to turn Wi-Fi on, stop Wi-Fi tethering, start
 * scans and join a network. To join, a caller builds a WifiConfiguration with createWifiInfo,
 * which also deletes any saved network with that SSID, and passes it to addNetwork, which saves
 * and enables it. Saved networks are matched by their quoted SSID, scan results by the bare one.
 */
package com.huawei.scanner.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class WifiUtil {
    private final ConnectivityManager mConnManager;
    private WifiManager mWifiManager;

    /**
     * The string keys equal Context.WIFI_SERVICE and Context.CONNECTIVITY_SERVICE; both managers
     * are fetched once here and shared by all the methods.
     */
    public WifiUtil(Context mContext) {
        this.mWifiManager = (WifiManager) mContext.getSystemService("wifi");
        this.mConnManager = (ConnectivityManager) mContext.getSystemService("connectivity");
    }

    public void shutdownWifiAp() {
        Method method = null;
        try {
            // Both the state query and the stop call go through reflection; a missing method or an
            // error thrown inside it is caught below and only logged, so the caller cannot tell
            // whether tethering stopped.
            Method getWifiApState = this.mWifiManager.getClass().getMethod("getWifiApState", new Class[0]);
            // 11: access point already disabled
            if (((Integer) getWifiApState.invoke(this.mWifiManager, new Object[0])).intValue() != 11) {
                method = this.mConnManager.getClass().getMethod("stopTethering", new Class[]{Integer.TYPE});
                method.invoke(this.mConnManager, new Object[]{Integer.valueOf(0)});
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Log.e("Scan_WifiUtil", "shutdownWifiAp: " + e.getMessage());
        }
    }

    public void openWifi() {
        if (!this.mWifiManager.isWifiEnabled()) {
            this.mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Saves the configuration, then enables it by the id that addNetwork returns; a failed add
     * returns -1, which is passed on as is.
     */
    public void addNetwork(WifiConfiguration wcg) {
        this.mWifiManager.enableNetwork(this.mWifiManager.addNetwork(wcg), true);
    }

    /**
     * Only requests a scan; isNetWorkCanScan later reads whatever results getScanResults holds at
     * that time.
     */
    public void startScan() {
        this.mWifiManager.startScan();
    }

    /**
     * Builds a configuration for the given network; type 1 is open, 2 is WEP, 3 is WPA/WPA2 PSK.
     * An existing configuration with the same SSID is removed.
     */
    public WifiConfiguration createWifiInfo(String SSID, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = getWifiConfigurationString(SSID);
        // Any saved network with this SSID is deleted before the type is checked, so this also
        // happens for a type that matches no branch below, which returns a config holding only the
        // SSID.
        WifiConfiguration tempConfig = existingConfiguration(SSID);
        if (tempConfig != null) {
            this.mWifiManager.removeNetwork(tempConfig.networkId);
        }
        if (type == 1) {
            // KeyMgmt.NONE means an open network with no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (type == 2) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            // Both OPEN and SHARED WEP authentication are allowed.
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            if (password != null) {
                int length = password.length();
                // hex WEP keys are used as is, anything else is quoted as ASCII
                if (length != 10 && length != 26 && length != 58 || !password.matches("[0-9A-Fa-f]*")) {
                    config.wepKeys[0] = getWifiConfigurationString(password);
                    Log.d("Scan_WifiUtil", "createWifiInfo: else ");
                } else {
                    config.wepKeys[0] = password;
                    Log.d("Scan_WifiUtil", "createWifiInfo: if ");
                }
            }
        }
        if (type == 3) {
            config.preSharedKey = getWifiConfigurationString(password);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    /**
     * Compares the quoted argument with each stored SSID, so Home matches a saved entry whose SSID
     * is Home in quotes; a null list or no match gives null.
     */
    public WifiConfiguration existingConfiguration(String SSID) {
        List<WifiConfiguration> existingConfigs = this.mWifiManager.getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (getWifiConfigurationString(SSID).equals(existingConfig.SSID)) {
                return existingConfig;
            }
        }
        return null;
    }

    private String getWifiConfigurationString(String src) {
        return "\"" + src + "\"";
    }

    /**
     * ScanResult SSIDs are bare, so mSSID is compared unquoted and case-sensitively; a result list
     * that CollectionUtil reports empty counts as reachable and returns true.
     */
    public boolean isNetWorkCanScan(String mSSID) {
        boolean isNetWorkCanScan = false;
        List<ScanResult> list = this.mWifiManager.getScanResults();
        if (CollectionUtil.isEmptyCollection(list)) {
            Log.d("Scan_WifiUtil", "isNetWorkCanScan: null ");
            return true;
        }
        for (ScanResult result : list) {
            if (result.SSID.equals(mSSID)) {
                isNetWorkCanScan = true;
            }
        }
        return isNetWorkCanScan;
    }

    public boolean isWifiEnable() {
        boolean isWifiOK = this.mWifiManager.isWifiEnabled();
        Log.d("Scan_WifiUtil", "isWifiEnable:" + isWifiOK);
        return isWifiOK;
    }
}

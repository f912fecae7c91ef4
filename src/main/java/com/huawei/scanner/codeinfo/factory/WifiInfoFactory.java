/*
 * Copies the network name, password, encryption type and hidden flag of a ZXing Wi-Fi result into
 * a WifiDataInfo, and returns null for null or any other result type.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.WifiDataInfo;

/**
 * WIFI构建类
 *
 */
public class WifiInfoFactory {

    /**
     * 获取WIFI信息
     *
     * @param result 扫码得到的结果
     * @return 识码得到的WIFI信息
     */
    public CodeScanInfo create(ParsedResult result) {
        if (!(result instanceof WifiParsedResult)) {
            return null;
        }
        WifiParsedResult wlanRet = (WifiParsedResult) result;
        String ssid = wlanRet.getSsid();
        String passWord = wlanRet.getPassword();
        // The encryption type is passed on as the string ZXing gives, with no mapping here.
        String type = wlanRet.getNetworkEncryption();
        boolean hidden = wlanRet.isHidden();
        return new WifiDataInfo(ssid, passWord, type, hidden);
    }
}

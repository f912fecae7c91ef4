// Stand-in for a relocated ZXing Wi-Fi result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class WifiParsedResult extends ParsedResult {
    public WifiParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.WifiParsedResult core() {
        return (com.google.zxing.client.result.WifiParsedResult) parsed;
    }

    public String getSsid() {
        return core().getSsid();
    }

    public String getPassword() {
        return core().getPassword();
    }

    public String getNetworkEncryption() {
        return core().getNetworkEncryption();
    }
}

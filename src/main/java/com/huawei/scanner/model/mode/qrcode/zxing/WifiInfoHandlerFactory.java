/*
 * Creates a WifiInfoHandler from the network name, password and encryption type of a parsed Wi-Fi
 * barcode.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.WifiInfoHandler;
import com.huawei.zxing.client.result.ParsedResult;
import com.huawei.zxing.client.result.WifiParsedResult;

public class WifiInfoHandlerFactory implements IInfoHandlerFactory {
    
    /**
     * 创建WiFi界面的处理逻辑Handler
     * @param result 条码解析成的result
     * @param positionRect 条码的坐标
     * @param format 条码格式
     * @return InfoHandler //返回创建的WiFi界面显示的处理逻辑Handler
     */
    @Override
    public InfoHandler createInfoHandler(ParsedResult result, Rect positionRect, String format) {
        InfoHandler handler = null;
        // The encryption type becomes the handler's security value, and a null password makes the
        // handler show only name and security. The result must be a non-null WifiParsedResult.
        handler = new WifiInfoHandler(((WifiParsedResult) result).getSsid(), 
                ((WifiParsedResult) result).getPassword(), 
                ((WifiParsedResult) result).getNetworkEncryption(), positionRect);
        return handler;
    }
}

/*
 * Creates a TelInfoHandler that holds the tel URI of a parsed phone-number barcode.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.TelInfoHandler;
import com.huawei.zxing.client.result.ParsedResult;
import com.huawei.zxing.client.result.TelParsedResult;

public class TelInfoHandlerFactory implements IInfoHandlerFactory {

    /**
     * 创建电话信息界面的处理逻辑Handler
     * 
     * @param result 条码解析成的result
     * @param positionRect 条码的坐标
     * @param format 条码格式
     * @return TelInfoHandler,返回创建的电话信息显示界面的处理逻辑Handler
     */
    @Override
    public InfoHandler createInfoHandler(ParsedResult result, Rect positionRect, String format) {
        String telUri = "";
        InfoHandler handler = null;
        // A null result gives an empty string rather than null, unlike the text and ISBN
        // factories; another result type throws ClassCastException.
        telUri = result == null ? "" : ((TelParsedResult) result).getTelURI();
        handler = new TelInfoHandler(telUri, positionRect);
        return handler;
    }
}

/*
 * Creates a TextInfoHandler that holds the text of a parsed plain-text barcode.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.TextInfoHandler;
import com.huawei.zxing.client.result.ParsedResult;
import com.huawei.zxing.client.result.TextParsedResult;

public class TextInfoHandlerFactory implements IInfoHandlerFactory {

    /**
     * 创建文本信息界面的处理逻辑Handler
     * 
     * @param result 条码解析成的result
     * @param positionRect 条码的坐标
     * @param format 条码格式
     * @return TextInfoHandler,返回创建的文本信息显示界面的处理逻辑Handler
     */
    @Override
    public InfoHandler createInfoHandler(ParsedResult result, Rect positionRect, String format) {
        String text = null;
        InfoHandler handler = null;
        // A null result gives null text, which is the path InfoHandlerFactory takes for unknown
        // type codes; another result type throws ClassCastException.
        text = result == null ? null : ((TextParsedResult) result).getText();
        handler = new TextInfoHandler(text, positionRect);
        return handler;
    }
}

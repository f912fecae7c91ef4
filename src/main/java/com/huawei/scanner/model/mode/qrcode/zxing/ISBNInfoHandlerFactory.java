/*
 * Chooses the handler for an ISBN barcode. When TaobaoMaUtil.needHandleText() is true it builds a
 * plain text handler, otherwise a CommonISBNInfoHandler, and both get the same ISBN string and
 * rectangle.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.CommonISBNInfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.TextInfoHandler;
import com.huawei.scanner.util.TaobaoMaUtil;
import com.huawei.zxing.client.result.ISBNParsedResult;
import com.huawei.zxing.client.result.ParsedResult;

public class ISBNInfoHandlerFactory implements IInfoHandlerFactory {

    /**
     * 创建ISBN界面的处理逻辑Handler
     * 
     * @param result 条码解析成的result
     * @param rectPosition 条码的坐标
     * @param format 条码格式
     * @return InfoHandler //返回创建的ISBN界面显示的处理逻辑Handler
     */
    @Override
    public InfoHandler createInfoHandler(ParsedResult result, Rect rectPosition, String format) {
        String isbn = null;
        InfoHandler handler = null;
        // A null result gives a null ISBN, which is passed on unchanged; a non-null result of
        // another type throws ClassCastException.
        isbn = result == null ? null : ((ISBNParsedResult) result).getISBN();
        boolean needHandleText = TaobaoMaUtil.needHandleText();
        if (needHandleText) {
            handler = new TextInfoHandler(isbn, rectPosition);
        } else {
            // Neither branch uses format, unlike the product factory.
            handler = new CommonISBNInfoHandler(1001,
                    isbn, rectPosition);
        }
        return handler;
    }
}

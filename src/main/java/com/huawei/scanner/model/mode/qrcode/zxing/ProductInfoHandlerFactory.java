/*
 * Chooses the handler for a product barcode. It reads the product ID from either an expanded or a
 * plain product result, then picks a text handler or a CommonProductInfoHandler by
 * TaobaoMaUtil.needHandleText().
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.CommonProductInfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.TextInfoHandler;
import com.huawei.scanner.util.TaobaoMaUtil;
import com.huawei.zxing.client.result.ExpandedProductParsedResult;
import com.huawei.zxing.client.result.ParsedResult;
import com.huawei.zxing.client.result.ProductParsedResult;

public class ProductInfoHandlerFactory implements IInfoHandlerFactory {

    /**
     * 创建商品信息界面显示的处理逻辑Handler
     * 
     * @param result 条码解析成的 result
     * @param postionRect 条码的坐标
     * @param format 条码格式
     * @return 返回创建的商品信息显示界面的处理逻辑Handler
     */
    @Override
    public InfoHandler createInfoHandler(ParsedResult result, Rect postionRect, String format) {
        String productId = null;
        InfoHandler handler = null;
        // The expanded type is tested first. A null result or any other type matches neither
        // branch and leaves productId null without throwing.
        if (result instanceof ExpandedProductParsedResult) {
            productId = ((ExpandedProductParsedResult) result).getProductID();
        } else if (result instanceof ProductParsedResult) {
            productId = ((ProductParsedResult) result).getProductID();
        }

        boolean needHandleText = TaobaoMaUtil.needHandleText();
        if (needHandleText) {
            handler = new TextInfoHandler(productId, postionRect);
        } else {
            // Only this branch receives format, the barcode format name that ZxingService.scan
            // passes in.
            handler = new CommonProductInfoHandler(
                    1001, productId, postionRect, format);
        }

        return handler;
    }
}

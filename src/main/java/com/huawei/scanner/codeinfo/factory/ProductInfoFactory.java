/*
 * Builds a ProductInfo from a ZXing product result, taking the product ID from either the expanded
 * or the plain product result type.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.huawei.base.log.Logger;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.ProductInfo;

/**
 * 产品构建类
 *
 */
public class ProductInfoFactory {

    /**
     * 获取产品信息
     *
     * @param result 扫码得到的结果
     * @return 识码得到的信息
     */
    public CodeScanInfo create(ParsedResult result) {
        // Only null input returns null. Unlike the other factories here, any non-null result
        // yields a ProductInfo.
        if (result == null) {
            return null;
        }
        String number = null;
        // The expanded type is tested first. Any other type is only logged, so number stays null
        // but a ProductInfo is still returned.
        if (result instanceof ExpandedProductParsedResult) {
            number = ((ExpandedProductParsedResult) result).getProductID();
        } else if (result instanceof ProductParsedResult) {
            number = ((ProductParsedResult) result).getProductID();
        }else {
            Logger.logInfo("ProductInfoFactory", "other step");
        }
        return new ProductInfo(number);
    }

}

/*
 * Chooses the handler for a scanned product barcode. Outside the Chinese zone, or for an inverted
 * scan, the code goes to a cloud info handler; otherwise it goes to a product handler. A null
 * product code becomes empty text in both paths.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.scanner.codescanmodule.entities.ProductInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.BaseCloudInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.CloudInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.ProductInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil;

/**
 * 商品信息
 */
public class ProductInfoFactory implements InfoFactory<ProductInfo> {

    /**
     * 新建商品信息实体
     *
     * @param originCodeResult 扫码原始信息对象
     * @param boundingBox      扫码的二维码或条形码的方框的坐标（左上角和右下角）
     * @param scanType         扫码的二维码或条形码的类型
     * @param scanStatus       扫码行为状态
     * @return ScanAction
     */
    @Override
    public ScanAction createHandler(ProductInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus scanStatus) {
        String productCode;
        BaseCloudInfoHandler handler;
        // originCodeResult must be non-null, as both branches dereference it; InfoHandlerFactory
        // only dispatches non-null results.
        if (CodeModuleUtil.isNonChineseZone() || scanStatus.getInverted()) {
            productCode = originCodeResult.getProductCode() != null ? originCodeResult.getProductCode() : "";
            handler = new CloudInfoHandler(false, productCode, boundingBox, scanStatus);
        } else {
            productCode = originCodeResult.getProductCode();
            // Example: the UPC_A code "036000291452" (12 digits) becomes "0036000291452" (13
            // digits); the null check keeps "0" from being joined to null, which would give
            // "0null".
            if ("UPC_A".equals(scanType) && productCode != null) {
                productCode = "0" + originCodeResult.getProductCode();
            }
            handler = new ProductInfoHandler(productCode != null ? productCode : "", boundingBox, scanStatus);
        }
        return handler;
    }
}

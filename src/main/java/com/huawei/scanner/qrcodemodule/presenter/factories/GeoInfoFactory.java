/*
 * Builds a location handler from a parsed geo result, handing its latitude and longitude, together
 * with the bounding box and scan status, to the handler; the scan type is ignored.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.scanner.codescanmodule.entities.GeoInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.GeoInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;

public class GeoInfoFactory implements InfoFactory<GeoInfo> {

    /**
     * 新建位置信息实体
     *
     * @param originCodeResult 扫码原始信息对象
     * @param boundingBox      扫码的二维码或条形码的方框的坐标（左上角和右下角）
     * @param scanType         扫码的二维码或条形码的类型
     * @param codeScanStatus   扫码行为状态
     * @return GeoInfoHandler
     */
    @Override
    public ScanAction createHandler(GeoInfo originCodeResult, Rect boundingBox, String scanType, CodeScanStatus codeScanStatus) {
        double latitude;
        double longitude;
        // A null result still yields a location handler, placed at coordinates 0.0, 0.0, rather
        // than a fallback handler of another kind.
        if (originCodeResult == null) {
            latitude = 0.0;
            longitude = 0.0;
        } else {
            latitude = originCodeResult.getLatitude();
            longitude = originCodeResult.getLongitude();
        }
        return new GeoInfoHandler(latitude, longitude, boundingBox, codeScanStatus);
    }
}

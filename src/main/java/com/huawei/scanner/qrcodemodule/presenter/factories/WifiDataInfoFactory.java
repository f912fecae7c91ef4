/*
 * Passes a parsed Wi-Fi result, the bounding box and the scan status straight to a Wi-Fi handler,
 * with no null check on the result; the scan type is ignored.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.scanner.codescanmodule.entities.WifiDataInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;
import com.huawei.scanner.qrcodemodule.presenter.actions.WifiInfoHandler;

public class WifiDataInfoFactory implements InfoFactory<WifiDataInfo> {

    @Override
    public ScanAction createHandler(WifiDataInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus scanStatus) {
        return new WifiInfoHandler(originCodeResult, boundingBox, scanStatus);
    }
}

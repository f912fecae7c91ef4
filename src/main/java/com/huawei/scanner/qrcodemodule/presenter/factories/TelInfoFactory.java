/*
 * Builds a telephone handler from a parsed telephone result, its bounding box and the scan status.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.scanner.codescanmodule.entities.TelInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;
import com.huawei.scanner.qrcodemodule.presenter.actions.TelInfoHandler;

public class TelInfoFactory implements InfoFactory<TelInfo> {

    @Override
    public ScanAction createHandler(TelInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus codeScanStatus) {
        String phoneNum = "";
        if (originCodeResult != null) {
            phoneNum = originCodeResult.getNumber();
        }
        // Covers a result whose number is itself null, so the handler always gets a non-null
        // string, empty in both null cases.
        if (phoneNum == null) {
            phoneNum = "";
        }
        return new TelInfoHandler(phoneNum, boundingBox, codeScanStatus);
    }
}

/*
 * Builds an SMS handler from the numbers and message of a parsed SMS result and from the bounding
 * box; the scan type and scan status are not used.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.scanner.codescanmodule.entities.SmsInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;
import com.huawei.scanner.qrcodemodule.presenter.actions.SmsInfoHandler;

public class SmsInfoFactory implements InfoFactory<SmsInfo> {

    /**
     * 新建发送短信实体
     *
     * @param originCodeResult 扫码原始信息对象
     * @param boundingBox      扫码的二维码或条形码的方框的坐标（左上角和右下角）
     * @param scanType         扫码的二维码或条形码的类型
     * @param codeScanStatus   扫码行为状态
     * @return SmsInfoHandler
     */
    @Override
    public ScanAction createHandler(SmsInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus codeScanStatus) {
        // The result is dereferenced directly, so it must be non-null; InfoHandlerFactory only
        // routes non-null results here.
        return new SmsInfoHandler(originCodeResult.getNumbers(), originCodeResult.getMessage(), boundingBox);
    }
}

/*
 * Wraps a parsed contact scan result and its bounding box in a contact handler; the scan type and
 * scan status are accepted to fit the shared factory interface but are not used.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.scanner.codescanmodule.entities.ContactInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.ContactInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;

public class ContactInfoFactory implements InfoFactory<ContactInfo> {

    /**
     * 新建联系人信息实体
     *
     * @param originCodeResult 扫码原始信息对象
     * @param boundingBox      扫码的二维码或条形码的方框的坐标（左上角和右下角）
     * @param scanType         扫码的二维码或条形码的类型
     * @param codeScanStatus   扫码行为状态
     * @return ContactInfoHandler
     */
    @Override
    public ScanAction createHandler(ContactInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus codeScanStatus) {
        // No null check is done here, so a null result reaches the handler unchanged.
        return new ContactInfoHandler(originCodeResult, boundingBox);
    }
}

package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.scanner.codescanmodule.entities.EmailInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.EmailInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;

/**
 * Factory to create {@link EmailInfoHandler}
 */
public class EmailInfoFactory implements InfoFactory<EmailInfo> {

    /**
     * 新建邮箱地址信息实体
     *
     * @param originCodeResult 扫码原始信息对象
     * @param boundingBox      扫码的二维码或条形码的方框的坐标（左上角和右下角）
     * @param scanType         扫码的二维码或条形码的类型
     * @param codeScanStatus   扫码行为状态
     * @return EmailInfoHandler
     */
    @Override
    public ScanAction createHandler(EmailInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus codeScanStatus) {
        // Only the scan type is unused. The result goes to the handler unchecked, because
        // InfoHandlerFactory routes null results to the text factory before this is called.
        return new EmailInfoHandler(originCodeResult, boundingBox, codeScanStatus);
    }
}

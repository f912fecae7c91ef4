/*
 * Turns a parsed calendar scan result into the action that handles it. A non-null result goes to a
 * calendar handler that receives only the result. A null result gets a cloud info handler built
 * from the bounding box and scan status, with empty text.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.scanner.codescanmodule.entities.CalendarInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.CalendarInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.CloudInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;

public class CalendarInfoFactory implements InfoFactory<CalendarInfo> {

    /**
     * 构建CalendarInfo的实体类
     *
     * @param originCodeResult 扫码原始信息对象
     * @param boundingBox      扫码的二维码或条形码的方框的坐标（左上角和右下角）
     * @param scanType         扫码的二维码或条形码的类型
     * @param codeScanStatus   包含扫码信息的各个类
     * @return CalendarInfoHandler，原始信息为空时返回CloudInfoHandler
     */
    @Override
    public ScanAction createHandler(CalendarInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus codeScanStatus) {
        // A null result cannot drive the calendar handler, so the scan falls back to the generic
        // cloud handler; scanType is never read in either path.
        if (originCodeResult == null) {
            return new CloudInfoHandler(false, "", boundingBox, codeScanStatus);
        }
        return new CalendarInfoHandler(originCodeResult);
    }
}

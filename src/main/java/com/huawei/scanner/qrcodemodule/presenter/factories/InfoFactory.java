package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;

/**
 * Builds the ScanAction for one decoded result type T. Implementations are looked up by scan type
 * key in InfoHandlerFactory.
 */
public interface InfoFactory<T> {
    /**
     * 新建信息处理实体
     *
     * @param originCodeResult 扫码原始信息对象
     * @param boundingBox      扫码的二维码或条形码的方框的坐标（左上角和右下角）
     * @param scanType         扫码的二维码或条形码的类型
     * @param scanStatus       扫码行为状态
     * @return ScanAction
     */
    ScanAction createHandler(T originCodeResult, Rect boundingBox, String scanType, CodeScanStatus scanStatus);
}

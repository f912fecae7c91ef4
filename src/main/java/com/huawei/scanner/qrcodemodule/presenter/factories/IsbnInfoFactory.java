/*
 * Picks the handler for a scanned ISBN barcode by region and scan history. When
 * CodeModuleUtil.isNonChineseZone() is true it returns a cloud info handler and also reports an
 * invalid-code event as JSON, with qrmode set by whether picture mode is on. Otherwise it returns
 * a cloud info handler when the scan status has history and a barcode text handler when it does
 * not. A null result is treated as an empty ISBN.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.codescanmodule.entities.IsbnInfo;
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.BarcodeTextHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.BaseCloudInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.CloudInfoHandler;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IsbnInfoFactory implements InfoFactory<IsbnInfo> {
    private static final String TAG = "IsbnInfoHandlerFactory";

    /**
     * 新建IsbnInfo实体
     *
     * @param originCodeResult 扫码原始信息对象
     * @param boundingBox      扫码的二维码或条形码的方框的坐标（左上角和右下角）
     * @param scanType         扫码的二维码或条形码的类型
     * @param scanStatus       扫码行为状态
     * @return ScanAction
     */
    @Override
    public ScanAction createHandler(IsbnInfo originCodeResult, Rect boundingBox, String scanType,
                                    CodeScanStatus scanStatus) {
        // Starting from empty text lets a null result still produce a handler in every branch.
        String isbn = "";
        if (originCodeResult != null) {
            isbn = originCodeResult.getIsbn();
        }
        BaseCloudInfoHandler handler;
        if (CodeModuleUtil.isNonChineseZone()) {
            handler = new CloudInfoHandler(false, isbn, boundingBox, scanStatus);
            // Both branches send the same event with type "bar" and the current zoom label; they
            // differ only in qrmode, 1 in picture mode and 0 otherwise.
            if (BasicReporter.isPicMode()) {
                try {
                    //上报json
                    JSONObject result = new JSONObject();
                    result.put("type", "bar");
                    result.put("qrmode", 1);
                    result.put("focalize", BasicReporter.getZoomLabel());
                    BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ReportEventId.INVALIDCODE_SCAN.getCode(),
                            result);
                } catch (JSONException e) {
                    Logger.logInfo(TAG, "createInfoHandler JSONException");
                }
            } else {
                try {
                    //上报json
                    JSONObject result = new JSONObject();
                    result.put("type", "bar");
                    result.put("qrmode", 0);
                    result.put("focalize", BasicReporter.getZoomLabel());
                    BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ReportEventId.INVALIDCODE_SCAN.getCode(),
                            result);
                } catch (JSONException e) {
                    Logger.logInfo(TAG, "createInfoHandler JSONException");
                }
            }
        } else {
            // With history present the ISBN goes through the cloud handler, as it does outside the
            // zone; only a scan without history gets BarcodeTextHandler.
            if (scanStatus.getHasHistory()) {
                handler = new CloudInfoHandler(false, isbn, boundingBox, scanStatus);
            } else {
                handler = new BarcodeTextHandler(isbn, boundingBox, scanStatus);
            }
        }
        return handler;
    }
}

/*
 * Hands a scanned code to the Alipay inside SDK as a QR code. It then writes the scan status the
 * SDK reports into the caller's intent under the extra alipay_code_back.
 */
package com.huawei.scanner.util;

import android.content.Intent;

import com.alipay.android.phone.inside.api.model.request.ScanCodeV2Model;
import com.alipay.android.phone.inside.api.model.scan.CodeTypeEnum;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.code.ScanCodeV2;
import com.alipay.android.phone.inside.service.InsideOperationService;

public class AlipayUtil {
    private static final String TAG = "Scan_AlipayUtil";

    /**
     * send to alipay
     *
     * @param data Context Data
     * @param codeNum codeNum
     */
    public static void sendToAlipay(Intent data, String codeNum) {
        Log.begin(TAG, "sendToAlipay begin");
        String resultStatus = "";
        ScanCodeV2Model scanCodeV2Model = new ScanCodeV2Model();
        scanCodeV2Model.setCode(codeNum);
        scanCodeV2Model.setCodeType(CodeTypeEnum.QRCODE);
        scanCodeV2Model.setUseInsideMode(true);
        OperationResult<ScanCodeV2> result = null;
        try {
            // When the SDK rejects a main-thread call with RunInMainThreadException, or when it
            // returns a null result, the status stays an empty string.
            result = InsideOperationService.getInstance().startAction(AppUtil.getContext(), scanCodeV2Model);
            if (result != null) {
                resultStatus = JsonUtil.getScanStatus(result.getResult());
            }
            Log.d(TAG, "sendToAlipay: " + resultStatus);
        } catch (InsideOperationService.RunInMainThreadException exception) {
            Log.d(TAG, "run:RunInMainThreadException  ");
        }
        // The extra is always written, so the receiver sees an empty status whenever the SDK gave
        // no usable result.
        data.putExtra("alipay_code_back", resultStatus);
        Log.end(TAG, "sendToAlipay end");
    }
}

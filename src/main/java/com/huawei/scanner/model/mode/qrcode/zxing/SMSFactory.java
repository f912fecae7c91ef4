/*
 * Builds an SMSInfoHandler from a parsed SMS barcode, copying its recipient numbers and message
 * body into an SMSInfo.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.SMSInfoHandler;
import com.huawei.zxing.client.result.ParsedResult;
import com.huawei.zxing.client.result.SMSParsedResult;

public class SMSFactory  implements IInfoHandlerFactory {
    @Override
    public InfoHandler createInfoHandler(ParsedResult result, Rect positionRect, String format) {

        // The result must be a non-null SMSParsedResult. Another type throws ClassCastException,
        // and null fails inside prepareSmsInfo; format is not used.
        SMSInfoHandler.SMSInfo smsInfo = prepareSmsInfo((SMSParsedResult) result);
        SMSInfoHandler handler= new SMSInfoHandler(smsInfo, positionRect);
        return handler;
    }

    private SMSInfoHandler.SMSInfo prepareSmsInfo(SMSParsedResult result) {
        SMSInfoHandler.SMSInfo smsInfo = new SMSInfoHandler.SMSInfo(result.getNumbers(), result.getBody());
        return smsInfo;
    }
}

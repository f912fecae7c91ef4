/*
 * Builds an EmailInfoHandler from a parsed e-mail barcode, copying its mailto URI, address,
 * subject and body into an EmailInfo.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.EmailInfoHandler;
import com.huawei.zxing.client.result.EmailAddressParsedResult;
import com.huawei.zxing.client.result.ParsedResult;

public class EmailAddressFactory implements IInfoHandlerFactory {
    @Override
    public InfoHandler createInfoHandler(ParsedResult result, Rect positionRect, String format) {

        // The result must be an EmailAddressParsedResult, or each cast throws ClassCastException;
        // the format argument is not used.
        EmailInfoHandler.EmailInfo emailInfo = new EmailInfoHandler.EmailInfo(((EmailAddressParsedResult) result)
                .getMailtoURI(),
                ((EmailAddressParsedResult) result).getEmailAddress(),
                ((EmailAddressParsedResult) result).getSubject(),
                ((EmailAddressParsedResult) result).getBody());
        EmailInfoHandler handler= new EmailInfoHandler(emailInfo, positionRect);
        return handler;
    }
}

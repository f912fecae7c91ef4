/*
 * Turns parsed SMS data into a compose intent. handle() takes the first phone number and the body
 * from SMSInfo and builds an ACTION_SENDTO intent on an smsto: URI, with the body, a compose flag,
 * the position rectangle and the sms mode as extras.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import com.huawei.base.log.Logger;

/**
 * The Processor to handle sms info.
 */
public class SMSInfoHandler extends CommonHandler {

    SMSInfo mSMSInfo;

    public SMSInfoHandler(SMSInfo smsInfo, Rect positionRec) {
        super(positionRec);
        this.mSMSInfo = smsInfo;
    }

    @Override
    public Intent handle() {
        Logger.d("Scan_SMSInfoHandler", "handle");
        return handleSendSMS(mSMSInfo);
    }

    private Intent handleSendSMS(SMSInfo sms) {
        // Requires a non-null array with at least one number; numbers after the first are ignored,
        // and an empty array throws ArrayIndexOutOfBoundsException.
        String phoneNumber = sms.phoneNumber[0];
        String body = sms.body;
        return sendSMSFromUri(phoneNumber, body);
    }

    private Intent sendSMSFromUri(String phoneNumber, String body) {
        StringBuffer uri = new StringBuffer();
        // For example, the number 12345 yields smsto:12345; an empty body is left out by putExtra.
        uri.append("smsto:").append(phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
        putExtra(intent, "sms_body", body);
        intent.putExtra("compose_mode", true);
        intent.putExtra("QrcodeRect", mPositionRect);
        intent.putExtra("qrcodeMode", "sms");
        return intent;
    }

    /**
     * The data class of SMS info.
     */
    public static class SMSInfo {
        private String[] phoneNumber;

        private String body;

        public SMSInfo(String[] phoneNumber, String body) {
            this.phoneNumber = phoneNumber;
            this.body = body;
        }
    }
}

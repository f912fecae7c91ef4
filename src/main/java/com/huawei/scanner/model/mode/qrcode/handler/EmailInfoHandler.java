/*
 * Converts parsed email fields into a send intent. handle() delegates to sendEmailFromUri, which
 * builds an ACTION_SEND intent on the stored URI, adds recipient, subject and body extras, sets
 * the plain-text type and attaches the position rectangle. EmailInfo carries those four strings
 * from the parser into the handler.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

/**
 * The processor to handle email info.
 */
public class EmailInfoHandler extends CommonHandler {
    private EmailInfo mEmailInfo;

    public EmailInfoHandler(EmailInfo emailInfo, Rect positionRec) {
        super(positionRec);
        this.mEmailInfo = emailInfo;
        this.mPositionRect = positionRec;
    }

    @Override
    public Intent handle() {
        return sendEmailFromUri(mEmailInfo);
    }

    private Intent sendEmailFromUri(EmailInfo emailInfo) {
        String uri = emailInfo.uri;
        String email = emailInfo.email;
        String subject = emailInfo.subject;
        String body = emailInfo.body;
        Intent intent;
        try {
            // The primary intent is pinned to one compose activity through an explicit component
            // and is tagged with the email mode.
            intent = new Intent(Intent.ACTION_SEND, Uri.parse(uri));
            ComponentName componentName =
                    new ComponentName(
                            "com.android.email", "com.android.email.activity.MessageCompose");
            intent.setComponent(componentName);
            // The recipient is wrapped in a one-element array because EXTRA_EMAIL takes a String
            // array; a null email leaves that extra out, and putExtra likewise drops an empty
            // subject or body.
            if (email != null) {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
            }
            putExtra(intent, Intent.EXTRA_SUBJECT, subject);
            putExtra(intent, Intent.EXTRA_TEXT, body);
            intent.setType("text/plain");
            intent.putExtra("qrcodeMode", "email");
            intent.putExtra("QrcodeRect", mPositionRect);
        } catch (ActivityNotFoundException e) {
            // The fallback repeats the same extras but sets no component and no qrcodeMode, so any
            // activity that handles ACTION_SEND can resolve it.
            intent = new Intent(Intent.ACTION_SEND, Uri.parse(uri));
            if (email != null) {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
            }
            putExtra(intent, Intent.EXTRA_SUBJECT, subject);
            putExtra(intent, Intent.EXTRA_TEXT, body);
            intent.setType("text/plain");
            intent.putExtra("QrcodeRect", mPositionRect);
        }
        return intent;
    }

    /**
     * The email info.
     */
    public static class EmailInfo {
        private String uri;
        private String email;
        private String subject;
        private String body;

        public EmailInfo(String uri, String email, String subject, String body) {
            this.uri = uri;
            this.email = email;
            this.subject = subject;
            this.body = body;
        }
    }
}

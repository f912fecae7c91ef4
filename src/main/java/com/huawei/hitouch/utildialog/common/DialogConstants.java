/*
 * Shared string values for the multi-phone action; the private constructor blocks instantiation.
 */
package com.huawei.hitouch.utildialog.common;

public class DialogConstants {

    public static final String MULTI_PHONE_ACTION_CALL = "call";

    public static final String MULTI_PHONE_ACTION_SMS = "sms";

    private DialogConstants() {
    }
}

package com.huawei.scanner.doccommon;

/**
 * Strings of the history record.
 */
public final class DocCommonStrings {
    public static final int maximum_record_msg = R.string.maximum_record_msg;
}

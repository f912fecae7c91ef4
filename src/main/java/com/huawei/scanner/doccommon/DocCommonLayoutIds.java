/*
 * Holds the portrait and the landscape layout ids of the history record.
 */
package com.huawei.scanner.doccommon;

/**
 * Layouts of the history record.
 */
public final class DocCommonLayoutIds {
    public static final int LAYOUT_HISTORY_RECORD = R.layout.activity_history_record;

    public static final int LAYOUT_HISTORY_RECORD_LAND = R.layout.activity_history_record_land;
}

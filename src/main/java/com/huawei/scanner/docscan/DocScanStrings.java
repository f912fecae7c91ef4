package com.huawei.scanner.docscan;

/**
 * String ids of the document scan mode.
 */
public final class DocScanStrings {
    public static final int modeTitle = R.string.document_mode;

    private DocScanStrings() {
    }
}

package com.huawei.scanner.docscan;

/**
 * View ids of the two frame layouts of the check box home page.
 */
public final class DocScanViewIds {
    public static final int frameLayoutId = R.id.frame_layout;

    public static final int secondFrameLayoutId = R.id.second_frame_layout;

    private DocScanViewIds() {
    }
}

package com.huawei.scanner.util;

import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper;

/**
 * Usage reports of the util package.
 */
public final class ReportToBigData {
    private static final String KEY_MODE_CLICK_GALLERY = "mode_click_gallery";

    private ReportToBigData() {
    }

    /**
     * Records the scan mode that was active when the gallery was opened.
     */
    public static void reportModeClickGallery(String mode) {
        AnalyticsHelper.reportEvent(KEY_MODE_CLICK_GALLERY, mode);
    }
}

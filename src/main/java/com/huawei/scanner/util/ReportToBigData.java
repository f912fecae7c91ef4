package com.huawei.scanner.util;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.reporting.BasicReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage reports of the util package.
 */
public final class ReportToBigData {
    private ReportToBigData() {
    }

    /**
     * Reports one usage event by its id.
     */
    public static void report(int eventId) {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), eventId);
    }

    /**
     * Records the scan mode that was active when the gallery was opened, as the gallery start with
     * mode info does (AppDisplayUtil).
     */
    public static void reportModeClickGallery(String mode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scanMode", mode);
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.SELECT_BITMAP_IDENTIFY.getCode(), jsonObject);
        } catch (JSONException exception) {
            Logger.logInfo("ReportToBigData", "reportModeClickGallery JSONException");
        }
    }
}

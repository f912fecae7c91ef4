/*
 * Reports the number of local cards as a JSON event. The null check runs on the caller's thread.
 * The count is then read, stored under "count" and sent with event code 57 from a task posted to a
 * shared handler thread.
 */
package com.huawei.hitouch.cardprocessmodule.bdreporter;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.HandlerThreadUtil;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.reporting.BasicReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report local cards to big data
 *
 */
public class ReportToBigData {
    public static final int EVENT_CARDS_SERVICES_MAP_ROUTE_1 = 322;

    public static final int EVENT_LOCALCARDS_COUNT = 57;

    private static final String TAG = "ReportToBigData";

    private ReportToBigData() {
    }

    public static void reportLocalCards(final JSONArray localCards) {
        // When checkNull flags the array, nothing is posted and no event is sent.
        if (Logger.checkNull(TAG, localCards)) {
            return;
        }
        HandlerThreadUtil.getInstance().sendMsg(new Runnable() {
            @Override
            public void run() {
                // The length is read when the task runs, not when it is posted, so changes made to
                // the array in between are counted.
                int length = localCards.length();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The count is stored as a string, so three cards give {"count":"3"}.
                    jsonObject.put("count", String.valueOf(length));
                    BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), EVENT_LOCALCARDS_COUNT,
                            jsonObject);
                } catch (JSONException e) {
                    // On a JSON failure the event is only logged and is not reported.
                    Logger.logInfo(TAG, "reportLocalCards JSONException");
                }
            }
        });
    }
}

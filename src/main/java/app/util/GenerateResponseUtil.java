/*
 * Forwards a CloudResult's code and description to a ResultCallback2's onResult, and only logs
 * when the callback is null.
 */
package app.util;

import d.b.q.a.resource.ResultCallback2;

/**
 * 将CloudResult分发给回调
 */
public class GenerateResponseUtil {
    /**
     * 分发response
     *
     * @param cloudCallback 回调接口
     * @param cloudResult    分发结果
     */
    public static void dispatchResponse(ResultCallback2 cloudCallback, cloud.zalroren.model.CloudResult cloudResult) {
        LogUtil2.debug("GenerateResponseUtil", "dataServiceResponse response");
        if (cloudCallback == null) {
            // 接口为空
            LogUtil2.error("GenerateResponseUtil", "cloudCallback is null");
            return;
        }

        // The callback runs synchronously on the caller's thread before dispatchResponse returns.
        cloudCallback.onResult(cloudResult.getCode(), cloudResult.getDescription());
    }
}

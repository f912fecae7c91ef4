/*
 * Validates a ResourceQuery and posts its request body as JSON through AccessHelper, returning
 * whatever that call yields. A null query, a query that fails isAvailable(2), or an empty body
 * returns empty without calling postJson. Otherwise execute() runs on the query just before the
 * post. One lazily created instance serves all callers.
 */
package app.resource.dao;

import android.text.TextUtils;

import d.b.q.a.resource.ResultCallback2;
import cloud.zalroren.model.CloudResult;
import d.b.q.a.access.AccessHelper;
import app.resource.service.ResourceQuery;
import app.util.GenerateResponseUtil;
import app.resource.sdk.core.util.LogUtil;

import java.util.Optional;

/**
 * Queries data from the cloud.
 */
public class CloudDataDao extends CloudBaseDao {
    private static final String TAG = "CloudDataDao";

    /**
     * Instance holder
     */
    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * then and only once.
         */
        private static final CloudDataDao INSTANCE = new CloudDataDao();
    }

    private CloudDataDao() {

    }

    /**
     * Returns false for a null or empty body. The error response goes to the callback only when
     * one is given; queryCloudData passes null, so there a bad body is only logged.
     */
    private boolean validateRequestBody(String requestBody, ResultCallback2 callback) {
        if (TextUtils.isEmpty(requestBody)) {
            LogUtil.error(TAG, "requestBody error");
            if (null != callback) {
                GenerateResponseUtil.dispatchResponse(callback, CloudResult.INVALID_PARAMS);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the singleton instance.
     *
     * @return CloudDataDao
     */
    public static CloudDataDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Queries cloud data.
     *
     * @param cloudDataInfo the query
     * @return the query result, empty if the query is invalid
     */
    public Optional<String> queryCloudData(ResourceQuery cloudDataInfo) {
        if (cloudDataInfo == null || !cloudDataInfo.isAvailable(2)) {
            LogUtil.error(TAG, "cloudDataInfo is null or invalid");
            return Optional.empty();
        }

        // The path read with selector 2 is posted as the JSON body, and the name from the same
        // selector is passed with it.
        String requestBody = cloudDataInfo.getResPath(2);
        if (!validateRequestBody(requestBody, null)) {
            return Optional.empty();
        }

        cloudDataInfo.execute();
        return AccessHelper.getInstance().postJson(requestBody, cloudDataInfo.getResName(2));
    }
}

/*
 * Carries a batch resource query (a request id, the calling uid and a list of CloudResAppInfo
 * entries) through the ResourceQuery interface. A caller sets the three values, and isAvailable
 * rejects the request if any of them is empty. getResPath returns the whole object converted by
 * GsonUtil2, or an empty string when that conversion yields nothing. execute only logs the request
 * id.
 */
package cloud.zalroren.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.resource.service.ResourceQuery;
import app.util.GsonUtil2;
import app.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class CloudResPackBatchRequest implements ResourceQuery {

    @SerializedName("requestId")
    @Expose(deserialize = false)
    private String requestId;

    @SerializedName("callingUid")
    @Expose(deserialize = false)
    private String callingUid;

    /**
     * Starts as an empty list, so a request whose setResources is never called fails isAvailable.
     * setResources(null) fails it as well.
     */
    @SerializedName("resources")
    @Expose(deserialize = false)
    private List<CloudResAppInfo> resources = new ArrayList<>();

    @Override
    public void execute() {
        LogUtil2.debug("CloudResPackBatchRequest", "requestId :" + getRequestId());
    }

    @Override
    public boolean isAvailable(int priority) {
        // The priority argument plays no part in this check.
        if (TextUtils.isEmpty(this.requestId)
                || TextUtils.isEmpty(this.callingUid)) {
            LogUtil2.error("CloudResPackBatchRequest", "request info is empty");
            return false;
        }
        if (this.resources == null || this.resources.isEmpty()) {
            LogUtil2.error("CloudResPackBatchRequest", "resources is null or empty");
            return false;
        }
        return true;
    }

    @Override
    public String getResName(int priority) {
        // Only priority 2 maps to a name. Any other priority, for example 1, gives an empty
        // string.
        return priority == 2 ? "resourceQuery" : "";
    }

    @Override
    public String getResPath(int priority) {
        return GsonUtil2.toJsonWithoutExpose(this).orElse("");
    }

    public String getRequestId(){
        return this.requestId;
    }

    public void setCallingUid(String callingUid) {
        this.callingUid = callingUid;
    }

    public void setRequestId(String requestID) {
        this.requestId = requestID;
    }

    public void setResources(List<CloudResAppInfo> resources) {
        this.resources = resources;
    }

}

/*
 * A Gson-mapped request event for deleting user data; its payload, under the JSON key payload,
 * carries the package name and UUID under the keys packageName and uuid.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class DeleteDataRequestEvent extends EventBean {
    @SerializedName("payload")
    private EventPayload mPayload;

    public EventPayload getPayload() {
        return this.mPayload;
    }

    public void setPayload(EventPayload eventPayload) {
        this.mPayload = eventPayload;
    }

    /**
     * Extends BasePayload, so any fields declared there are serialized beside these two; both stay
     * null until their setters are called.
     */
    public static class EventPayload extends BasePayload {
        @SerializedName("packageName")
        private String mPackageName;
        @SerializedName("uuid")
        private String mUUID;

        public String getPackageName() {
            return this.mPackageName;
        }

        public String getUUID() {
            return this.mUUID;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public void setUUID(String uuid) {
            this.mUUID = uuid;
        }
    }
}

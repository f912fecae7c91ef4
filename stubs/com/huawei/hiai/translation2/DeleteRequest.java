// Stand-in for the HiAI translation SDK's user-data delete request (sent as JSON).
package com.huawei.hiai.translation2;

import com.google.gson.annotations.SerializedName;

public class DeleteRequest {
    @SerializedName("uuid")
    private String mUUID;

    public DeleteRequest(String uuid) {
        this.mUUID = uuid;
    }

    public String getUUID() {
        return mUUID;
    }
}

// Stand-in for the translation SDK's user-data delete response: the uuid and the error code set.
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class DeleteRespone {
    @SerializedName("uuid")
    private String mUUID;
    @SerializedName("errorCode")
    private int mErrorCode;

    public DeleteRespone(String uuid) {
        this.mUUID = uuid;
    }

    public String getUUID() {
        return mUUID;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }
}

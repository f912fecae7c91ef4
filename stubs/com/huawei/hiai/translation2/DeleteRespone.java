// Stand-in for the HiAI translation SDK's user-data delete response (read from JSON).
package com.huawei.hiai.translation2;

import com.google.gson.annotations.SerializedName;

public class DeleteRespone {
    @SerializedName("errorCode")
    private int mErrorCode;

    public DeleteRespone(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }
}

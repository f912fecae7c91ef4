// Stand-in for the translation SDK's picture-translation response: an error code.
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class ImageResponse {
    @SerializedName("errorCode")
    private int mErrorCode;

    public ImageResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

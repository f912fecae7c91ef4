// Stand-in for the live-text cloud answer (read from JSON): code, description, extension and the result.
package com.huawei.hiai.livetext.dto;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.text.Text;

public class CloudResponseDto {
    @SerializedName("code")
    private String mCode;
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("ext")
    private String mExt;
    @SerializedName("result")
    private Result mResult;

    public String getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getExt() {
        return mExt;
    }

    public Result getResult() {
        return mResult;
    }

    public static class Result {
        @SerializedName("focusOcrResult")
        private Text mFocusOcrResult;
        @SerializedName("nluResult")
        private CloudNluResult mNluResult;

        public Text getFocusOcrResult() {
            return mFocusOcrResult;
        }

        public CloudNluResult getNluResult() {
            return mNluResult;
        }
    }
}

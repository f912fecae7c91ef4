// Stand-in for the HiAI translation SDK's language-detect response: an error code and the language found.
package com.huawei.hiai.translation;

public class IDetectResponse {
    private int mErrorCode;
    private String mLanguage;

    public IDetectResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public static IDetectResponse createError(int errorCode) {
        return new IDetectResponse(errorCode);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getLanguage() {
        return mLanguage;
    }
}

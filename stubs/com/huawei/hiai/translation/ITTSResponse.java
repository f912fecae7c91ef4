// Stand-in for the HiAI translation SDK's text-to-speech response: an error code and the audio file uri.
package com.huawei.hiai.translation;

public class ITTSResponse {
    private int mErrorCode;
    private String mUri;

    public ITTSResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public static ITTSResponse createError(int errorCode) {
        return new ITTSResponse(errorCode);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getUri() {
        return mUri;
    }
}

// Stand-in for the HiAI translation SDK's supported-languages response.
package com.huawei.hiai.translation;

import java.util.ArrayList;
import java.util.List;

public class ISupportResponse {
    private int mErrorCode;
    private List<String> mLanguages = new ArrayList<>();

    public ISupportResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public static ISupportResponse createError(int errorCode) {
        return new ISupportResponse(errorCode);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public List<String> getLanguages() {
        return mLanguages;
    }
}

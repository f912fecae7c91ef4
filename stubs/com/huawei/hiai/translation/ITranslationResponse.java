// Stand-in for the HiAI translation SDK's text response: an error code, the request and the translated texts.
package com.huawei.hiai.translation;

import java.util.ArrayList;
import java.util.List;

public class ITranslationResponse {
    private int mErrorCode;
    private ITranslationRequest mRequest;
    private List<IDesTextBean> mDesTexts = new ArrayList<>();

    public ITranslationResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public static ITranslationResponse createError(int errorCode) {
        return new ITranslationResponse(errorCode);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public ITranslationRequest getRequest() {
        return mRequest;
    }

    public void setRequest(ITranslationRequest request) {
        this.mRequest = request;
    }

    public List<IDesTextBean> getDesTexts() {
        return mDesTexts;
    }

    public void setDesTexts(List<IDesTextBean> desTexts) {
        this.mDesTexts = desTexts;
    }
}

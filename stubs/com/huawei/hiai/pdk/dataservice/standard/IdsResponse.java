// Stand-in for the HiAI data service's answer: a code, a message and the entities returned.
package com.huawei.hiai.pdk.dataservice.standard;

import java.util.ArrayList;
import java.util.List;

public class IdsResponse<T> {
    private final int mCode;
    private final String mMessage;
    private final List<T> mData = new ArrayList<>();

    public IdsResponse(int code, String message) {
        this.mCode = code;
        this.mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public List<T> getData() {
        return mData;
    }
}

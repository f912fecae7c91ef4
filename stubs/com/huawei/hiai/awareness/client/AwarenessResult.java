// Stand-in for the result of a context-awareness request.
package com.huawei.hiai.awareness.client;

public class AwarenessResult {
    private final int resultCode;

    public AwarenessResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSuccessful() {
        return resultCode == 0;
    }

    @Override
    public String toString() {
        return "AwarenessResult{" + resultCode + "}";
    }
}

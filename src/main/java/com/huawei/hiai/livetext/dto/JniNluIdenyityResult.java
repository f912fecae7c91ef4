/*
 * Wraps a list of NLU identity results; the list is stored as given and stays null until set.
 */
package com.huawei.hiai.livetext.dto;

import java.util.List;

/**
 * JniNluIdenyityResult
 */
public class JniNluIdenyityResult {
    private List<NluIdentityResult> nluResult;

    public List<NluIdentityResult> getNluResult() {
        return nluResult;
    }

    public void setNluResult(List<NluIdentityResult> nluResult) {
        this.nluResult = nluResult;
    }
}

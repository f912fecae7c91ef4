/*
 * Pairs a vision-kit Text result with a list of NluIdentityResult entries; both are stored as the
 * setters receive them and stay null until set.
 */
package com.huawei.hiai.livetext.dto;

import com.huawei.hiai.vision.visionkit.text.Text;

import java.util.List;

/**
 * LiveTextDetectResult
 */
public class LiveTextDetectResult {
    private Text text;

    private List<NluIdentityResult> nluResult;

    public List<NluIdentityResult> getNluResult() {
        return nluResult;
    }

    public Text getText() {
        return text;
    }

    public void setNluResult(List<NluIdentityResult> nluResult) {
        this.nluResult = nluResult;
    }

    public void setText(Text text) {
        this.text = text;
    }
}

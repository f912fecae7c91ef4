/*
 * A Gson-mapped response for a voice translation request: the JSON object under "payload" holds a
 * "translateResult" array of VoiceTranslationResult items.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

/**
 * 语音翻译请求的响应事件
 *
 */

public class VoiceTranslationPostResponseEvent extends EventBean {

    @SerializedName("payload")
    private EventPayload mPayload;

    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload payload) {
        this.mPayload = payload;
    }

    public static class EventPayload {
        /**
         * Gson leaves this null when the JSON has no translateResult, so callers of getResults
         * must handle null.
         */
        @SerializedName("translateResult")
        private List<VoiceTranslationResult> mResults;

        public List<VoiceTranslationResult> getResults() {
            return mResults;
        }

        public void setResults(List<VoiceTranslationResult> results) {
            this.mResults = results;
        }
    }
}

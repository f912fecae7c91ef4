/*
 * Keeps the source OCR result and parses the translated sentence from the response JSON, taking
 * the "dst" field of the first "trans_result" entry. Any parse failure, including null JSON or an
 * empty array, is logged and leaves the sentence null. getSourceString is null when no OCR result
 * was given.
 */
package com.huawei.scanner.model.mode.translate;

import com.huawei.base.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentenceTranslateResult implements TranslateResult {
    private String mSentenceResult;

    private OcrResult mOcrResult;

    public SentenceTranslateResult(OcrResult ocrResult, JSONObject resultJson) {
        this.mOcrResult = ocrResult;
        parseResultSentence(resultJson);
    }

    public String getSentence() {
        return mSentenceResult;
    }

    @Override
    public String getSourceString() {
        return mOcrResult != null ? mOcrResult.getText() : null;
    }

    private void parseResultSentence(JSONObject resultJson) {
        try {
            JSONArray array = (JSONArray) resultJson.get("trans_result");
            JSONObject transResult =  (JSONObject) array.get(0);
            mSentenceResult = transResult.getString("dst");
        } catch (Exception e) {
            Logger.d("Scan_SentenceTranslateResult", "parseResultSentence exception:" + e.getMessage());
        }
    }
}

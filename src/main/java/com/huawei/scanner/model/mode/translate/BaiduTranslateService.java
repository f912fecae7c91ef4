/*
 * Translates OCR text. translate returns EmptyOcrResult when there is no text. Otherwise it wraps
 * a BaiduTranslateRequest in a DictionaryRequest or SentenceRequest according to isDic and sends
 * it through the processor. It then returns EmptyJsonResult on a null reply, or a dictionary or
 * sentence result built from the JSON. The last request built is kept in a field that every call
 * on the instance overwrites.
 */
package com.huawei.scanner.model.mode.translate;

import com.huawei.base.log.Logger;
import com.huawei.scanner.touch.util.StringUtil;

import org.json.JSONObject;

public class BaiduTranslateService implements TranslateService {
    private TranslateProcessor mTranslateProcessor = new BaiduTranslateProcessor();
    private TranslateRequest mTranslateRequest;

    //translate and get translate result from baidu online
    @Override
    public TranslateResult translate(OcrResult ocrResult, String sLan, String dLan, boolean isDic) {
        // if OCR result is empty, return at once
        if (ocrResult == null || StringUtil.isEmptyString(ocrResult.getText())) {
            Logger.d("Scan_BaiduTranslateService", "no ocr result get!");
            // ocrResult may be null here and is passed into the empty result unchanged.
            return new EmptyOcrResult(ocrResult);
        }
        // translate it to json
        JSONObject jsonObject = requestResultJson(ocrResult, sLan, dLan, isDic);
        Logger.d("Scan_BaiduTranslateService", "translate: originLanguage:" + sLan + "  targetLanguage:" + dLan);
        if (null == jsonObject) {
            Logger.d("Scan_BaiduTranslateService", "no json result get!");
            return new EmptyJsonResult(ocrResult);
        } else {
            // isDic picks the result type so that it matches the request wrapper chosen in
            // requestResultJson.
            if (isDic) {
                return new DictionaryTranslateResult(ocrResult, jsonObject);
            } else {
                return new SentenceTranslateResult(ocrResult, jsonObject);
            }
        }
    }

    private JSONObject requestResultJson(OcrResult ocrResult, String sLan, String dLan, boolean isDic) {
        JSONObject resultObject = null;
        // The same emptiness check is repeated, so this method returns null on its own when there
        // is no text.
        if (ocrResult != null && !StringUtil.isEmptyString(ocrResult.getText())) {
            String queryText = ocrResult.getText();
            if (isDic) {
                mTranslateRequest = new DictionaryRequest(new BaiduTranslateRequest(sLan, dLan, queryText));
            } else {
                mTranslateRequest = new SentenceRequest(new BaiduTranslateRequest(sLan, dLan, queryText));
            }
            long startTime = System.currentTimeMillis();
            // Blocks the calling thread for the whole HTTP exchange, which the processor bounds by
            // its 5000 ms connect and read timeouts.
            resultObject = mTranslateProcessor.translate(mTranslateRequest);
            long middleTime = System.currentTimeMillis();
            Logger.d("Scan_BaiduTranslateService", "translate cost :" + (middleTime - startTime));
        }
        return resultObject;
    }
}

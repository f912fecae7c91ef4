/*
 * Turns a dictionary lookup response into two maps: phonetic spellings keyed as British or
 * American, and meanings keyed by part-of-speech name. The constructor keeps the OCR result for
 * the source text, then parses once. getSymbol digs out dict_result.word_result.simple_means, and
 * both fill methods walk that same array. Missing or malformed pieces are skipped, so a bad
 * response leaves the maps empty or partly filled instead of failing construction.
 */
package com.huawei.scanner.model.mode.translate;

import com.huawei.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字典翻译结果，获取发音等内容
 */
public class DictionaryTranslateResult implements TranslateResult {

    // 英式发音
    private static final String PRONUN_ENGLISH = "PronunEnglish";

    // 美式发音
    private static final String PRONUN_AMERICA = "PronunAmerica";

    // 字典释义 如：adj、n
    private Map<String, String> mMeaning = new HashMap<String, String>();

    // 发音
    private Map<String, String> mPronunciation = new HashMap<String, String>();

    private OcrResult mOcrResult;

    /**
     * Parsing finishes here, so both maps are complete once the object exists. A null dicObj
     * throws inside getSymbol's try block and leaves both maps empty.
     */
    public DictionaryTranslateResult(OcrResult ocrResult, JSONObject dicObj) {
        mOcrResult = ocrResult;
        parseResultDic(dicObj);
    }

    @Override
    public String getSourceString() {
        // Returns null when built without an OCR result.
        return mOcrResult != null ? mOcrResult.getText() : null;
    }

    /**
     * 获取字典释义
     * 
     * @return map 释义
     */
    public Map<String, String> getMeans() {
        // Returns the internal map itself, so changes made by a caller are seen here;
        // getPronunciation does the same.
        return mMeaning;
    }

    /**
     * 获取发音
     * 
     * @return map 发音
     */
    public Map<String, String> getPronunciation() {
        return mPronunciation;
    }

    /**
     * 获取字典
     * @param dicObj 返回的结果
     * @return means
     */
    private JSONArray getSymbol(JSONObject dicObj) {
        JSONArray means = null;
        JSONObject dictResult = null;
        JSONObject wordResult = null;
        try {
            // org.json's get throws when a key is absent, so a missing dict_result, word_result or
            // simple_means, or a value of the wrong type, is logged in the catch and yields null.
            dictResult = (JSONObject) dicObj.get("dict_result");
            if (dictResult == null) {
                Logger.d("Scan_DictionaryTranslateResult", "dict_result is null");
            } else {
                wordResult = (JSONObject) dictResult.get("word_result");
                if (wordResult != null) {
                    means = (JSONArray) wordResult.get("simple_means");
                }
            }
        } catch (Exception e) {
            Logger.d("Scan_DictionaryTranslateResult", "get error_code exception:" + e.getMessage());
        }
        return means;
    }

    /**
     * 填充发音map
     * 
     * @param means 解析翻译返回的字典信息
     */
    private void fillPronounceMap(JSONArray means) {
        // Null or empty input leaves the pronunciation map empty.
        if (means == null || means.length() <= 0) {
            return;
        }
        try {
            int lengthValue = means.length();
            // Every symbol of every entry is visited, and each ph_am or ph_en found overwrites the
            // previous one, so the last symbol carrying a key wins.
            for (int i = 0; i < lengthValue; i++) {
                JSONObject meanObj = (JSONObject) means.get(i);
                if (meanObj == null) {
                    continue;
                }
                if (!meanObj.has("symbols")) {
                    continue;
                }
                JSONArray symbols = (JSONArray) meanObj.get("symbols");
                if (symbols == null || symbols.length() == 0) {
                    continue;
                }
                int lengthValue1 = symbols.length();
                for (int j = 0; j < lengthValue1; j++) {
                    JSONObject symbol = (JSONObject) symbols.get(j);
                    if (symbol.has("ph_am")) {
                        mPronunciation.put(PRONUN_AMERICA, symbol.optString("ph_am"));
                    }
                    if (symbol.has("ph_en")) {
                        mPronunciation.put(PRONUN_ENGLISH, symbol.optString("ph_en"));
                    }
                }
            }
        } catch (Exception e) {
            // One exception, such as a non-object element, ends the whole walk, but pronunciations
            // already stored are kept.
            return;
        }
    }

    /**
     * 填充释义map
     * 
     * @param means 解析翻译返回的字典信息
     */
    private void fillMeanMap(JSONArray means) {
        // An empty or null array leaves the meaning map empty.
        if (means == null || means.length() == 0) {
            return;
        }
        JSONObject meanObj = null;
        JSONArray symbols = null;
        JSONObject symbol = null;
        JSONArray parts = null;
        JSONObject part = null;
        JSONArray means2 = null;
        JSONObject mean2 = null;
        JSONObject word_mean = null;
        int lengthValue = means.length();
        // Walks simple_means[i].symbols[j].parts[k].means[m].word_mean.zh. Each get sits in its
        // own try, so a bad element skips only itself and the walk goes on.
        for (int i = 0; i < lengthValue; i++) {
            try {
                meanObj = (JSONObject) means.get(i);
            } catch (Exception e) {
                meanObj = null;
            }

            if (meanObj == null) {
                continue;
            }
            if (!meanObj.has("symbols")) {
                continue;
            }
            try {
                symbols = (JSONArray) meanObj.get("symbols");
            } catch (Exception e) {
                symbols = null;
            }
            if (symbols == null) {
                continue;
            }
            int symbolslengthValue = symbols.length();
            for (int j = 0; j < symbolslengthValue; j++) {
                try {
                    symbol = (JSONObject) symbols.get(j);
                } catch (Exception e) {
                    symbol = null;
                }
                if (symbol == null) {
                    continue;
                }
                if (!symbol.has("parts")) {
                    continue;
                }
                try {
                    parts = (JSONArray) symbol.get("parts");
                } catch (Exception e) {
                    parts = null;
                }
                if (parts == null) {
                    continue;
                }
                int partslengthValue = parts.length();
                for (int k = 0; k < partslengthValue; k++) {
                    try {
                        part = (JSONObject) parts.get(k);
                    } catch (Exception e) {
                        part = null;
                    }
                    if (part == null) {
                        continue;
                    }
                    if (!part.has("part_name")) {
                        continue;
                    }
                    // part_name is the map key, so a repeated part name overwrites the earlier
                    // entry.
                    String partname = part.optString("part_name");
                    StringBuilder partMean = new StringBuilder();
                    Logger.d("Scan_DictionaryTranslateResult", "partname is:" + partname);
                    if (!part.has("means")) {
                        continue;
                    }
                    if (!part.has("means")) {
                        continue;
                    }
                    try {
                        means2 = (JSONArray) part.get("means");
                    } catch (Exception e) {
                        means2 = null;
                    }
                    // If means cannot be read as an array, the part is still stored below with an
                    // empty string.
                    if (means2 != null) {
                        int means2lengthValue = means2.length();
                        for (int m = 0; m < means2lengthValue; m++) {
                            try {
                                mean2 = (JSONObject) means2.get(m);
                            } catch (Exception e) {
                                mean2 = null;
                            }
                            if (mean2 == null) {
                                continue;
                            }
                            if (!mean2.has("word_mean")) {
                                continue;
                            }
                            try {
                                word_mean = (JSONObject) mean2.get("word_mean");
                            } catch (Exception e) {
                                word_mean = null;
                            }
                            if (word_mean == null) {
                                continue;
                            }
                            if (!word_mean.has("zh")) {
                                continue;
                            }
                            if (!word_mean.has("zh")) {
                                continue;
                            }
                            String zh = word_mean.optString("zh");
                            // Each meaning is followed by a semicolon, so zh values "a" and "b"
                            // give "a;b;".
                            partMean.append(zh);
                            partMean.append(";");
                        }
                    }

                    mMeaning.put(partname, partMean.toString());
                }
            }
        }
    }

    /**
     * 填充释义等map
     * 
     * @param dicObj 解析翻译返回的字典信息
     */
    private void parseResultDic(JSONObject dicObj) {
        // Both fill methods read the same array, so one lookup serves pronunciations and meanings.
        JSONArray means = getSymbol(dicObj);
        fillPronounceMap(means);
        fillMeanMap(means);
    }
}

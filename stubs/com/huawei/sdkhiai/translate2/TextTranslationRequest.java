// Stand-in for the translation SDK's text request: languages, texts, uuid and the save flag.
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TextTranslationRequest {
    @SerializedName("uuid")
    private String mUUID;
    @SerializedName("oriTexts")
    private List<String> mOriTexts = new ArrayList<>();
    @SerializedName("oriLanguage")
    private String mOriLanguage;
    @SerializedName("desLanguage")
    private String mDesLanguage;
    @SerializedName("isAllowSave")
    private boolean mIsAllowSave;

    public TextTranslationRequest(String desLanguage) {
        this("", desLanguage);
    }

    public TextTranslationRequest(String oriLanguage, String desLanguage) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanguage;
    }

    public boolean addOriTexts(String oriText) {
        return oriText != null && mOriTexts.add(oriText);
    }

    public List<String> getOriTexts() {
        return mOriTexts;
    }

    /** Total length in chars of the texts added. */
    public int getOriTextsLength() {
        int length = 0;
        for (String text : mOriTexts) {
            length += text == null ? 0 : text.length();
        }
        return length;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setUUID(String uuid) {
        this.mUUID = uuid;
    }

    public boolean isAllowSave() {
        return mIsAllowSave;
    }

    public void setIsAllowSave(boolean isAllowSave) {
        this.mIsAllowSave = isAllowSave;
    }
}

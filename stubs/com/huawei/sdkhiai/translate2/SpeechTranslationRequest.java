// Stand-in for the translation SDK's speech-translation request: languages, id and source texts.
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

import com.huawei.sdkhiai.translate.bean.OriTextBean;

import java.util.ArrayList;
import java.util.List;

public class SpeechTranslationRequest {
    @SerializedName("oriLanguage")
    private String mOriLanguage;
    @SerializedName("desLanguage")
    private String mDesLanguage;
    @SerializedName("id")
    private int mId;
    @SerializedName("oriTexts")
    private final List<OriTextBean> mOriTexts = new ArrayList<>();

    public SpeechTranslationRequest(String oriLanguage, String desLanguage) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanguage;
    }

    public boolean add(OriTextBean bean) {
        return bean != null && mOriTexts.add(bean);
    }

    public List<OriTextBean> getOriTexts() {
        return mOriTexts;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }
}

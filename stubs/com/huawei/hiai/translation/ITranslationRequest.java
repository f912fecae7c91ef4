// Stand-in for the HiAI translation SDK's text request: languages and the texts added.
package com.huawei.hiai.translation;

import java.util.ArrayList;
import java.util.List;

public class ITranslationRequest {
    private String mOriLanguage;
    private String mDesLanguage;
    private final List<IOriTextBean> mOriTexts = new ArrayList<>();

    public ITranslationRequest(String desLanguage) {
        this("", desLanguage);
    }

    public ITranslationRequest(String oriLanguage, String desLanguage) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanguage;
    }

    public boolean add(IOriTextBean bean) {
        return bean != null && mOriTexts.add(bean);
    }

    public List<IOriTextBean> getOriTexts() {
        return mOriTexts;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }
}

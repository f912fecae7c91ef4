/*
 * Extends ModePresenter with translation controls: language pairs and their defaults, OCR type,
 * view state changes, and attaching or detaching the result listener.
 */
package com.huawei.scanner.presenter;

public interface TranslatePresenter extends ModePresenter {
    void changeState(int currentViewResId);

    int getOriginLang();

    void setOriginLang(int originLang);

    void setTargetLang(int targetLang);

    int getTargetLang();

    int getDefaultOriginLang();

    int getDefaultTargetLang();

    void setOcrType(int type);

    void addTranslateResultListener();

    void removeTranslateResultListener();
}

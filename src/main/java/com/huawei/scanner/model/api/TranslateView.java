/*
 * View for translation: it is wired to a presenter and a switch-mode animation, sized by initView,
 * shows or hides itself and its results, resets its state or languages, and switches between
 * capture and real-time states.
 */
package com.huawei.scanner.model.api;

import com.huawei.scanner.model.mode.translate.TranslateResult;
import com.huawei.scanner.presenter.TranslatePresenter;
import com.huawei.scanner.view.SwitchModeAnimation;

public interface TranslateView {
    void hide();

    void hideResult();

    void initView(int width, int height);

    void reset();

    void resetLang();

    void setFirstPreview();

    void setPresenter(TranslatePresenter translatePresenter);

    void setSwitchModeAnimation(SwitchModeAnimation switchModeAnimation);

    void show();

    void showResult(TranslateResult translateResult);

    void switchToCaptureState();

    void switchToRealTimeState();
}

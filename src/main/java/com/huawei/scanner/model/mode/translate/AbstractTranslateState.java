/*
 * Base for translate states. It holds the collaborators given at construction (mode info, OCR and
 * translate services, language manager, event bus and mode looper) as protected fields for
 * subclasses. sendResult hands a finished TranslateResult to the bus so that subscribers receive
 * it.
 */
package com.huawei.scanner.model.mode.translate;

import android.os.Looper;

import com.huawei.scanner.model.api.TranslateState;
import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.rxbus.RxBus;

public abstract class AbstractTranslateState implements TranslateState {
    protected CommonModeInfo mCommonModeInfo;
    protected OcrService mOcrService;
    protected TranslateService mTranslateService;
    protected LanguageManager mLanguageManager;
    protected Looper mModeLooper;
    protected RxBus mRxBus;

    public AbstractTranslateState(CommonModeInfo commonModeInfo, OcrService ocrService,
            TranslateService translateService, LanguageManager manager,
            RxBus rxBus, Looper modeLooper) {
        mCommonModeInfo = commonModeInfo;
        mOcrService = ocrService;
        mTranslateService = translateService;
        mLanguageManager = manager;
        mRxBus = rxBus;
        mModeLooper = modeLooper;
    }

    protected void sendResult(TranslateResult translateResult) {
        mRxBus.post(translateResult);
    }

}

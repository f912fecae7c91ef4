/*
 * Translation mode that switches between a capture-based state and a real-time state, keeping the
 * active one in mCurrentTranslateState and the other in mOldTranslateState. Lifecycle calls go to
 * the active state, while start and startFlow first stop the inactive one. The tab selection read
 * from TabUtil picks the state at construction and the provider at start. changeTranslateState
 * switches both by view id but starts nothing, so the switch takes effect on the next start and
 * startFlow. Language settings pass straight through to the shared LanguageManager.
 */
package com.huawei.scanner.model.mode.translate;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Log;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.AbstractImageProvider;
import com.huawei.scanner.model.api.ImageProvider;
import com.huawei.scanner.model.api.TranslateState;
import com.huawei.scanner.model.mode.AbstractMode;
import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.TabUtil;

public class TranslateMode extends AbstractMode {
    /**
     * This state receives the start, flow, stop and capture calls.
     */
    private TranslateState mCurrentTranslateState;

    /**
     * This is the state not selected; it is stopped in start and its flow is stopped in startFlow.
     */
    private TranslateState mOldTranslateState;

    private TranslateState mTranslateStateCapture;

    private TranslateState mTranslateRealTime;

    private LanguageManager mLanguageManager;

    private ImageProvider mCurrentProvider;

    /**
     * Providers are null until start stores them, so the provider picked during construction is
     * null.
     */
    private ImageProvider mRealTimeProvider;

    private ImageProvider mCaptureProvider;

    public TranslateMode(OcrServiceImpl ocrService, BaiduTranslateService translateService,
            LanguageManager languageManager, RxBus rxbus, CommonModeInfo commonModeInfo, Looper modeLooper) {
        this.mModeName = "translator";
        this.mLanguageManager = languageManager;

        mCommonModeInfo = commonModeInfo;
        // The arguments are positional and passed as given. The object is configured before both
        // states are created with it.
        mCommonModeInfo.initialize(
                AppUtil.getScreenWidth(AppUtil.getContext()),
                AppUtil.getScreenScanHeight(),
                R.dimen.action_bar_height,
                R.dimen.qrcode_tips_margin_top,
                R.drawable.bg_scan_framework_shopping_emui,
                -1000,
                false,
                AppUtil.getContext().getResources().getString(R.string.tips_translate_setence_scan_frame_new),
                true,
                false,
                false,
                true,
                true,
                R.string.mode_translator,
                R.drawable.translator_dr,
                "translator",
                2,
                false,
                false,
                true,
                false);

        // 构造状态机
        mTranslateStateCapture = new CaptureTranslateState(commonModeInfo, ocrService, translateService,
                languageManager, rxbus, modeLooper);
        mTranslateRealTime = new RealTimeTranslateState(commonModeInfo, ocrService, translateService,
                languageManager, rxbus, modeLooper);
        initTranslateState();
    }

    private void initTranslateState() {
        // 此时是拍照翻译状态
        if (TabUtil.getTranslateTypeId() == R.id.sentence_button) {
            mCurrentTranslateState = mTranslateStateCapture;
            mOldTranslateState = mTranslateRealTime;
            mCurrentProvider = mCaptureProvider;
            Log.d("Scan_TranslateMode", "initTranslateState: captureTranslate");
        } else {// 此时目前是实时翻译状态
            mCurrentTranslateState = mTranslateRealTime;
            mOldTranslateState = mTranslateStateCapture;
            mCurrentProvider = mRealTimeProvider;
            Log.d("Scan_TranslateMode", "initTranslateState: realTimeTranslate");
        }
    }

    /**
     * 切换翻译的状态
     */
    public void changeTranslateState(int viewId) {
        // Uses the same rule as initTranslateState, driven by the given view id. Nothing is
        // stopped or started here.
        if (viewId == R.id.sentence_button) {
            mCurrentTranslateState = mTranslateStateCapture;
            mOldTranslateState = mTranslateRealTime;
            mCurrentProvider = mCaptureProvider;
        } else {
            mCurrentTranslateState = mTranslateRealTime;
            mOldTranslateState = mTranslateStateCapture;
            mCurrentProvider = mRealTimeProvider;
        }
    }

    @Override
    public void start(AbstractImageProvider mRealTimeProvider, AbstractImageProvider mCaptureProvider) {
        this.mRealTimeProvider = mRealTimeProvider;
        this.mCaptureProvider = mCaptureProvider;
        // The inactive state is stopped before the active one starts.
        mOldTranslateState.stop();
        // realtime translate;
        if (TabUtil.getTranslateTypeId() == R.id.word_button) {
            mCurrentProvider = mRealTimeProvider;
            Log.d("Scan_TranslateMode", "start: mRealTimeProvider");
        } else {
            Log.d("Scan_TranslateMode", "start: mCaptureProvider");
            // captureTranslator;
            mCurrentProvider = mCaptureProvider;
        }
        mCurrentTranslateState.start(mCurrentProvider);
    }

    @Override
    public void startFlow() {
        // Stopping the old flow first keeps two flows from running after a switch.
        mOldTranslateState.stopFlow();
        mCurrentTranslateState.startFlow();
    }

    @Override
    public void stopFlow() {
        mCurrentTranslateState.stopFlow();
    }

    @Override
    public void stop() {
        mCurrentTranslateState.stop();
    }

    @Override
    public void scan(ImageProvider provider) {

    }

    @Override
    public void capture(Camera.PictureCallback captureCallback) {
        Point point = mCommonModeInfo.getScreenScanCenter();
        // The capture always aims at the screen scan center with the popup flag off.
        mCurrentTranslateState.capture(point, captureCallback, false);
    }

    /**
     * These setters and getters only forward to the language manager. The states read its values
     * when scanning and translating.
     */
    public void setOriginLang(int originLang) {
        mLanguageManager.setOriginLang(originLang);
    }

    public void setTargetLang(int targetLang) {
        mLanguageManager.setTargetLang(targetLang);
    }

    public int getOriginLang() {
        return mLanguageManager.getOriginLang();
    }

    public int getTargetLang() {
        return mLanguageManager.getTargetLang();
    }

    public int getDefaultOriginLang() {
        return mLanguageManager.getDefaultOriginLang();
    }

    public int getDefaultTargetLang() {
        return mLanguageManager.getDefaultTargetLang();
    }

    public void setOcrType(int ocrType) {
        mLanguageManager.setOcrType(ocrType);
    }
}

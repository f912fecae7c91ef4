/*
 * Drives the translate screen's controls: two tabs that switch between word mode and sentence
 * mode, and two language spinners with a swap button. A tab click runs switchToRealTimeState or
 * switchToCaptureState, which set view visibility and write tip and visibility settings into the
 * presenter's ModeInfo. It then animates the scan frame and reads the tip layout back from that
 * ModeInfo. The presenter is supplied through setPresenter and must exist before any tab click or
 * spinner selection, since most paths call it without a null check. A spinner change mutes that
 * spinner's accessibility events, and a main-thread handler turns them back on after a short
 * delay.
 */
package com.huawei.scanner.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.TranslateView;
import com.huawei.scanner.model.mode.ModeInfo;
import com.huawei.scanner.model.mode.translate.DictionaryTranslateResult;
import com.huawei.scanner.model.mode.translate.EmptyOcrResult;
import com.huawei.scanner.model.mode.translate.SentenceTranslateResult;
import com.huawei.scanner.model.mode.translate.TranslateMode;
import com.huawei.scanner.model.mode.translate.TranslateResult;
import com.huawei.scanner.presenter.TranslatePresenter;
import com.huawei.scanner.util.AnimationUtil;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.ReportToBigData;
import com.huawei.scanner.util.TabUtil;

import java.util.Map;

/**
 * 翻译界面
 *
 */
public class TranslatePage implements View.OnClickListener, TranslateView {
    /**
     * Opening bracket written before each pronunciation value in showDictionaryResult; the closing
     * "]" is appended there as a literal.
     */
    private static final String ROMAN_SYMBOL = "[";

    private static final String TAG = "Scan_TranslatePage";

    /**
     * Message code that MainHandler uses to turn origin-spinner speech back on; MSG_TARGET does
     * the same for the target spinner.
     */
    private static final int MSG_ORIGIN = 1;

    private static final int MSG_TARGET = 2;

    /**
     * Delay in milliseconds before a spinner's accessibility events are passed on again; each new
     * selection removes the pending message and restarts the wait.
     */
    private static final long NODELTIME = 150;

    private TranslatePresenter mTranslatePresenter;

    private RelativeLayout mSwitchLayout;
    private Spinner mOriginSpinner;
    private Spinner mTargetSpinner;
    private ArrayAdapter mOriginAdapter;
    private ArrayAdapter mTargetAdapter;
    private RelativeLayout mSwitchIcon;

    private TextView mTextViewCaptrue;
    private TextView mTextViewRealTime;

    private Activity mActivity;

    private SwitchModeAnimation mSwitchModeAnimation;
    private ScanFrameLayout mScanFrameLayout;
    private ImageView mFocusView;
    private TextView mTipTextView;

    /**
     * Set to 1 by switchToRealTimeState and 2 by switchToCaptureState, then handed to the
     * presenter on every tab click.
     */
    private int mOcrType;
    /**
     * Source text of the last result handled, so an identical result is skipped; hideResult, hide
     * and show clear it so the next result is handled even if it repeats.
     */
    private String mSourceString;

    /**
     * Tip top margin held by ModeInfo before the word tab first replaced it.
     */
    private Integer mSentenceTipsMarginTop;

    /**
     * Built on the activity's main looper, so the delayed re-enable messages run on the UI thread
     * along with the listeners that clear the flags.
     */
    private MainHandler mHandler;

    /**
     * 语音朗读开关，用于控制语种切换时的语音播报控制
     */
    private boolean mOriginNeedPronounce = true;
    /**
     * Cleared by each target selection or swap and set back to true only when MSG_TARGET is
     * handled.
     */
    private boolean mTargetNeedPronounce = true;

    /**
     * Stores the origin pick, which may push the target spinner off a clash, and reports it. It
     * then mutes origin accessibility events. Removing the pending message first keeps a burst of
     * selections muted until 150 ms after the last one.
     */
    private AdapterView.OnItemSelectedListener mOriginListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
            Logger.d(TAG, "origin item selected:" + position);
            setOriginLang(position);
            ReportToBigData.reportOrigintLang(position);
            mOriginNeedPronounce = false;
            mHandler.removeMessages(MSG_ORIGIN);
            mHandler.sendEmptyMessageDelayed(MSG_ORIGIN, NODELTIME);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * While mOriginNeedPronounce is false every event from the origin spinner is dropped, so a
     * selection change is not announced during the delay window.
     */
    private View.AccessibilityDelegate mOriginDelegate = new View.AccessibilityDelegate() {
        @Override
        public void sendAccessibilityEventUnchecked(View host,
            AccessibilityEvent event) {
            if (mOriginNeedPronounce) {
                super.sendAccessibilityEventUnchecked(host, event);
            }
        }
    };

    private View.AccessibilityDelegate mTargetDelegate = new View.AccessibilityDelegate() {
        @Override
        public void sendAccessibilityEventUnchecked(View host,
            AccessibilityEvent event) {
            if (mTargetNeedPronounce) {
                super.sendAccessibilityEventUnchecked(host, event);
            }
        }
    };

    /**
     * Mirror of the origin listener. If the new target equals the origin, setTargetLang moves the
     * origin spinner, and that change comes back through mOriginListener.
     */
    private AdapterView.OnItemSelectedListener mTargetListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
            Logger.d(TAG, "target item selected:" + position);

            setTargetLang(position);
            ReportToBigData.reportTargetLang(position);
            mTargetNeedPronounce = false;
            mHandler.removeMessages(MSG_TARGET);
            mHandler.sendEmptyMessageDelayed(MSG_TARGET, NODELTIME);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Both languages are read before either is written, so they cross. Example: origin 3 and
     * target 0 become origin 0 and target 3. Pending messages are removed and both flags cleared
     * before setSelection, so the swap is not announced; a selection that changes position fires
     * the item listeners, which store the value again and queue the re-enable message.
     */
    private View.OnClickListener mSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int targetLang = mTranslatePresenter.getOriginLang();
            int originLang = mTranslatePresenter.getTargetLang();
            mTranslatePresenter.setOriginLang(originLang);
            mTranslatePresenter.setTargetLang(targetLang);
            mHandler.removeMessages(MSG_ORIGIN);
            mHandler.removeMessages(MSG_TARGET);
            mOriginNeedPronounce = false;
            mTargetNeedPronounce = false;
            mOriginSpinner.setSelection(originLang);
            mTargetSpinner.setSelection(targetLang);
        }
    };

    /**
     * Views are found and wired here, but the presenter is not, so setPresenter has to be called
     * before the user can interact.
     */
    public TranslatePage(Activity activity) {
        Logger.d(TAG, "TranslatePage");
        mActivity = activity;
        mHandler = new MainHandler(activity.getMainLooper());
        initViews(activity);
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected returns early, so mode state, animation and
        // presenter calls are not repeated.
        if (v.isSelected()) {
            return;
        }

        resetSelected();
        switch (v.getId()) {
            case R.id.word_button:
                // The scan frame size in ModeInfo is updated before the state switch, so the
                // animation started below sees the translate dimensions.
                updateScanFrameScale();
                TabUtil.setTranslateTypeId(R.id.word_button);
                switchToRealTimeState();
                if (mTranslatePresenter != null) {
                    // Word mode subscribes to translate results; the sentence branch unsubscribes,
                    // so live results only arrive in word mode.
                    mTranslatePresenter.addTranslateResultListener();
                }
                break;
            case R.id.sentence_button:
                // Clearing the last source string lets the first result after returning to this
                // mode be shown even if it matches the earlier one.
                hideResult();
                TabUtil.setTranslateTypeId(R.id.sentence_button);
                switchToCaptureState();

                if (mTranslatePresenter != null) {
                    mTranslatePresenter.removeTranslateResultListener();
                }
                break;
            default:
                break;
        }
        // Order matters: the state switch has already written the tip text and margin into
        // ModeInfo, and updateTipLayout at the end applies them to the tip view.
        startSwitchModeAnimation();
        mTranslatePresenter.resume();
        mTranslatePresenter.setOcrType(mOcrType);
        updateTipLayout(mTranslatePresenter.getMode().getModeInfo());
    }

    private void resetSelected() {
        mTextViewRealTime.setSelected(false);
        mTextViewCaptrue.setSelected(false);
    }

    /**
     * Dimension resources are read as pixels and truncated to int before being stored as the scan
     * frame width, height and top margin.
     */
    private void updateScanFrameScale() {
        mTranslatePresenter.getMode().getModeInfo().updateScanFrameLayout(
            (int) AppUtil.getDimenPixel(R.dimen.translate_scan_rect_width),
            (int) AppUtil.getDimenPixel(R.dimen.translate_scan_rect_height),
            (int) AppUtil.getDimenPixel(R.dimen.translate_scan_rect_margin_top));
    }

    /**
     * Shows the language switcher at full alpha, hides the focus view and selects the sentence
     * tab. For a TranslateMode it sets ModeInfo flags for sentence mode and restores the tip
     * margin saved when word mode first replaced it. If word mode never ran, the margin is left as
     * it is.
     */
    @Override
    public void switchToCaptureState() {
        Logger.d(TAG, "switchToCaptureState: ");
        mTextViewCaptrue.setSelected(true);
        mTextViewRealTime.setSelected(false);
        mSwitchLayout.setVisibility(View.VISIBLE);
        mSwitchLayout.setAlpha(1f);
        mOcrType = 2;
        mTranslatePresenter.changeState(R.id.sentence_button);
        mFocusView.setVisibility(View.GONE);

        mTipTextView.setText(mActivity.getResources()
            .getString(R.string.tips_translate_setence_scan_frame_new));
        if (mTranslatePresenter.getMode() instanceof TranslateMode) {
            ModeInfo modeInfo = mTranslatePresenter.getMode().getModeInfo();
            modeInfo.setSwitchLayoutShow(true);
            modeInfo.setResultAreaShow(false);
            modeInfo.setFocusViewShow(false);
            modeInfo.setIsGalleryViewShow(true);
            modeInfo.setShutterButtonShow(true);
            if (mSentenceTipsMarginTop != null) {
                modeInfo.setTipsMarginTop(mSentenceTipsMarginTop);
            }
            modeInfo.setTipsText(mActivity.getResources()
                .getString(R.string.tips_translate_setence_scan_frame_new));
        }
    }

    /**
     * A null ModeInfo leaves the tip untouched. Otherwise only the top margin comes from ModeInfo,
     * and the other three margins are set to 0.
     */
    private void updateTipLayout(ModeInfo modeInfo) {
        if (modeInfo != null) {
            mTipTextView.setText(modeInfo.getTipText());
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams)mTipTextView.getLayoutParams();
            lp.setMargins(0, modeInfo.getTipsMarginTop(), 0, 0);
            mTipTextView.setLayoutParams(lp);
        }
    }

    /**
     * Hides the language switcher, shows the focus view and sets ModeInfo flags for word mode. The
     * current tip margin is saved only while the field is still null, so later word switches do
     * not replace the saved sentence margin with the word margin.
     */
    @Override
    public void switchToRealTimeState() {
        Logger.d(TAG, "switchToRealTimeState: ");
        mTextViewRealTime.setSelected(true);
        mTextViewCaptrue.setSelected(false);
        mOcrType = 1;
        mTranslatePresenter.changeState(R.id.word_button);
        mFocusView.setVisibility(View.VISIBLE);
        mSwitchLayout.setVisibility(View.GONE);
        mTipTextView.setText(mActivity.getResources()
            .getString(R.string.tips_translate_word_scan_frame));
        if (mTranslatePresenter.getMode() instanceof TranslateMode) {
            ModeInfo modeInfo = mTranslatePresenter.getMode().getModeInfo();
            modeInfo.setSwitchLayoutShow(false);
            modeInfo.setScanFrameShow(true);
            modeInfo.setResultAreaShow(true);
            modeInfo.setFocusViewShow(true);
            modeInfo.setIsGalleryViewShow(false);
            modeInfo.setShutterButtonShow(false);
            if (mSentenceTipsMarginTop == null) {
                mSentenceTipsMarginTop = modeInfo.getTipsMarginTop();
            }
            modeInfo.setTipsMarginTop(
                (int) AppUtil.getDimenPixel(R.dimen.word_translate_tips_margin_top));
            modeInfo.setTipsText(
                mActivity.getResources().getString(R.string.tips_translate_word_scan_frame));
        }
    }

    /**
     * Does nothing unless setSwitchModeAnimation has supplied an animation; the view list is
     * rebuilt first so it matches the tab just chosen.
     */
    private void startSwitchModeAnimation() {
        Logger.d(TAG, "startSwitchModeAnimation: ");
        addAnimationViews();
        if (mSwitchModeAnimation != null) {
            mSwitchModeAnimation.startAnimation(mTranslatePresenter.getMode().getModeInfo(),
                mTranslatePresenter.getMode().getModeInfo());
        }
    }

    /**
     * Earlier views are removed first so they do not pile up across clicks; the sentence tab
     * registers the scan frame with flags true,false and the word tab with false,true.
     */
    private void addAnimationViews() {
        if (mSwitchModeAnimation != null) {
            mSwitchModeAnimation.removeAnimationViews();
            if (TabUtil.getTranslateTypeId() == R.id.sentence_button) {
                SwitchModeAnimation.AnimationView animationView =
                    new SwitchModeAnimation.AnimationView(mScanFrameLayout, true, false);
                mSwitchModeAnimation.addAnimationViews(animationView);
            } else {
                SwitchModeAnimation.AnimationView animationView =
                    new SwitchModeAnimation.AnimationView(mScanFrameLayout, false, true);
                mSwitchModeAnimation.addAnimationViews(animationView);
            }
        }
    }

    private void findView(Activity activity) {
        mSwitchLayout = (RelativeLayout)activity.findViewById(R.id.language_switcher_layout);

        mTipTextView = (TextView)activity.findViewById(R.id.scan_frame_tips);

        mTextViewCaptrue = (TextView)activity.findViewById(R.id.sentence_button);
        mTextViewRealTime = (TextView)activity.findViewById(R.id.word_button);
        // In right-to-left layouts the two tab buttons swap background drawables.
        if (AppUtil.isLayoutDirectionRTL()) {
            mTextViewCaptrue.setBackgroundResource(R.drawable.btn_word_translation);
            mTextViewRealTime.setBackgroundResource(R.drawable.btn_sentence_translation);
        }

        // The switch icon and both spinners are looked up inside the switcher layout rather than
        // the whole activity.
        mSwitchIcon = (RelativeLayout)mSwitchLayout.findViewById(R.id.switch_icon);
        mOriginSpinner = (Spinner)mSwitchLayout.findViewById(R.id.source_spinner);
        mTargetSpinner = (Spinner)mSwitchLayout.findViewById(R.id.target_spinner);

        mScanFrameLayout = (ScanFrameLayout)activity.findViewById(R.id.scan_frame_layout);
        mFocusView = (ImageView)activity.findViewById(R.id.img_focus);
    }

    /**
     * The sentence tab starts selected. Each spinner gets its own adapter over the same language
     * array, so a spinner position is the language index shared with the presenter.
     */
    private void initViews(Activity activity) {
        findView(activity);
        mTextViewRealTime.setOnClickListener(this);
        mTextViewCaptrue.setOnClickListener(this);

        mTextViewCaptrue.setSelected(true);

        mOriginAdapter = new ArrayAdapter<>(
            activity, android.R.layout.simple_spinner_item, activity.getResources()
            .getStringArray(R.array.language));
        mTargetAdapter = new ArrayAdapter<>(
            activity, android.R.layout.simple_spinner_item, activity.getResources()
            .getStringArray(R.array.language));

        // The muting delegates are attached before the listeners, so the first selection is
        // already under their control.
        mOriginSpinner.setAccessibilityDelegate(mOriginDelegate);
        mTargetSpinner.setAccessibilityDelegate(mTargetDelegate);

        mOriginAdapter.setDropDownViewResource(R.layout.scanner_spinner_dropdown_item);
        mTargetAdapter.setDropDownViewResource(R.layout.scanner_spinner_dropdown_item);
        mOriginSpinner.setAdapter(mOriginAdapter);
        mTargetSpinner.setAdapter(mTargetAdapter);

        mOriginSpinner.setOnItemSelectedListener(mOriginListener);
        mTargetSpinner.setOnItemSelectedListener(mTargetListener);

        mSwitchIcon.setOnClickListener(mSwitchListener);
    }

    @Override
    public void setFirstPreview() {
    }

    /**
     * Results with a null or empty source string, and any EmptyOcrResult, are dropped before
     * dispatch.
     */
    @Override
    public void showResult(TranslateResult result) {
        if (result == null || result.getSourceString() == null || result.getSourceString()
            .isEmpty()) {
            return;
        }
        if (result instanceof EmptyOcrResult) {
            return;
        }
        doShowResult(result);
    }

    /**
     * Dispatches on the concrete result type; any other type is only logged.
     */
    private void doShowResult(TranslateResult result) {
        if (result instanceof DictionaryTranslateResult) {
            showDictionaryResult((DictionaryTranslateResult)result);
            Logger.d(TAG, "showDictionaryTranslateResult: " + result.getSourceString());
        } else if (result instanceof SentenceTranslateResult) {
            Logger.d(TAG, "showSentenceResult: " + result.getSourceString());
            showSentenceResult((SentenceTranslateResult)result);
        } else {
            Logger.d(TAG, "doShowResult: emptyJson or emptyOcr ");
        }
    }

    /**
     * Besides the source string, a sentence result needs a non-empty translated sentence.
     */
    private void showSentenceResult(SentenceTranslateResult result) {
        if (result == null
            || result.getSentence() == null || result.getSentence().isEmpty()
            || result.getSourceString() == null || result.getSourceString().isEmpty()) {
            return;
        }
        doShowSentenceResult(result);
    }

    /**
     * Only reporting happens here: the time elapsed since the activity's start time, and
     * report(4), once for each distinct source string.
     */
    private void doShowSentenceResult(SentenceTranslateResult result) {
        String newSourceString = result.getSourceString();
        if (newSourceString != null && newSourceString.equals(mSourceString)) {
            return;
        }
        mSourceString = newSourceString;
        ReportToBigData.reportTranslateTime(
            System.currentTimeMillis() - ((ScannerActivity)mActivity).getStartTime());
        ReportToBigData.report(4);
    }

    private void showDictionaryResult(final DictionaryTranslateResult result) {
        // Dictionary results are ignored while the sentence tab is active.
        if (TabUtil.getTranslateTypeId() == R.id.sentence_button) {
            Logger.d(TAG, "showDictionaryResult: return because of in setence mode");
            return;
        }
        if (result.getMeans() == null) {
            return;
        }

        Map<String, String> meanMap = result.getMeans();
        if (meanMap.keySet().size() == 0) {
            return;
        }

        // 判断如果此翻译结果与上一条翻译结果一样，不重新进行处理
        String newSourceString = result.getSourceString();
        if (newSourceString != null && newSourceString.equals(mSourceString)) {
            return;
        }
        mSourceString = newSourceString;

        // 获取翻译结果
        StringBuilder mean = new StringBuilder();
        for (String key : meanMap.keySet()) {
            if (!mean.toString().isEmpty()) {
                mean.append("\r\n");
            }
            if (!meanMap.get(key).isEmpty()) {
                mean.append(key).append(meanMap.get(key));
            }
        }

        // 若翻译结果不空，上报翻译本次结果和耗时
        if (!mean.toString().trim().isEmpty()) {
            ReportToBigData.report(4);
            ReportToBigData.reportTranslateTime(
                System.currentTimeMillis() - ((ScannerActivity)mActivity).getStartTime());
        }

        // 获取发音
        StringBuilder pronounce = new StringBuilder("");
        Map<String, String> pronounceMap = result.getPronunciation();
        if (pronounceMap.size() != 0) {
            for (String key : pronounceMap.keySet()) {
                if (pronounceMap.get(key).trim().isEmpty()) {
                    continue;
                }

                if (!pronounce.toString().isEmpty()) {
                    pronounce.append(" ");
                }
                if (key.equals("PronunEnglish")) {
                    pronounce.append(mActivity.getString(R.string.pronounce_English));
                } else if (key.equals("PronunAmerica")) {
                    pronounce.append(mActivity.getString(R.string.pronounce_America));
                }

                if (!pronounce.toString().trim().isEmpty()) {
                    pronounce.append(ROMAN_SYMBOL).append(pronounceMap.get(key)).append("]");
                }
            }
        }
    }

    @Override
    public void hideResult() {
        // Resetting the dedupe key is all hiding does here, so a repeated result is handled again
        // afterwards.
        mSourceString = null;
    }

    @Override
    public void hide() {
        // Same effect as hideResult: only the last source string is cleared.
        mSourceString = null;
    }

    @Override
    public void setPresenter(TranslatePresenter translatePresenter) {
        mTranslatePresenter = translatePresenter;
    }

    /**
     * Pending re-enable messages are dropped before the spinners are moved; the selection
     * listeners then store the languages in the presenter.
     */
    @Override
    public void initView(int originLang, int targetLang) {
        mHandler.removeMessages(MSG_ORIGIN);
        mHandler.removeMessages(MSG_TARGET);
        mOriginSpinner.setSelection(originLang);
        mTargetSpinner.setSelection(targetLang);
    }

    @Override
    public void setSwitchModeAnimation(SwitchModeAnimation switchModeAnimation) {
        this.mSwitchModeAnimation = switchModeAnimation;
    }

    /**
     * Returns to the sentence tab in TabUtil and the caption view, sets OCR type 2 and updates the
     * ModeInfo flags. It does not call switchToCaptureState, so the focus view, switcher and tip
     * text are left untouched.
     */
    @Override
    public void reset() {
        resetSelected();
        TabUtil.setTranslateTypeId(R.id.sentence_button);
        if (mTextViewCaptrue != null) {
            mTextViewCaptrue.setSelected(true);
        }

        if (mTranslatePresenter != null) {
            mTranslatePresenter.setOcrType(2);
            if (mTranslatePresenter.getMode() instanceof TranslateMode) {
                mTranslatePresenter.getMode().getModeInfo().setSwitchLayoutShow(true);
                mTranslatePresenter.getMode().getModeInfo().setScanFrameShow(true);
                Logger.d(TAG, "resetMode: ");
            }
        }
    }

    @Override
    public void show() {
        // Showing the page only clears the last source string, so the next result is not treated
        // as a duplicate.
        hideResult();
    }

    public void setIsSwitchLayoutShow(boolean isShow) {
        // AnimationUtil decides how the switcher layout appears or disappears for the given flag.
        AnimationUtil.showView(mSwitchLayout, isShow);
    }

    /**
     * Sets the alpha directly; switchToCaptureState puts it back to 1.
     */
    public void setAlphaForSwitchLayout(float alpha) {
        mSwitchLayout.setAlpha(alpha);
    }

    /**
     * Stores the origin. If it now equals the target, the target spinner moves to index 0, or to 1
     * when the clash is at 0. Example: origin 0 and target 0 move the target to 1, and
     * mTargetListener stores that value.
     */
    private void setOriginLang(int lang) {
        mTranslatePresenter.setOriginLang(lang);
        int targetLang = mTranslatePresenter.getTargetLang();
        if (lang == targetLang) {
            if (lang == 0) {
                mTargetSpinner.setSelection(1);
            } else {
                mTargetSpinner.setSelection(0);
            }
        }
    }

    /**
     * Same clash rule applied to the origin spinner. Example: target 4 and origin 4 move the
     * origin to 0.
     */
    private void setTargetLang(int lang) {
        mTranslatePresenter.setTargetLang(lang);
        int originLang = mTranslatePresenter.getOriginLang();
        if (lang == originLang) {
            if (lang == 0) {
                mOriginSpinner.setSelection(1);
            } else {
                mOriginSpinner.setSelection(0);
            }
        }
    }

    /**
     * Origin is set before target, so when both defaults are equal the second call moves the
     * origin spinner off the clash.
     */
    @Override
    public void resetLang() {
        setOriginLang(mTranslatePresenter.getDefaultOriginLang());
        setTargetLang(mTranslatePresenter.getDefaultTargetLang());
    }

    /**
     * Only re-enables spinner speech. Unknown message codes are ignored, and the flags are never
     * cleared here.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ORIGIN:
                    mOriginNeedPronounce = true;
                    break;
                case MSG_TARGET:
                    mTargetNeedPronounce = true;
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Builds the scanner's top bar: a back button, a more button that opens a popup menu, a
 * mode-specific function tip line, and an arrow with a bubble tip pointing at the more button.
 * Callers set the current mode with setMode and then call refreshTips or showTopTip. showTopTip
 * asks TopTipShowController whether the bubble may appear, shows it, and starts an auto-dismiss
 * timer that later hides it through dismissShareSaveTip. The bubble and the function tip line are
 * kept apart: showing the bubble hides the function tips, and in qr_code mode hiding the bubble
 * brings them back. Clicks, tip shows and dismissals are reported as JSON events or through
 * ShortcutTipReporter.
 */
package com.huawei.scanner.mode.main.toplib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.base.log.Logger;
import app.accessibility.ClassNameDelegate;
import com.huawei.bottomtabs.util.BottomTabBarUtils;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.placeholder.ScannerTopTipPlaceholder;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.calorie3.KirinCalorieManager;
import com.huawei.scanner.calorie.menu.MenuInitializer;
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.navigation.bar.NotchSupportUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;
import com.huawei.scanner.hivisioncommon.util.ViewDelayShower;
import com.huawei.scanner.imaging.AnimationUtil;
import com.huawei.scanner.mode.main.ShareTipState;
import com.huawei.scanner.mode.translate.TranslateStateReporter;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.parameter.ParametersHolderKt;

public class TopTipFragment extends Fragment {
    private static final String TAG = "TopLibFragment";

    /**
     * Default mode value. Because it is non-empty text, refreshFunctionTips treats it as a mode
     * and makes the tip views visible, while refreshModeTip falls to its default branch and leaves
     * their text unchanged.
     */
    private static final String EMPTY = "empty";

    /**
     * Decides, per mode, whether the bubble may be shown or dismissed, and owns the auto-dismiss
     * timer that onDestroy cancels.
     */
    private final TopTipShowController showController =
            KoinJavaComponent.get(TopTipShowController.class);

    private final ShortcutTipReporter shortcutTipReporter =
            KoinJavaComponent.get(ShortcutTipReporter.class);

    private final BottomTabBarUtils bottomTabBarUtils = KoinJavaComponent.get(BottomTabBarUtils.class);

    /** Image more menu */
    private RelativeLayout moreImageLayout;

    /**
     * Top action bar row; layoutTipViews gives it side margins from the column margin and a top
     * margin equal to the notch height.
     */
    private RelativeLayout topActionBarLayout;

    private ScannerTopTipPlaceholder topTipPlaceholder;

    /** Upper tip layout */
    private View upArrowTipLayout;

    /** Upper tip Text */
    private TextView upArrowTipText;

    /** 上角标 */
    private View upArrow;

    private TextView modeNameText;

    private TextView functionTipText;

    /** 主扫描界面，更多按钮 PopupMenu */
    private PopupMenu mainMenu;

    private Activity activity;

    private Context context;

    /**
     * Current scan mode name and the key for every tip decision and report in this class; it
     * changes only through setMode.
     */
    private String mode = EMPTY;

    private MainView shareSaveData;

    /**
     * Column margin in pixels. onCreateView computes it before layoutTipViews reads it.
     */
    private int margin;

    private final TranslateStateReporter translateStateReporter =
            KoinJavaComponent.get(TranslateStateReporter.class);

    /**
     * Reports the settings click with the last mode name, the split-screen flag under the key
     * "fold" and the translate split state. A JSON failure is only logged, so the menu still opens
     * afterwards.
     */
    private View.OnClickListener moreImageClickListener = view -> {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scanMode", ModeNameManager.getLastModeName());
            jsonObject.put("fold",
                    BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
            jsonObject.put("split",
                    translateStateReporter.getSplitState());
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                    ReportEventId.CLICK_MAIN_PAGE_SETTINGS.getCode(), jsonObject);
        } catch (JSONException exception) {
            Logger.logInfo(TAG, "onClick JSONException");
        }
        // The menu exists only after refreshMainMenu has run. It is shown only while the activity
        // is attached and not finishing, and the bubble is dismissed with source 0 either way.
        if (mainMenu != null) {
            // In compat mode the menu is aligned to the end edge of its anchor.
            if (bottomTabBarUtils.shouldUseCompatMode()) {
                mainMenu.setGravity(Gravity.END);
            }
            if (activity != null && !activity.isFinishing()) {
                mainMenu.show();
            }
        }
        dismissShareSaveTip(0);
    };

    /**
     * Returns true, so every event on the arrow is consumed. Only ACTION_UP dismisses the bubble,
     * with source 1.
     */
    private View.OnTouchListener moreImageTouchListener = (view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismissShareSaveTip(1);
        }
        return true;
    };

    /**
     * Uses views looked up in onCreateView, so it must run after those findViewById calls.
     */
    private void bindClickListeners() {
        moreImageLayout.setOnClickListener(moreImageClickListener);
        upArrow.setOnTouchListener(moreImageTouchListener);
    }

    /**
     * Reached only on non-Honor products, because onCreateView hides the back layout otherwise. It
     * sends the back key first and then reports the click.
     */
    private void onBackClicked(View view) {
        TopLibSendKeyBack.INSTANCE.sendKeyCodeBack(getActivity());
        shortcutTipReporter.reportTopLeftBackClick(getActivity());
    }

    /**
     * Callback for the timer started in showTopTip; it dismisses the bubble with source 9.
     */
    private Unit onTipTimeout() {
        dismissShareSaveTip(9);
        return null;
    }

    private void showCalorieTip() {
        // Uses the volume-aware calorie tip when KirinCalorieManager reports the feature as
        // user-enabled, and the plain calorie tip otherwise.
        setTipText(KirinCalorieManager.getInstance().isUserEnabled()
                ? R.string.calorie_identify_volume_tip : R.string.calorie_identify_tip);
    }

    /**
     * Shows and fills the tip views only when asked to and the mode is non-empty. For example,
     * (true, "text") makes them visible with text_tip, while (true, "") or (false, anything) hides
     * them.
     */
    private void refreshFunctionTips(boolean isShowTip, String curMode) {
        Logger.logInfo(TAG, "refreshFunctionTips: isShow is " + isShowTip + ", modeName is "
                + curMode);
        if (isShowTip && !TextUtils.isEmpty(curMode)) {
            setTipsVisibility(View.VISIBLE);
            refreshModeTip(curMode);
        } else {
            setTipsVisibility(View.GONE);
        }
    }

    private void showObjectTip() {
        // Devices with the preset flag get object_tip_1; all others get the oversea text.
        if (DeviceConfig.isOptbPreset()) {
            setTipText(R.string.object_tip_1);
        } else {
            setTipText(R.string.oversea_object_tip);
        }
    }

    /**
     * Single place where the bubble is shown or hidden. It returns without changes if any arrow
     * view is missing, for example before onCreateView has run.
     */
    private void refreshShareSaveTips(boolean isShowTip, String curMode, String realTimeTip) {
        Logger.logInfo(TAG, "refreshShareSaveTips: isShow is " + isShowTip + ", modeName is "
                + curMode);
        if (upArrow == null || upArrowTipLayout == null || upArrowTipText == null) {
            Logger.logInfo(TAG, "mUpArrow: " + upArrow + "; mUpArrowTip:"
                    + upArrowTipLayout + "; mUpTipText: " + upArrowTipText);
            return;
        }
        // Hides the function tip line first so it never appears together with the bubble.
        if (isShowTip) {
            refreshFunctionTips(false, curMode);
        }
        if (isShowTip && !TextUtils.isEmpty(curMode)) {
            // Text supplied by the caller wins over the per-mode string resource.
            if (!TextUtils.isEmpty(realTimeTip)) {
                refreshUpTipText(realTimeTip, curMode);
            } else {
                showShareSaveTipForMode(curMode);
            }
        }
        // Called on both show and hide, but it only acts when hiding.
        updateCalorieShareTip(isShowTip, curMode);
        // 二维码模式下，若气泡隐藏，需要设置文本
        if ("qr_code".equals(curMode)) {
            refreshFunctionTips(!isShowTip, curMode);
        }
        // Arrow and bubble visibility follow isShowTip last, after all the texts are set.
        AnimationUtil.setViewVisibility(upArrow, isShowTip, false);
        AnimationUtil.showView(upArrowTipLayout, isShowTip);
    }

    private void refreshModeTip(String modeName) {
        // Modes not listed here keep their previous tip text. ar_translator hides the tip views
        // instead of setting text, and word_extract continues into default, which only breaks.
        switch (modeName) {
            case "text":
                setTipText(R.string.text_tip);
                break;
            case "normal":
                showObjectTip();
                break;
            case "qr_code":
                // qr_code is the only mode that also fills the mode name line.
                if (DeviceConfig.isOptbPreset()) {
                    setTipTexts(R.string.mode_qrcode, R.string.code_scan_for_object_tip_update);
                } else {
                    setTipTexts(R.string.mode_qrcode, R.string.code_scan_for_object_tip);
                }
                break;
            case "ar_translator":
                setTipsVisibility(View.GONE);
                break;
            case "shopping":
                setTipText(R.string.shopping_tip);
                break;
            case "calorie":
                showCalorieTip();
                break;
            case "preview_translator":
                if (DeviceConfig.isOptbPreset()) {
                    setTipText(R.string.translate_preview_tip);
                } else {
                    setTipText(R.string.translate_preview_tip_oversea);
                }
                break;
            case "doc_scan":
                setTipText(R.string.document_scanning_tips);
                break;
            case "paper_restore":
                setTipText(R.string.paper_restore_tips);
                break;
            case "excel_extract":
                setTipText(R.string.sheet_scanning_tips);
                break;
            case "word_extract":
                setTipText(R.string.word_scanning_tips);
            default:
                break;
        }
    }

    private void setTipText(int tipTextRes) {
        // Passing -1 makes setTipTexts clear the mode name line.
        setTipTexts(-1, tipTextRes);
    }

    private void setTipTexts(int modeNameRes, int tipTextRes) {
        // The tip text is always replaced and shown through ViewDelayShower. The mode name is
        // shown only for a positive resource id; otherwise it is emptied and its visibility is
        // left as it was.
        functionTipText.setText(BaseAppUtil.getAppContext().getString(tipTextRes));
        ViewDelayShower.INSTANCE.showView(functionTipText);

        if (modeNameRes > 0) {
            modeNameText.setText(BaseAppUtil.getAppContext().getString(modeNameRes));
            ViewDelayShower.INSTANCE.showView(modeNameText);
        } else {
            modeNameText.setText("");
        }
    }

    private void refreshUpTipTextRes(int tipText, String modeName) {
        String tipTextString = BaseAppUtil.getAppContext().getString(tipText);
        refreshUpTipText(tipTextString, modeName);
    }

    private void refreshUpTipText(String tipText, String modeName) {
        // The bubble text is set before reporting, so a JSON failure only logs. The TIP_SHOW event
        // carries the mode name and a fixed description string.
        upArrowTipText.setText(tipText);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scanMode", modeName);
            jsonObject.put("text", "You can save and share things you identify.");
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                    ReportEventId.TIP_SHOW.getCode(), jsonObject);
        } catch (JSONException exception) {
            Logger.logInfo(TAG, "refreshUpTipTextString JSONException");
        }
    }

    private void showShareSaveTipForMode(String modeName) {
        // Only calorie, normal and ar_translator have a default bubble text. Any other mode keeps
        // whatever text the bubble already had.
        switch (modeName) {
            case "calorie":
            case "normal":
                refreshUpTipTextRes(R.string.identify_result_share_save_tip, modeName);
                break;
            case "ar_translator":
                refreshUpTipTextRes(R.string.trans_tips_share_save, modeName);
                break;
            default:
                break;
        }
    }

    private void updateCalorieShareTip(boolean isShowTip, String curMode) {
        // Clears the shared ShareTipState flag when the bubble is hidden in calorie or normal
        // mode; nothing here ever sets it back to true.
        if (!isShowTip
                && (TextUtils.equals("calorie", curMode)
                || TextUtils.equals("normal", curMode))) {
            ShareTipState.setTipVisible(false);
            Logger.logInfo(TAG, "setCalorieShowingShareSaveTip false");
        }
    }

    private void layoutTipViews(RelativeLayout topActionBarLayout) {
        // Relies on the activity set in onAttach. The top bar gets the column margin on both sides
        // and the notch height as its top margin.
        int sliderNotchHeight = NotchSupportUtil.getNotchSize(activity);
        if (topActionBarLayout != null) {
            if (topActionBarLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) topActionBarLayout.getLayoutParams();
                layoutParams.setMargins(margin, sliderNotchHeight, margin, 0);
                topActionBarLayout.setLayoutParams(layoutParams);
            }
        }

        // The cast happens before the division, so fractional sizes are truncated and odd pixel
        // counts round down. For example, 49.5px becomes 49, and 49 / 2 gives 24.
        int moreImageMargin =
                (int) activity.getResources().getDimension(R.dimen.ui_24_dp) / 2;
        int upArrowMarginRight =
                (int) activity.getResources().getDimension(R.dimen.tips_arrow_width) / 2;
        // Places the arrow's center over the middle of a ui_24_dp-wide area that begins at the
        // column margin. For example, margin 24, icon half 24 and arrow half 10 give an arrow end
        // margin of 38.
        BaseAppUtil.setRelativeMarginEnd(upArrow,
                margin + moreImageMargin - upArrowMarginRight);
        // The bubble sits a further ui_16_dp toward the end edge. For example, 38 - 32 gives 6.
        BaseAppUtil.setRelativeMarginEnd(upArrowTipLayout,
                margin
                        + moreImageMargin
                        - upArrowMarginRight
                        - (int) activity.getResources().getDimension(R.dimen.ui_16_dp));
    }

    public void hideTopActionBar() {
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        topActionBarLayout.setVisibility(View.INVISIBLE);
    }

    public void dismissMainMenu() {
        if (mainMenu != null) {
            mainMenu.dismiss();
        }
    }

    public void dismissShareSaveTip(int hideSource) {
        Logger.logInfo(TAG, "dismissShareSaveTip eventSource:" + hideSource);
        // Acts only while the arrow is visible and the controller allows a dismiss for this mode
        // and source; it then reports the dismiss and hides the bubble. Sources passed in this
        // class are 0 for a menu click, 1 for an arrow touch-up and 9 for a timeout.
        if (upArrow != null && upArrow.getVisibility() == View.VISIBLE) {
            if (showController.isModeTipAllowed(mode, hideSource)) {
                shortcutTipReporter.reportDismissTip(mode, hideSource);
                refreshShareSaveTips(false, mode, null);
            }
        }
    }

    public void refreshMainMenu(List<MenuItem2> menuItemsList) {
        Logger.logInfo(TAG, "refreshMainMenu");
        // Replaces any earlier menu. It needs the context from onAttach and moreImageLayout from
        // onCreateView.
        MenuInitializer menuInitializer = KoinJavaComponent.get(MenuInitializer.class);
        mainMenu = menuInitializer.createPopupMenu(context, moreImageLayout, menuItemsList);
    }

    public void setTipsVisibility(int visibility) {
        // Changes the placeholder as well as both text views, so they always share one visibility.
        topTipPlaceholder.setVisibility(visibility);
        modeNameText.setVisibility(visibility);
        functionTipText.setVisibility(visibility);
    }

    public void setMode(String mode) {
        // Refreshes no views; refreshTips or showTopTip must follow for the change to show.
        this.mode = mode;
    }

    public void setShareSaveData(MainView shareSaveData) {
        this.shareSaveData =  shareSaveData;
    }
    public void refreshTips(boolean onUp) {
        // In qr_code mode a visible bubble keeps the function tips hidden. In every other case
        // onUp alone decides.
        if ("qr_code".equals(mode)
                && upArrowTipLayout != null
                && upArrowTipLayout.getVisibility()
                == View.VISIBLE) {
            refreshFunctionTips(false, mode);
        } else {
            refreshFunctionTips(onUp, mode);
        }
    }

    public void showTopActionBar() {
        topActionBarLayout.setVisibility(View.VISIBLE);
    }

    public void showTopTip(String text) {
        Logger.logInfo(TAG, "showTopTip");
        // When the controller refuses, nothing is shown and no timer starts. A null or empty text
        // falls back to the per-mode bubble string.
        if (!showController.shouldShowTopTip(mode)) {
            return;
        }
        refreshShareSaveTips(true, mode, text);
        showController.startAutoDismissTimer(mode,
                this::onTipTimeout);
        shortcutTipReporter.reportAddShortcutTipShown(mode);
    }

    @Override
    public void onAttach(Context context) {
        Logger.logInfo(TAG, "onAttach");
        super.onAttach(context);
        // A non-Activity context leaves context and activity null. The menu show is guarded
        // against that, and onCreateView then skips applyEndMargin.
        if (context == null || !(context instanceof Activity)) {
            Logger.logError(TAG, "onAttach context invalid");
            return;
        }
        this.context = context;
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreateView");
        View rootView =
                layoutInflater.inflate(R.layout.setting_about_icon, container, false);
        if (activity != null) {
            bottomTabBarUtils.applyEndMargin(activity, rootView, FrameLayout.LayoutParams.class);
        }
        moreImageLayout = rootView.findViewById(R.id.more_image_layout);
        upArrow = rootView.findViewById(R.id.up_arrow);
        upArrowTipLayout = rootView.findViewById(R.id.share_save_tip_layout_title);
        upArrowTipText = rootView.findViewById(R.id.up_arrow_tips);

        topTipPlaceholder = rootView.findViewById(R.id.scannerTopTipPlaceholder);
        modeNameText = rootView.findViewById(R.id.text_mode_name);
        functionTipText = rootView.findViewById(R.id.mode_function_tops);

        View backLayout = rootView.findViewById(R.id.back_layout);
        // Honor products hide the back button; all other products wire it to onBackClicked.
        if (ProductUtils.isHonorProduct()) {
            backLayout.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.back_layout).setOnClickListener(this::onBackClicked);
        }

        bindClickListeners();
        // Must be set before layoutTipViews runs below.
        margin = ScreenUtil.getColumnMargin(0, BaseAppUtil.getAppContext());

        // Makes accessibility services announce the more button with Button's class name.
        moreImageLayout.setAccessibilityDelegate(
                KoinJavaComponent.get(ClassNameDelegate.class, null, () -> ParametersHolderKt.parametersOf(
                        Button.class.getName())));

        topActionBarLayout = rootView.findViewById(R.id.top_actionbar_layout);
        layoutTipViews(topActionBarLayout);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-dismiss timer started in showTopTip.
        showController.cancelAutoDismiss();
    }

}

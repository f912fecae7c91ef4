/*
 * Keeps process-wide flags recording whether various share/save and translate tips have been
 * shown, plus whether a tip is pending or currently visible. The persisted flags are read from
 * preferences once, when the class is first used, and afterwards served from the volatile fields.
 * The setters write a preference only when a flag goes from false to true, while pending and
 * visible state lives only in memory and starts false each process. showFunctionModeTipsIfNeeded
 * ties the visible flag to posting the show-tips event on the bus.
 */
package com.huawei.scanner.mode.main;

import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.hivisioncommon.settings.RxEventBus;

public class ShareTipState {

    private static volatile boolean calorieShareSaveTipShown;

    private static volatile boolean arTranslateShareSaveTipShown;

    private static volatile boolean resultShareSaveTipShown;

    /**
     * Never persisted; reset to false on class load alongside tipVisible.
     */
    private static volatile boolean tipPending;

    private static volatile boolean tipVisible;

    private static volatile boolean multiScreenTranslateTipShown;

    static {
        PreferenceUtil.readBooleanOrDefault("showed_shopping_tip", false);
        PreferenceUtil.readBooleanOrDefault("showed_normal_tip", false);
        if (DeviceConfig.isOptbPreset()) {
            PreferenceUtil.readBooleanOrDefault("showed_translate_tip", false);
        }
        PreferenceUtil.readBooleanOrDefault("showed_ar_normal_share_save_tip", false);
        // Each persisted flag falls back to false when its key has not been written yet.
        calorieShareSaveTipShown = PreferenceUtil.readBooleanOrDefault("showed_calorie_share_save_tip", false);
        tipVisible = false;
        tipPending = false;
        arTranslateShareSaveTipShown = PreferenceUtil.readBooleanOrDefault("showed_ar_translate_share_save_tip", false);
        multiScreenTranslateTipShown =
            PreferenceUtil.readBooleanOrDefault("has_shown_multi_screen_translate_tip", false);
        resultShareSaveTipShown = PreferenceUtil.readBooleanOrDefault("showed_result_share_save_tip", false);
    }

    public static boolean isMultiScreenTranslateTipShown() {
        return multiScreenTranslateTipShown;
    }

    public static boolean isArTranslateShareSaveTipShown() {
        return arTranslateShareSaveTipShown;
    }

    public static boolean isCalorieShareSaveTipShown() {
        return calorieShareSaveTipShown;
    }

    public static boolean isResultShareSaveTipShown() {
        return resultShareSaveTipShown;
    }

    public static boolean isTipPending() {
        return tipPending;
    }

    public static boolean isTipVisible() {
        return tipVisible;
    }

    public static void setArTranslateShareSaveTipShown(boolean hasShown) {
        // Writes only on the false-to-true change, so repeat calls skip the preference write.
        // Passing false clears the field but leaves the stored flag true, so the next process
        // start reads true again.
        if (hasShown && !arTranslateShareSaveTipShown) {
            PreferenceUtil.writeBooleanFlag("showed_ar_translate_share_save_tip", true);
        }
        arTranslateShareSaveTipShown = hasShown;
    }

    public static void setCalorieShareSaveTipShown(boolean hasShown) {
        if (hasShown && !calorieShareSaveTipShown) {
            PreferenceUtil.writeBooleanFlag("showed_calorie_share_save_tip", true);
        }
        calorieShareSaveTipShown = hasShown;
    }

    public static void setResultShareSaveTipShown(boolean hasShown) {
        if (hasShown && !resultShareSaveTipShown) {
            PreferenceUtil.writeBooleanFlag("showed_result_share_save_tip", true);
        }
        resultShareSaveTipShown = hasShown;
    }

    public static void setTipPending(boolean hasPending) {
        tipPending = hasPending;
    }

    public static void setTipVisible(boolean hasVisible) {
        tipVisible = hasVisible;
    }

    /**
     * Unlike the setters, this only ever moves the flag to true and returns early once set, so the
     * preference is written at most once per process.
     */
    public static void markMultiScreenTranslateTipShown() {
        if (multiScreenTranslateTipShown) {
            return;
        }
        PreferenceUtil.writeBooleanFlag("has_shown_multi_screen_translate_tip", true);
        multiScreenTranslateTipShown = true;
    }

    /**
     * Posts the show-tips event only while no tip is marked visible; the visible flag itself is
     * not changed here, so whoever shows the tip has to call setTipVisible.
     */
    public static void showFunctionModeTipsIfNeeded(RxEventBus bus) {
        if (!isTipVisible()) {
            bus.post("FUNCTION_MODE_SHOW_TIPS");
        }
    }
}

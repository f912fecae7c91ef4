/*
 * Static helpers that read and write app preference flags through PreferenceUtil, plus two
 * switches read from Settings.Global. The Context arguments of the generic getters and setters are
 * ignored, because PreferenceUtil is addressed only by key. Guide flags default to true, meaning
 * the guide should still show, and are cleared to false by the matching update method.
 * isShouldShowSaveAndShareGuide chains these flags so that the save-and-share guide can appear
 * only after a scroll-translate guide flag has been cleared. Every setter returns true, so each
 * "isSuccessful" log line prints true.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.content.Context;
import android.provider.Settings;

import com.huawei.base.log.Logger;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;

public class PreferenceUtils {
    private static final String GET_PREFERENCE_NULL = "got sharedPreferences is null";
    private static final String TAG = "PreferenceUtils";

    private PreferenceUtils() {
    }

    /**
     * Returns defaultValue when the key has no stored value.
     */
    public static boolean getBooleanPrefValue(Context context, String key, boolean defaultValue) {
        return PreferenceUtil.readBooleanOrDefault(key, defaultValue);
    }

    /**
     * Returns 0 when the key has no stored value; context is not used.
     */
    public static int getIntPrefValue(Context context, String key) {
        return PreferenceUtil.readInt(key, 0);
    }

    /**
     * Returns 0L when the key has no stored value; context is not used.
     */
    public static long getLongPrefValue(Context context, String key) {
        return PreferenceUtil.readLong(key, 0L);
    }

    /**
     * Returns the empty string when the key has no stored value; context is not used.
     */
    public static String getStringPrefValue(Context context, String key) {
        return PreferenceUtil.readString(key, "");
    }

    /**
     * A missing setting (null) counts as on, any integer other than 0 counts as on, and a
     * non-integer counts as off. For example, null gives true, "1" gives true, "0" gives false,
     * and "yes" gives false after a flow log line.
     */
    public static boolean isHiTouchSwitchOn(Context context) {
        String switchValue = Settings.Global.getString(context.getContentResolver(), "hitouch_enabled");
        if (switchValue != null) {
            try {
                if (Integer.parseInt(switchValue) == 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                Logger.flowCheck(TAG, "NumberFormatException: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    public static boolean isPersonalizeSwitchOn() {
        return getBooleanPrefValue(HiTouchEnvironmentUtil.getAppContext(), "personalize_state", false);
    }

    public static boolean isResourceUpdateOn(Context context) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing setting,
        // "1" or "yes" all give false.
        return Boolean.parseBoolean(Settings.Global.getString(context.getContentResolver(), "hitouch_user_agree_resource_update"));
    }

    /**
     * The stored flag stays true until updateSaveAndShareGuideTipsState writes false, so this
     * returns false before that call and true after it.
     */
    public static boolean isSaveAndShareGuideHasShow() {
        return !getBooleanPrefValue(HiTouchEnvironmentUtil.getAppContext(), "translate_guide_state", true);
    }

    /**
     * Stays true until updateScrollTranslateContinueGuideTipsState writes false.
     */
    public static boolean isShouldShowContinueScrollTranslateGuide() {
        return getBooleanPrefValue(HiTouchEnvironmentUtil.getAppContext(), "scroll_translate_first_success", true);
    }

    /**
     * isContinueScroll picks which scroll-translate guide must be dismissed before this guide
     * appears.
     */
    public static boolean isShouldShowSaveAndShareGuide(boolean isContinueScroll) {
        // For example, if the continue-scroll flag is still true, the result is false whatever
        // translate_guide_state holds. Once that flag is cleared, the result follows
        // translate_guide_state, whose default is true.
        if (isContinueScroll) {
            return !isShouldShowContinueScrollTranslateGuide() && getBooleanPrefValue(HiTouchEnvironmentUtil.getAppContext(), "translate_guide_state", true);
        }
        return !isShouldShowScrollTranslateGuide() && getBooleanPrefValue(HiTouchEnvironmentUtil.getAppContext(), "translate_guide_state", true);
    }

    /**
     * Stays true until updateScrollTranslateGuideTipsState writes false.
     */
    public static boolean isShouldShowScrollTranslateGuide() {
        return getBooleanPrefValue(HiTouchEnvironmentUtil.getAppContext(), "scroll_translate_guide_tips", true);
    }

    /**
     * Defaults to false, so consent is reported only after updateUserAgreeImprovementPlan(true)
     * has stored it.
     */
    public static boolean isUserAgreeImprovementPlan() {
        return getBooleanPrefValue(HiTouchEnvironmentUtil.getAppContext(), "hitouch_improvement", false);
    }

    /**
     * PreferenceUtil.writeInt returns nothing here, so the true result does not reflect whether
     * the write succeeded.
     */
    public static boolean setIntPrefValue(Context context, String key, int value) {
        PreferenceUtil.writeInt(key, value);
        return true;
    }

    public static boolean setLongPrefValue(Context context, String key, long value) {
        PreferenceUtil.writeLong(key, value);
        return true;
    }

    public static boolean setPrefValue(Context context, String key, String value) {
        PreferenceUtil.writeString(key, value);
        return true;
    }

    public static boolean setPreferenceBooleanValue(Context context, String key, boolean value) {
        PreferenceUtil.writeBooleanFlag(key, value);
        return true;
    }

    /**
     * isOn must be non-null; unboxing a null Boolean throws NullPointerException.
     */
    public static void updatePersonalAdState(Boolean isOn) {
        boolean isSuccessful = setPreferenceBooleanValue(HiTouchEnvironmentUtil.getAppContext(), "personalize_ad_state", isOn.booleanValue());
        Logger.logInfo(TAG, "updatePersonalRecommendationState status: " + isOn);
        Logger.logInfo(TAG, "updatePersonalAdState isSuccessful: " + isSuccessful);
    }

    public static void updatePersonalRecommendationState(Boolean isOn) {
        boolean isSuccessful = setPreferenceBooleanValue(HiTouchEnvironmentUtil.getAppContext(), "personalize_recommendation_state", isOn.booleanValue());
        Logger.logInfo(TAG, "updatePersonalRecommendationState status: " + isOn);
        Logger.logInfo(TAG, "updatePersonalRecommendationState isSuccessful: " + isSuccessful);
    }

    public static void updatePushNotificationState(Boolean isOn) {
        boolean isSuccessful = setPreferenceBooleanValue(HiTouchEnvironmentUtil.getAppContext(), "push_checkbox_status", isOn.booleanValue());
        Logger.logInfo(TAG, "updatePushNotificationSwitchStatus status: " + isOn);
        Logger.logInfo(TAG, "updatePushNotificationSwitchStatus isSuccessful: " + isSuccessful);
    }

    public static void updateSaveAndShareGuideTipsState() {
        // Writing false makes isSaveAndShareGuideHasShow return true and
        // isShouldShowSaveAndShareGuide return false from then on.
        Logger.logInfo(TAG, "updateSaveAndShareGuideTipsState isSuccessful: " + setPreferenceBooleanValue(HiTouchEnvironmentUtil.getAppContext(), "translate_guide_state", false));
    }

    public static void updateScrollTranslateContinueGuideTipsState() {
        boolean isSuccessful = setPreferenceBooleanValue(HiTouchEnvironmentUtil.getAppContext(), "scroll_translate_first_success", false);
        Logger.logInfo(TAG, "updateScrollTranslateContinueGuideTipsState status: " + false);
        Logger.logInfo(TAG, "updateScrollTranslateContinueGuideTipsState isSuccessful: " + isSuccessful);
    }

    public static void updateScrollTranslateGuideTipsState() {
        boolean isSuccessful = setPreferenceBooleanValue(HiTouchEnvironmentUtil.getAppContext(), "scroll_translate_guide_tips", false);
        Logger.logInfo(TAG, "updateScrollTranslateGuideTipsState status: " + false);
        Logger.logInfo(TAG, "updateScrollTranslateGuideTipsState isSuccessful: " + isSuccessful);
    }

    /**
     * Stores the flag that isPersonalizeSwitchOn reads, where an unset flag counts as off.
     */
    public static void updateSettingsPersonalize(boolean isOn) {
        boolean isSuccessful = setPreferenceBooleanValue(HiTouchEnvironmentUtil.getAppContext(), "personalize_state", isOn);
        Logger.logInfo(TAG, "PersonalizeSwitch status: " + isOn);
        Logger.logInfo(TAG, "updateSettingsPersonalize isSuccessful: " + isSuccessful);
    }

    public static void updateUserAgreeImprovementPlan(boolean isAgreed) {
        boolean isSuccessful = setPreferenceBooleanValue(HiTouchEnvironmentUtil.getAppContext(), "hitouch_improvement", isAgreed);
        Logger.logInfo(TAG, "ImprovementPlanSwitch status: " + isAgreed);
        Logger.logInfo(TAG, "updateUserAgreeImprovementPlan isSuccessful: " + isSuccessful);
    }
}

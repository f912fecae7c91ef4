/*
 * Holds compile-time constants: the string keys for preference entries, one file name, and pairs
 * of 0/1 Int flag values. Each key string must stay unique, because two constants with the same
 * string would address one stored entry. Changing a string moves reads and writes to a new entry
 * and leaves anything stored under the old string unread.
 */
package com.huawei.hitouch.hitouchcommon.common.sharepreference

object PreferenceConstants {
    /**
     * The first five keys are the ones DefaultSharedPreferencesManager reads and writes through
     * its typed accessors; the type each holds (Boolean, Int or Long) is set by those accessors,
     * not here.
     */
    const val PREFERENCE_KEY_HITOUCH_STATE: String = "hitouch_state"
    const val PREFERENCE_KEY_USER_ALLOW_GOTO_THIRD_APP: String = "user_allow_goto_third_app"
    const val PREFERENCE_KEY_HITOUCH_RESOURCE_UPDATE_STATE: String = "hitouch_resource_update_state"
    const val PREFERENCE_KEY_HITOUCH_TRIGGER_TIME_ADAPTION_COUNT: String = "hitouch_trigger_time_adaption_count"
    const val PREFERENCE_KEY_HITOUCH_LAST_QUICK_EXIT: String = "hitouch_last_quick_exit"
    const val PREFERENCE_KEY_TEXT_SETTING: String = "text_advance_setting"
    /**
     * The agreement keys come as disagreed and agreed variants of time and version entries, and
     * the disagreed_ and agreed_ prefixes keep each pair's strings distinct.
     */
    const val PREFERENCE_KEY_DISAGREED_AGREEMENT_TIME: String = "disagreed_user_agreement_time"
    const val PREFERENCE_KEY_DISAGREED_AGREEMENT_VERSION: String = "disagreed_user_agreement_version"
    const val PREFERENCE_KEY_DISAGREED_SERVICE_TERMS_TIME: String = "disagreed_terms_agreement_time"
    const val PREFERENCE_KEY_DISAGREED_SERVICE_TERMS_VERSION: String = "disagreed_terms_agreement_version"
    const val PREFERENCE_KEY_DISAGREED_APP_VERSION: String = "disagreed_terms_app_version"
    const val PREFERENCE_KEY_SERVICE_TERMS_AGREEMENT: String = "hitouch_service_terms_agreement"
    const val PREFERENCE_KEY_GOTO_THIRD_APP_AGREEMENT: String = "hitouch_goto_third_app_agreement"
    const val PREFERENCE_KEY_AGREED_AGREEMENT_TIME: String = "agreed_user_agreement_time"
    const val PREFERENCE_KEY_AGREED_AGREEMENT_VERSION: String = "agreed_user_agreement_version"
    const val PREFERENCE_KEY_AGREED_SERVICE_TERMS_TIME: String = "agreed_terms_agreement_time"
    const val PREFERENCE_KEY_AGREED_SERVICE_TERMS_VERSION: String = "agreed_terms_agreement_version"
    const val PREFERENCE_KEY_AGREED_FUSION_SERVICE_TERMS_VERSION: String = "agreed_fusion_terms_agreement_version"
    const val PREFERENCE_KEY_AGREED_APP_VERSION: String = "agreed_terms_app_version"
    const val PREFERENCE_KEY_USERAGREEMENT_DISAGREED_APP_VERSION: String = "disagreed_agreement_app_version"
    const val PREFERENCE_KEY_USERAGREEMENT_AGREED_APP_VERSION: String = "agreed_agreement_app_version"
    const val PREFERENCE_KEY_NOTIFI_HAIAI_CLOSED_TIMES: String = "notify_hiai_closed_times"
    const val PREFERENCE_KEY_SERVER_CP_SHARE_WECHAT_MANUAL_SELECTION: String = "cp_wechat_manual_selection"
    const val PREFERENCE_KEY_SERVER_CP_SHARE_WEIBO_MANUAL_SELECTION: String = "cp_weibo_manual_selection"
    const val PREFERENCE_KEY_SERVER_CP_MAP_BAIDU_MANUAL_SELECTION: String = "cp_baidu_manual_selection"
    const val PREFERENCE_KEY_SERVER_CP_MAP_GAODE_MANUAL_SELECTION: String = "cp_gaode_manual_selection"
    const val PREFERENCE_KEY_SERVER_CP_TAXI_HWLIVE_MANUAL_SELECTION: String = "cp_hwlive_manual_selection"
    const val PREFERENCE_KEY_TAOBAO_PATTERN_RULE: String = "taobao_pattern_rule"
    const val PREFERENCE_KEY_TAOBAO_PATTERN_COUNT: String = "taobao_pattern_count"
    const val PREFERENCE_KEY_TAOBAO_PATTERN_LAST_UPDATE_TIME: String = "taobao_pattern_last_update_time"
    /**
     * This is the one constant named as a file rather than a key, the kind of name the
     * context-taking getPrefString accepts as prefName.
     */
    const val HITOUCH_PREFERENCE_FILE_NAME: String = "hitouch_preferences"
    /**
     * These Int pairs use 0 for NO and 1 for YES; the String constants beside them differ from the
     * PREFERENCE_KEY_ strings (hitouch_resource_update_enabled is not
     * hitouch_resource_update_state), so they name separate entries.
     */
    const val HITOUCH_RESOURCE_UPDATE_ENABLED_NO: Int = 0
    const val HITOUCH_RESOURCE_UPDATE_ENABLED_YES: Int = 1
    const val HITOUCH_RESOURCE_UPDATE_ENABLED: String = "hitouch_resource_update_enabled"
    const val HITOUCH_ENABLED_YES: Int = 1
    const val HITOUCH_ENABLED_NO: Int = 0
    const val HITOUCH_ENABLED: String = "hitouch_enabled"
    const val HITOUCH_TRIGGER_TIME: String = "hitouch_triggerTime"
}

/*
 * Gathers shared compile-time constants: intent extra keys, result and request codes, package and
 * activity names, preference keys, QR code type names, UI sizes and timing values. The object
 * holds no state. Several constants share one value under different names, so a comparison against
 * one of them also matches the other.
 */
package com.huawei.hitouch.hitouchcommon.common.constants

@SuppressWarnings("all")
object Constants {
    const val DB_HTML_PATH = "HtmlPath"
    /**
     * Shares the value 101 with RESULT_CODE_AGREE and DigestConstant.REQUEST_ERROR, so a bare 101
     * cannot be told apart without knowing which field it came from.
     */
    const val HW_PERMISSION_ARRAY_GRANTED = 101
    const val KEY_HW_PERMISSION_ARRAY = "KEY_HW_PERMISSION_ARRAY"
    const val LAUNCH_TIME = "launchTime"

    const val RODUCTION_VIRGIN = "virgin"
    const val FROM_RODUCTION_ACTIVITY = 10
    /**
     * Same value 10 as FROM_RODUCTION_ACTIVITY, so a check against either constant matches a code
     * produced with the other.
     */
    const val FROM_INTRODUCTION_ACTIVITY = 10
    const val EXTRA_KEY_IS_PLAIN_TEXT = "extra_is_plain_text"
    /**
     * The key text is "gresture", so code reading this extra has to use this constant rather than
     * a retyped spelling of the word.
     */
    const val EXTRA_KEY_GESTURE = "gresture"
    const val GESTURE = 2
    const val EXTRA_KEY_POINT_X = "x"
    const val EXTRA_KEY_POINT_Y = "y"
    const val EXTRA_KEY_POINT2_X = "x1"
    const val EXTRA_KEY_POINT2_Y = "y1"
    const val RO_IMAGE_DESCRIPTION = "roduction_image_description"
    const val EXTRA_KEY_NLP_TEXT = "nlp_text"
    const val EXTRA_KEY_METHOD = "start_method"
    /**
     * Three panel types numbered 1 to 3; the two slide-hall ones pair with SLIDE_HALL_PANEL_HEIGHT
     * (90) and SLIDE_HALL_EXCEPTION_PANEL_HEIGHT (50) below.
     */
    const val TYPE_NORMAL = 1
    const val TYPE_SLIDE_HALL = 2
    const val TYPE_SLIDE_HALL_EXCEPTION = 3

    /**
     * A bullet mark, then two term index forms that mirror each other: ". " for normal text and "
     * ." for the RTL variant, so "1" + ". " gives "1. ".
     */
    const val INFOR_TITLE_ = "•"
    const val TERM_INDEX = ". "
    const val TERM_INDEX__RTL = " ."

    const val EXTRA_EMOTION_KEY = "EMOTION_GSON_RESULT"
    const val EXTRA_EMOTION_OPTION = "option"
    const val EXTRA_EMOTION_RECOGNITION_TYPE = "recognitionType"
    /**
     * TYPE_NLP equals TYPE_NORMAL, both 1, so the value alone does not show which group a 1 came
     * from.
     */
    const val TYPE_NLP = 1
    const val IS_EMOTIONAL = "isEmotional"
    const val EXTRA_BINDER_START = "start from binder"

    const val AGREEMENT = "agreement"
    const val RESULT_CODE_CANCEL = 100
    const val RESULT_CODE_AGREE = 101
    const val RESULT_CODE_BACK = 102
    const val THEME_VALUE = "theme"
    const val THEME_VALUE_HUAWEI = 1
    const val THEME_VALUE_DARK = 2
    const val THEME_VALUE_HONOR = 3
    const val THEME_VALUE_NOVA = 4

    const val PRIVACY_POLICY = "com.android.settings.HuaweiPrivacyPolicyActivity"

    const val SETTINGS_HITOUCH_TEXT_ADVANCED = "text_advance_setting"
    const val SETTINGS_INTRODUCTION_PREFERENCE = "introduction"
    const val SETTINGS_RODUCTION_PREFERENCE = "roduction"

    /**
     * Each of these start-source strings equals its constant name in lower case, so a received
     * value can be traced to its constant by upper-casing it.
     */
    const val START_FROM_READ_LATER = "start_from_read_later"
    const val START_FROM_READ_LATER_BUBBLE = "start_from_read_later_bubble"
    const val START_FROM_RECOMMEND_EXPRESS = "start_from_recommend_express"
    const val START_FROM_RECOMMEND_TKL = "start_from_recommend_tkl"
    const val START_FROM_GLOBAL_TRANSLATE = "start_from_global_translate"
    const val START_FROM_SETTING_PAGE = "start_from_setting_page"
    const val START_FROM_LITE_DETECTION = "start_from_lite_detection"
    // 是否支持AI字幕
    const val SUPPORT_AI_CAPTION = "support_AI_Caption"

    // 支持的功能
    const val FEATURE_SUPPORT = "FT"

    /**
     * Gallery checks may need three names: GALLERY_PACKAGE_NAME, GALLERY_PACKAGE_NAME_NEW and the
     * hihonor-prefixed HONOR_GALLERY_PACKAGE_NAME_NEW.
     */
    const val OOBE_PACKAGE_NAME = "com.huawei.hwstartupguide"
    const val GALLERY_PACKAGE_NAME = "com.android.gallery3d"
    const val GALLERY_PACKAGE_NAME_NEW = "com.huawei.photos"
    const val HONOR_GALLERY_PACKAGE_NAME_NEW = "com.hihonor.photos"
    const val INTELLIGENT_PACKAGE_NAME = "com.huawei.intelligent"
    const val SETTINGS_PACKAGE_NAME = "com.android.settings"
    const val HITOUCH_PKG_NAME = "com.huawei.hitouch"
    const val PACKAGE_NAME_HTMLVIEWER = "com.android.htmlviewer"
    const val DEFAULT_PACKAGE_NAME = "unknown"
    const val PACKAGE_NAME_HIVOICE = "com.huawei.vassistant"
    const val PACKAGE_NAME_HIVISION = "com.huawei.scanner"
    const val PACKAGE_NAME_HIACTION = "com.huawei.hiaction"
    const val PACKAGE_NAME_MICRO_BLOG = "com.sina.weibo"
    const val VERSION_CODE = "versionCode"
    const val HTML_NAME = "localhtml"
    const val MHT_NAME = "mht_cache"
    const val LOCAL_URL = "LocalUrl"
    const val MHT_URL = "MhtUrl"
    const val FILE_START = "file://"
    const val DATA_URL = "URL"
    /**
     * _ZERO, INT_ZERO and INVALID all hold 0, and _MINUS_ONE, INT_MINUS_ONE and
     * TRANSLATE_RESULT_CODE_ERROR all hold -1, so names within each group can replace each other
     * in comparisons.
     */
    const val _ZERO = 0
    const val _EMPTY = ""
    const val VERTICAL = "vertical"
    const val TRANSVERSE = "transverse"
    const val _MINUS_ONE = -1

    const val ALIPAY_CODE_INVOKE_ALIPAY_NOT_INSTALL = "ALIPAY_NOT_INSTALL"
    const val ALIPAY_DEAL = "ALIPAY_DEAL"
    const val INVOKE_ALIPAY_VERSION_NOT_MATCH = "ALIPAY_VERSION_UNMATCH"
    /**
     * Translate outcome codes: 1 success, 0 no content, -1 error, so the sign alone separates an
     * error from the other two.
     */
    const val TRANSLATE_RESULT_CODE_SUCCESS = 1
    const val TRANSLATE_RESULT_CODE_NO_CONTENT = 0
    const val TRANSLATE_RESULT_CODE_ERROR = -1
    /**
     * hitouch TAG prefix
     */
    const val TAG_PREFIX = "HiTouch_"
    const val CUSTOMER_SERVICE_HOTLINE = "customer_service_hotline"
    const val MODEL_NAME = "HiTouch"
    const val DEVICE_TYPE = "deviceType"
    const val HW_CLIENT_INFO = "hwClientInfo"

    //QRcode TYPE
    const val QRCODE_TYPE_TEXT = "TEXT"
    const val QRCODE_TYPE_URL = "URL"
    const val QRCODE_TYPE_GEO = "GEO"
    const val QRCODE_TYPE_CALENDAR = "CALENDAR"
    const val QRCODE_TYPE_PRODUCT = "PRODUCT"
    const val QRCODE_TYPE_CONTACT = "CONTACT"
    const val QRCODE_TYPE_WIFI = "WIFI"
    const val QRCODE_TYPE_URI = "URI"
    const val QRCODE_TYPE_TEL = "TEL"
    const val QRCODE_TYPE_SMS = "SMS"
    const val QRCODE_TYPE_ISBN = "ISBN"
    /**
     * The stored text is "EMAIL_ADDRESS", not "EMAIL", so a type string must match this full
     * value.
     */
    const val QRCODE_TYPE_EMAIL = "EMAIL_ADDRESS"
    const val QRCODE_TYPE_APK = "APK"
    const val QRCODE_TYPE_NORESULT = "NO_RESULT"

    const val _SPACE = " "
    const val INVALID_ = ""
    const val STRING_EMPTY = ""

    /**
     * Device types: phone is 0, and the two pad kinds are 1 (voice capable) and 2 (voice
     * incapable).
     */
    const val DEVICE_TYPE_PAD_VOICE_CAPABLE = 1
    const val DEVICE_TYPE_PAD_VOICE_INCAPABLE = 2
    const val DEVICE_TYPE_PHONE = 0

    const val ANIMATION_DURATION = 400L
    const val PERCENT_ERROR_TEXT_WITDH = 0.5f

    const val TERM_INDEX_ONE = 1.0
    const val TERM_INDEX_TWO = 2.0
    const val TERM_INDEX_THREE = 3.0
    const val TERM_INDEX_FOUR = 4.0
    const val TERM_INDEX_FIVE = 5.0
    const val TERM_INDEX_SIX = 6.0
    const val TERM_INDEX_SEVEN = 7.0
    const val TERM_INDEX_EIGHT = 8.0
    const val TERM_INDEX_NINE = 9.0
    /**
     * TIME_ERVAL_FOR_SECOND_QUICK_EXIT below holds the same 30000L, and SERVICE_TIME_ERVAL and
     * SERVICE_TIME_INTERVAL both hold 1500L, so either name of a pair gives the same value.
     */
    const val TIME_INTERVAL_FOR_SECOND_QUICK_EXIT = 30000L
    /**
     * At 2000L this is far below the 30000L interval above; both are Long, unlike the Int timing
     * values FINISH_SELF_ACTIVITY_DELAY_TIME and MAX_WAITING_MILLISECONDS.
     */
    const val TIME_LIMIT_FOR_QUICK_EXIT = 2000L
    const val SYSTEM_HOME_KEY = "homekey"
    const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
    const val NORMAL_EXIT_AMOUNT_TO_REPEAL_ADAPTED_TRIGGER = 9

    const val REQUEST_MULTI_PERMISSIONS_ACTION = "huawei.ent.action.REQUEST_MULTI_PERMISSIONS"
    const val REQUEST_MULTI_PERMISSIONS = 1000
    const val INT_ONE = 1
    const val INT_ZERO = 0
    const val INT_MINUS_ONE = -1


    const val TIME_ERVAL_FOR_SECOND_QUICK_EXIT = 30000L
    const val SERVICE_TIME_ERVAL = 1500L

    /**
     * A relative name starting with a dot; prefixing the package, "com.huawei.hitouch" +
     * ".recommend.IntroduceActivity", gives exactly TIPS_ACTIVITY_NAME_WITH_PACKAGE_NAME.
     */
    const val TIPS_ACTIVITY_NAME = ".recommend.IntroduceActivity"
    const val TIPS_ACTIVITY_NAME_WITH_PACKAGE_NAME = "com.huawei.hitouch.recommend.IntroduceActivity"
    /**
     * Simple class names without a package, so a match against them needs the short name of an
     * activity, not its full name.
     */
    const val RECONFIRM_ITERMS_ACTIVITY_NAME = "ReconfirmTermsActivity"
    const val START_ACTIVITY_NAME = "HiTouchStartActivity"
    const val MAIN_ACTIVITY_NAME = "HiTouchMainActivity"

    /**
     * Same action string as HITOUCH_EXIT_ACTION_ENT further down, so a receiver registered with
     * either one gets intents sent with the other.
     */
    const val HITOUCH_EXIT_ACTION_INTENT = "com.huawei.hitouch.exitevent"
    // 退出Activity前的延迟时间
    const val FINISH_SELF_ACTIVITY_DELAY_TIME = 500
    const val IS_LONG_SCREEN_SHOT = "is_long_screen_shot"
    /**
     * Key text "pkgName" differs from "packageName" in SOURCE_PACKAGE_NAME and from "package" in
     * ConfigurationConstants, so each extra must be read with its own key.
     */
    const val PACKAGE_NAME = "pkgName"

    const val ACTION_START_PERMISSION_GRANT = "com.huawei.hitouch.PERMISSION_GRANT"

    //支持功能标记位掩码
    const val FEATURE_GLOBAL_TRANSLATE = 16

    const val SP_ALREADY_LOAD = "sp_already_load"

    const val SERVICE_TIME_INTERVAL = 1500L

    const val NO_NEED_PERMISSION_FLAG = 1

    const val HITOUCH_ACTION_INTENT = "com.huawei.hitouch.service_message"

    const val THIRD_PARTY_SDK_PERF = "third_party_sdk_key"
    const val BORDER_CROSS_PREFERENCE = "AREA_PREFERENCE_CROSS_BORDER_STATUE"


    /**
     * Two system-manager package names, one under the huawei prefix and one under hihonor, like
     * the gallery names above.
     */
    const val SYSTEM_MANAGER_PACKAGE_NAME = "com.huawei.systemmanager"
    const val HONOR_SYSTEM_MANAGER_PACKAGE_NAME = "com.hihonor.systemmanager"

    /**
     * START_SERVICE_INSIDE and START_TIPS_INSIDE share the text "inside" and their flags share 1,
     * so their values are interchangeable.
     */
    const val START_SERVICE_INSIDE = "inside"
    const val START_SERVICE_INSIDE_FLAG = 1
    const val START_SERVICE_NO_PERMISSION = "noPermission"
    const val START_TIPS_INSIDE = "inside"
    const val START_TIPS_INSIDE_FLAG = 1

    const val GALLERY_USED_HITOUCH = "gallery_used_hitouch"
    const val HITOUCH_USED_YES = 1
    const val HITOUCH_USED_NO = 0

    const val UUID_KEY = "deviceUuid"
    /**
     * By value LARGE (1.75) is below MEDIUM (2.0) and MAX (3.2), so comparisons follow the
     * numbers: a scale of 1.9 is above LARGE but below MEDIUM.
     */
    const val LARGE_FONT_SCALE = 1.75f
    const val MEDIUM_FONT_SCALE = 2.0f
    const val MAX_FONT_SCALE = 3.2f
    const val LARGE_FONT_DIP_NINE = 9
    const val LARGE_FONT_DIP_TEN = 10
    const val LARGE_FONT_DIP_TWELVE = 12
    const val LARGE_FONT_DIP_THIRTEEN = 13
    const val LARGE_FONT_DIP_FOURTEEN = 14
    const val LARGE_FONT_DIP_FIFTEEN = 15
    const val LARGE_FONT_DIP_SIXTEEN = 16
    const val LARGE_FONT_DIP_EIGHTEEN = 18
    const val LARGE_FONT_DIP_TWENTY = 20
    const val LARGE_FONT_DIP_THIRTY = 30
    const val LARGE_FONT_DIP_THIRTYSIX = 36

    const val PERCENT_BTN_WITDH = 0.75f

    const val HITOUCH_VERSION = "HiTouchVersion"
    const val EMUI_VERSION = "EMUIVersion"
    const val UI_VERSION = "uiVersion"


    // 设置中的key
    const val SETTINGS_ABOUT_PREFERENCE = "about"
    const val SETTINGS_CHECK_VERSION_UPDATE_PREFERENCE = "check_version_updates"
    const val SETTINGS_RESOURCE_UPDATE_PREFERENCE = "resource_update_state"

    // 智慧学习
    const val SMART_LEARNING_PACKAGE_NAME_HIAI = "com.huawei.hiai"
    const val SMART_LEARNING_PACKAGE_NAME_PENGINE = "com.huawei.pengine"
    const val SMART_LEARNING_ACTION_NAME_HIAI = "com.android.settings.action.EXTRA_APP_SETTINGS"
    const val SMART_LEARNING_ACTION_NAME_PENGINE = "com.huawei.pengine.action.PENGINE_TRIGGER_SETTINGS"
    const val SMART_LEARNING_CATEGORY_NAME = "android.ent.category.DEFAULT"

    const val UI_MODE = "uiMode"
    const val UI_DARK_CURRENT_MODE_DARK = "Dark" // 夜间
    const val UI_DARK_CURRENT_MODE_LIGHT = "Light" // 日间

    const val VASSISTANT_CAPTION_ACTION = "com.huawei.vassistant.action.CAPTION"
    const val VASSISTANT_CAPTION_CATEGORY_NAME = "android.ent.category.DEFAULT"

    const val SLIDE_HALL_PANEL_HEIGHT = 90

    const val SLIDE_HALL_EXCEPTION_PANEL_HEIGHT = 50

    /**
     * A String, so it equals "2" but not the Int 2.
     */
    const val UI_VERSION_CURRENT_NUMBER = "2"

    /**
     * Together with MINIMUN_TRIGGER_TIME (450L) this bounds a span of 300; for example 600 falls
     * between them and 800 lies above.
     */
    const val MAXIMUN_TRIGGER_TIME = 750L
    const val MINIMUN_TRIGGER_TIME = 450L
    const val SAVE_AND_SHARE_GUIDE_TIPS = "translate_guide_state"
    const val SCROLL_TRANSLATE_GUIDE_TIPS = "scroll_translate_guide_tips"
    const val SCROLL_TRANSLATE_CONTINUE_GUIDE_TIPS = "scroll_translate_first_success"

    const val VIDEO_TYPE = "VIDEO_TYPE"

    const val MAX_WAITING_MILLISECONDS = 5000

    const val CLICK_SCREEN_VIEW_CONTENT = "click_screen_view_content"

    const val PERSONALIZED_SETTINGS = "personalized_settings"
    const val SETTINGS_THUMB_LEARNING = "learning"
    const val PERSONAL_INFORMATION = "personal_information_key"
    const val SETTINGS_UPDATE_PREFERENCE = "update"
    const val SETTINGS_STATE_PREFERENCE = "hitouch_state"
    const val SETTINGS_THUMB_PREFERENCE = "thumb"
    const val SETTINGS_THUMB_VALUE = "thumb_value"
    const val SETTINGS_HITOUCH_RECOMMEND = "recommend_key"

    // HiTouch意图
    const val ACTION_HITOUCH_SETTINGS_ABOUT
            = "com.huawei.hitouch.action.HITOUCH_SETTINGS_ABOUT"
    const val ACTION_HITOUCH_RECOMMEND_RODUCE
            = "com.huawei.hitouch.action.HITOUCH_RECOMMEND_RODUCE"
    const val ACTION_HITOUCH_JUMP_TO_INTELLIGENT
            = "com.huawei.intelligent.HITOUCH_TO_INTELLIGEN"

    const val SETTINGS_CONNECT_PREFERENCE = "connect_net"
    const val SETTINGS_DIVIDER_PREFERENCE = "divider"

    const val DIGEST_FILE_NAME = "Digest"

    const val THUMBNAIL = "Thumbnail"

    const val HANDOFF_TO_DETAIL_KEY = "handoff_to_detail_key"

    const val HITOUCH_JUDGE_WEIXIN_CODE = "is_weixin_code"

    const val ACTION_HITOUCH_TO_INTELLIGENT_SERVICE
            = "com.huawei.intelligent.thirdpart.hitouch.HiTouchService"

    /**
     * Equals HITOUCH_PKG_NAME followed by ".provider".
     */
    const val HITOUCH_FILE_PROVIDER = "com.huawei.hitouch.provider"

    const val HITOUCH_EXIT_ACTION_ENT = "com.huawei.hitouch.exitevent"

    // 意图传入的packageName
    const val SOURCE_PACKAGE_NAME = "packageName"
    const val START_TIME_FROM_FUSION_WELCOME = "start_time_from_fusion_time"

    const val INVALID_STRING = ""
    const val INVALID = 0

    // HiAI资源路径的版本号
    fun getHiAiResourcePathVersion(): Array<String> = arrayOf("10", "0", "8", "400")

}

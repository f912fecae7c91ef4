/*
 * Holds constants shared across the app: permission lists, an email package name read from a
 * system property with a default, temporary keys, two lists of result-type strings, and the
 * ReportEventId enum of numeric event codes. The property is read once, when the object is first
 * initialised, so later changes to it are not seen. getScanTypes hands out a copy of its array,
 * while getNoUnlockModes returns its array as is. Reporting should send ReportEventId.code, since
 * the numbers neither follow declaration order nor match ordinal.
 */
package com.huawei.scanner.commonutil

import android.Manifest
import com.huawei.base.util.SystemPropertyReader

/**
 * 多端通用的一些静态变量
 */
object ScanConfig {
    /**
     * 存储相关权限的列表
     */
    @JvmField
    val storagePermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * 多端通用的通讯录权限集
     */
    val contactsPermissions = arrayOf(Manifest.permission.READ_CONTACTS)

    /**
     * 多端通用的邮箱应用包名，读取系统属性，缺省为"com.android.email"
     */
    @JvmField
    val emailPackageName = SystemPropertyReader.getPropertyOrDefault("ro.packagename.email", "com.android.email")

    /**
     * 多端通用的添加服务相关的临时键
     */
    val serviceTempKeys = arrayOf(
            "add_service_personal_recommendation_temp",
            "add_service_personal_ad_temp", "add_service_push_info_temp",
            "add_service_update_temp")

    /**
     * 类型名称列表，对外只返回副本
     */
    private val SCAN_TYPES = arrayOf("text", "self-express", "product", "isbn", "wifi")

    /**
     * Result modes shown on this app's own result page, which opens over the keyguard.
     */
    private val NO_UNLOCK_MODES = arrayOf("url", "tel", "wifi", "text", "isbn", "product", "self-express")

    /**
     * Every entry of SCAN_TYPES also appears here, and this list adds url and tel, for seven modes
     * in declaration order.
     */
    fun getNoUnlockModes(): Array<String> = NO_UNLOCK_MODES

    /**
     * A fresh clone is made on each call, so a caller may sort or overwrite the result without
     * changing SCAN_TYPES or what later callers receive.
     */
    fun getScanTypes(): Array<String> {
        return SCAN_TYPES.clone()
    }

    /**
     * 上报
     */
    enum class ReportEventId(val code: Int) {
        /**
         * Ordinal and code differ throughout: this entry has ordinal 0 but code 1, and
         * CODESCAN_SUCCESS has ordinal 7 but code 24. A lookup by code must therefore scan
         * values() rather than index into it.
         */
        HIVISION_ENTRANCE(1),
        /**
         * 识屏界面选择识别模式
         */
        SCANMODE_SELECTED(2),
        /**
         * 识屏界面扫码结果
         */
        CODESCAN_RESULT(3),
        /**
         * 扫码结果美团获取门店得到结果弹窗提示
         */
        MEITUAN_SHOP_DIALOG(49),
        /**
         * 无效扫码
         */
        INVALIDCODE_SCAN(35),
        /**
         * The compiler does not check these codes for uniqueness, so a new entry's number has to
         * be compared by hand against the whole list.
         */
        QRTYPE_TRANSITION(36),
        /**
         * 识屏界面二维码页面按钮点击
         */
        QRTYPE_BUTTON(37),
        /**
         * 二维码识别成功
         */
        CODESCAN_SUCCESS(24),
        /**
         * 手电筒开关
         */
        FLASH_STATE(6),
        /**
         * 跳转native 卡片
         */
        SEGMENT_NATIVE_CARD(10),
        /**
         * Codes 15 and 17 sit between 10 and 25, so declaration order groups entries but never
         * sorts them by code.
         */
        TRANS_CLICK_COPY(15),
        SHOPPING_BANNER(17),
        /**
         * 应用版本低
         */
        APP_VERSION_LOW(25),
        /**
         * 应用未安装
         */
        APP_NOT_INSTALLED(26),
        SHOPPING_RESULT_USAGE(27),
        /**
         * 商品结果一级界面商品列表展示
         */
        SHOPPING_ITEM_LIST(31),
        /**
         * This entry carries 58 while its neighbours carry 31 and 32. The value comes only from
         * the constructor argument, so moving the line changes the ordinal but not the reported
         * code.
         */
        SHOPPING_SCREEN_STATUS(58),
        /**
         * 点击商品列表中某一项
         */
        SHOPPING_RESULT_CLICK(32),
        SHOPPING_RESULT_SELECTED(38),
        /**
         * Code 4 follows entries up to 58, yet sorting values() by code would put it fourth, after
         * 1, 2 and 3.
         */
        TRANSLATION_RESULT_USAGE(4),
        TRANSLATION_RESULT_STATIC_USAGE(39),
        /**
         * 查看翻译原文
         */
        TRANSLATION_CHECK_ORIGINTEXT(30),
        /**
         * 切换语言
         */
        TRANSLATION_CHANGE_LAUGUAGE(12),
        /**
         * 交换源语种和目标语种
         */
        TRANSLATION_EXCHANGE_LANGUAGE(33),
        /**
         * 翻译切换原文译文模式
         */
        TRANSLATION_CHANGE_PREVIEW_MODE(44),
        /**
         * From here through QUIT_HIVISION the codes rise in declaration order: 34, 40–43, 45, 48,
         * 52–57, 59–62, 65.
         */
        PHOTO_TRANSLATION_RETURN(34),
        OBJECT_RESULT(40),
        OBJECT_CARD_VIEW_INFO(41),
        OBJECT_CARD_CLICK_CONTENT(42),
        OBJECT_CARD_CLICK_BUTTON(43),
        OBJECT_CARD_START_OR_PAUSE(45),
        OBJECT_CARD_APPEAR(48),
        SWEEP_RESULT(52),
        ABANDON_SWEEP(53),
        SWEEP_TRANSITION(54),
        EMAIL_NOT_INSTALLED_TIP(55),
        USER_FEEDBACK(56),
        NETWORK_SLOW(57),
        TERMS_SERVICE_SELECTED(59),
        MENU_CLICK(60),
        OTHER_ABOUT(61),
        OTHER_IMPROVEMENT_OPEN(62),
        /**
         * 65 ends that rising run, and the two entries below continue with 68 and 69.
         */
        QUIT_HIVISION(65),
        /**
         * 进入省电模式界面
         */
        ENTER_POWERACTIVITY(68),
        /**
         * 退出省电模式界面
         */
        QUIT_POWERACTIVITY(69),
        /**
         * Codes 71 to 76 are consecutive, one per line, so an entry inserted inside this run needs
         * a number taken from elsewhere.
         */
        FASTAPP_NOT_INSTALLED_TIP(71),
        CHOOSE_COUNTRY_MENU(72),
        COUNTRY_CHOOSE_ITEM(73),
        SEARCH_COUNTRY(74),
        CLEAR_SEARCH_TEXT(75),
        SHOPPING_EXCEPTION(76),
        /**
         * 调整外框
         */
        SHOPPING_IDENTIFYBOX_ADJUST(77),
        /**
         * 拍照按钮
         */
        CAMERA_PHOTOGRAPH_CLICK(78),
        /**
         * After CAMERA_PHOTOGRAPH_CLICK(78) the codes fall back to 64 and 47, then rise again
         * through 79 to 81.
         */
        CALORIE_IDENTIFY_COMPLETED(64),
        CALORIE_DISTANCE_REMIND(47),
        CALORIE_NO_RESULT(79),
        GUIDE_ACTIVITY_APPEAR(80),
        CLICK_START_SCANNERACTIVITY(81),
        /**
         * 点击首页设置入口事件点击
         */
        CLICK_MAIN_PAGE_SETTINGS(83),
        /**
         * 点击功能配置设置列表项
         */
        CLICK_MENU_ITEM_SETTINGS(84),
        /**
         * 85 and 86 continue 83 and 84 without a gap, and no entry in the enum uses 82.
         */
        CLICK_EXIT_SETTINGS(85),
        CLICK_OPEN_SOURCE_NOTICE(86),
        /**
         * 点击隐私声明
         */
        CLICK_COSTUMER_PRIVACY_NOTICE(87),
        /**
         * 翻译横竖屏切换
         */
        TRANSLATION_ORIENTATION_SWITCH(88),
        /**
         * 翻译点击分享
         */
        TRANSLATION_CLICK_SHARE(90),
        /**
         * 92 and 94 leave out 91 and 93, which no entry uses.
         */
        CLICK_PICTURE_SHOPPING(92),
        SHOPPING_CLICK_CLOSEBTN(94),
        /**
         * 卡片点击展示
         */
        CARD_ACTION_SHOW(63),
        /**
         * 卡片点击
         */
        CARD_ACTION_CLICK(46),
        /**
         * 结果页点击分享
         */
        NORMAL_RESULT_SHARE_CLICK(104),
        /**
         * 结果页点击分享
         */
        CALORIE_RESULT_SHARE_CLICK(105),
        /**
         * 进入识屏（语音）
         */
        HIVOICE_MODE_ENTRANCE(100),
        /**
         * 语音进入识屏商品结果（一级）
         */
        HIVOICE_MODE_OBJECT_RESULT(101),
        /**
         * 语音进入识屏卡路里结果（一级）展示
         */
        HIVOICE_MODE_CALORIE_RESULT(102),
        /**
         * 退出识屏
         */
        HIVOICE_MODE_QUIT_HIVISION(103),
        /**
         * 进入识屏语音购物
         */
        HIVOICE_MODE_SHOPPING(106),
        /**
         * 进入识屏语音翻译
         */
        HIVOICE_MODE_TRANSLATION(107),
        /**
         * 进入识屏语音扫码
         */
        HIVOICE_MODE_SCAN(108),
        /**
         * 点击翻译结果保存
         */
        TRANSLATION_CLICK_SAVE(201),
        /**
         * 点击商品结果保存
         */
        OBJECT_CLICK_SAVE(202),
        /**
         * 点击卡路里结果保存
         */
        CALORIE_CLICK_SAVE(203),
        /**
         * TIP显示
         */
        TIP_SHOW(204),
        /**
         * 普通结果拍照按钮点击
         */
        CLICK_NORMAL_CAMERA_BUTTON(205),
        /**
         * 207–210 follow 205 directly in the list, with 206 used by no entry.
         */
        SELECT_BITMAP(207),
        SELECT_BITMAP_COMNIRM(208),
        BITMAP_BIG_SMALL(209),
        BITMAP_BIG_ERROR(210),
        /**
         * 从相册获取框选识别
         */
        SELECT_BITMAP_IDENTIFY(28),
        /**
         * Codes 213 through 216 run across four consecutive entries, and neither 211 nor 212
         * appears anywhere.
         */
        JINGDONG_RESULT_VIEW(213),
        /**
         * 识别结果失败
         */
        JINGDONG_ABNORMAL_RESULT_VIEW(214),
        /**
         * 点击跳转京东详情页面
         */
        JINGDONG_CLICK_COMMODITY(215),
        /**
         * 点击退出跳转京东详情页面
         */
        JINGDONG_CLICK_RETURN(216),
        /**
         * 跳转微信tip显示
         */
        WEIXIN_TIP_SHOW(218),
        /**
         * 点击微信三方跳转确认按钮
         */
        WEIXIN_THIRD_DIALOG(219),
        SHOP_EDIT_BOX(221),
        SHOP_FEEDBACK(222),
        /**
         * The codes jump from 222 to 264 while 223–226 appear further down, so neighbouring lines
         * are no guide to which numbers are free.
         */
        SHOP_SIGN_LOCATION_FIRST_DIALOG(264),
        SHOP_SIGN_LOCATION_SECOND_DIALOG(265),
        QRCODE_SCAN_ZOOM(266),
        ENTER_PRIVACY_ABOUT_ACTIVITY(268),
        /**
         * 点击设置页面“查看更多”
         */
        PRIVACY_ABOUT_ACTIVITY_CLICK_SHOW_MORE(269),
        /**
         * 用户在同意隐私政策更新弹窗中点击不同意
         */
        PRIVACY_ABOUT_ACTIVITY_DISAGREE_SHOW_DIALOG(271),
        /**
         * 272 sits between 271 and 277, 270 is used by no entry, and 273–276 are taken further
         * down.
         */
        PRIVACY_ABOUT_ACTIVITY_SHOW_UPDATE(272),
        /**
         * 文字并集选词事件
         */
        OCR_TEXT_SELECT_SCOPE(277),
        /**
         * Code 89 belongs to the low range but is declared among the 200s, between 277 and 223.
         */
        CODE_CLOUD_ERROR(89),
        /**
         * 普通结果关闭
         */
        NORMAL_DRAWER_CLOSE(223),
        /**
         * 大卡路里点击关闭按钮事件
         */
        CALORIE_DRAWER_CLOSE(224),
        /**
         * 普通拖手向上拖起事件
         */
        NORMAL_DRAWER_DRAG(225),
        /**
         * 大卡路里拖手把手向上拖起事件
         */
        CALORIE_DRAWER_DRAG(226),
        /**
         * 抽屉拖手点击事件
         */
        DRAWER_CLICK_HANDLE(273),
        /**
         * 静帧的普通回退事件
         */
        PIC_NORMAL_BACK(274),
        /**
         * 冻结识屏
         */
        NORMAL_FREEZE(275),
        /**
         * 物体识别AR框点击事件
         */
        NORMAL_CLICK_AR_LABEL(276),
        /**
         * “一键解题”按钮点击事件
         */
        SOLVE_QUESTION(278),
        /**
         * 279 completes a run from 273 to 280 whose members are spread across this block rather
         * than declared together.
         */
        SLIDE_ACTION_BAR(279),
        /**
         * 加桌按钮点击事件
         */
        SHORTCUT_CREATE(280),
        /**
         * 多屏互动扫一扫翻译与扫码进入实时翻译状态事件
         */
        MULTI_SCREEN_TRANSLATE_ENTER_OR_EXIT_STATE(292),
        /**
         * 多屏互动扫一扫翻译状态下放大放小和拖动事件
         */
        MULTI_SCREEN_TRANSLATE_ZOOM_IN_OR_ZOOM_OUT_STATE(294),
        /**
         * 多屏互动扫一扫翻译状态下点击返回
         */
        MULTI_SCREEN_TRANSLATE_CLICK_BACK(295),
        /**
         * 多屏互动扫一扫收起与展开识屏信息状态事件
         */
        MULTI_SCREEN_TRANSLATE_FOLD_STATE(296),
        /**
         * 313 and 314 are declared before CALORIE_CHANGE_IDENTIFY_PROVIDER(305), so the codes here
         * fall from 314 back to 305.
         */
        STOP_HIVISION_SERVICE(313),
        STOP_HIVISION_SERVICE_DIALOG(314),
        /**
         * 卡路里切换识别提供方
         */
        CALORIE_CHANGE_IDENTIFY_PROVIDER(305),
        /**
         * 服装类点位框展示事件
         */
        MULTICLOTHES_SHOW_MARKER(306),
        /**
         * 服装类点位框点击事件
         */
        MULTICLOTHES_CLICK_MARKER(307),
        /**
         * 入口授权事件
         */
        HIVISION_ENTRANCE_AUTHORIZE(318),
        /**
         * 识屏预览界面手动zoom的事件
         */
        HIVISION_PREVIEW_PAGE_ZOOM(454),
        /**
         * 上拉微型面板
         */
        HIAI_PULL_UP_PANEL(3002),
        /**
         * 滑动服务列表
         */
        HIAI_SLIDE_OFFERING_LIST(3003),
        /**
         * 重新选择完毕
         */
        HIAI_OCR_RESELECT_DONE(3004),
        /**
         * 面板内无结果
         */
        HIAI_PANEL_NO_RESULT(3006),
        /**
         * checkbox完成调整
         */
        HIAI_CHECKBOX_ADJUSTMENT(3007),
        /**
         * 滑动蒙层
         */
        HIAI_SLIDE_MASK_VIEW(3008),
        /**
         * 滑动微型面板
         */
        HIAI_SLIDE_PANEL(3009),
        /**
         * 关闭微型面板或者退出识屏
         */
        HIAI_CLOSE_PANEL(3011),
        /**
         * 文字识别完毕弹窗
         */
        HIAI_TEXT_COMPLETE(3012),
        /**
         * 购物结果弹出
         */
        HIAI_SHOPPING_RESULT_APPEAR(3017),
        /**
         * 识别返回结果
         */
        HIAI_IDENTIFY_RETURN_RESULTS(3018),
        /**
         * 识屏模块网络未知错误
         */
        HIVISION_UNKNOWN_NETWORK_ERROR(3010),
        /**
         * 功能按钮展示
         */
        HIVISION_SHOW_FUNCTION_BUTTON(3020),
        /**
         * 功能按钮点击
         */
        HIVISION_CLICK_FUNCTION_BUTTON(3021),
        /**
         * 购物商品结果保存
         */
        SHOPPING_CLICK_SAVE(3027),
        /**
         * 购物商品结果分享
         */
        SHOPPING_CLICK_SHARE(3028),
        /**
         * 文字结果保存
         */
        TEXT_CLICK_SAVE(3029),
        /**
         * 卡路里浮层文字展示的事件
         */
        CALORIE_SHOW_FLOAT_TEXT(3022),
        /**
         * 无法识别的tip显示事件
         */
        CALORIE_UNKNOWN_TOAST(79),
        /**
         * 卡路里结果展示
         */
        CALORIE_SHOW_RESULT(3023),
        /**
         * 结果页点击分享
         */
        TEXT_CLICK_SHARE(3300)
    }
}

/*
 * Resolves theme-dependent UI values from string names supplied by callers: colors as spans,
 * padding and text-size dimension resource IDs, and typefaces or text styles. Each name is mapped
 * to a theme attribute ID and resolved against the context theme. When that yields resource ID 0,
 * the padding and size helpers look up a dimen in the app package by name instead. The public
 * getters return resource IDs, or 0 when nothing matched, and setHwTextSize turns such an ID into
 * a pixel text size.
 */
package com.huawei.scanner.common2

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.resource.StyleIds

/**
 * ResourceUtil类 返回资源类型的值
 */
object ResourceUtil {
    // 根据名称获取颜色
    @JvmStatic
    fun createForegroundColorSpan(resourceName: String?,
                                  context: Context?): ForegroundColorSpan? {
        // A null input returns null, so callers must handle the case where no span is made.
        if (resourceName == null || context == null) {
            Logger.logError(TAG, "error: resource name or context is null")
            return null
        }
        // resolveAttribute is called with resolveRefs true, so references are followed and
        // resourceId holds the final resource.
        val outValue = TypedValue()
        // The accepted names are plain strings in mixed formats: "textColorLink" for the link
        // color but "android.R.attr.textColorPrimary" for the primary color. Callers must pass
        // these exact strings, and any other string returns null.
        when (resourceName) {
            HW_LINK_COLOR -> {
                context.theme.resolveAttribute(android.R.attr.textColorLink, outValue, true)
            }
            HW_PRIMARY_COLOR -> {
                context.theme.resolveAttribute(android.R.attr.textColorPrimary, outValue, true)
            }
            HW_SECONDARY_COLOR -> {
                context.theme.resolveAttribute(android.R.attr.textColorSecondary, outValue, true)
            }
            HW_PRIMARY_ACTIVATED_COLOR -> {
                // The activated color resolves a numeric attribute constant instead of an
                // android.R attribute.
                context.theme.resolveAttribute(HW_TEXT_ACTIVATE_COLOR, outValue, true)
            }
            else -> {
                Logger.logError(TAG, "error: no color resource")
                return null
            }
        }
        val bestRadiusResId = outValue.resourceId
        // Passing the theme to getColor lets theme attributes inside the color resource resolve.
        return ForegroundColorSpan(context.resources.getColor(bestRadiusResId, context.theme))
    }

    /**
     * 设置TextView字号
     */
    @JvmStatic
    fun setHwTextSize(textView: TextView?, resourceName: String?) {
        // TextUtils.isEmpty rejects both a null and an empty name.
        if (textView == null || TextUtils.isEmpty(resourceName)) {
            Logger.logError(TAG, "textView is null or resourceName is empty!")
            return
        }
        val textSizeResId = getHwTextSize(textView.context, resourceName)
        // A result of 0 means neither a theme attribute nor a fallback dimen matched, so the
        // current text size is kept.
        if (textSizeResId == 0) {
            return
        }
        // getDimensionPixelSize rounds to whole pixels, and COMPLEX_UNIT_PX stops setTextSize from
        // scaling a second time. For example, a 16sp dimen at a scaled density of 3.0 becomes 48
        // px and is set as 48 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.context.resources.getDimensionPixelSize(
            textSizeResId).toFloat())
    }

    @JvmStatic
    fun applyTextAppearance(textView: TextView,
                            fontFamilyName: String) {
        // Without dark theme support only a typeface is set, and no style is applied.
        if (!BaseAppUtil.isDarkThemeAvailable()) {
            applyFontFamily(textView, fontFamilyName)
            return
        }
        // In this mode the medium name applies DefaultTextStyle and the regular name applies
        // DarkTextStyle. Any other name changes nothing.
        if (fontFamilyName == HW_TEXT_FONT_FAMILY_MEDIUM) {
            textView.setTextAppearance(StyleIds.DefaultTextStyle)
        } else if (fontFamilyName == HW_TEXT_FONT_FAMILY_REGULAR) {
            textView.setTextAppearance(StyleIds.DarkTextStyle)
        } else if (fontFamilyName == HW_TEXT_FONT_FAMILY_MEDIUM) {
            textView.setTextAppearance(StyleIds.AccentTextStyle)
        } else if (fontFamilyName == HW_TEXT_FONT_FAMILY_REGULAR) {
            textView.setTextAppearance(StyleIds.CompactTextStyle)
        }
    }

    // 根据名称获取padding
    @JvmStatic
    fun getHwPadding(context: Context?, resourceName: String?): Int {
        // A null context returns 0, the same value as an unmatched name.
        if (context == null) {
            Logger.logError(TAG, "getHwPadding: context is null.")
            return 0
        }
        val outValue = TypedValue()
        // A new TypedValue has resourceId 0, so a null or unknown name returns 0 after logging.
        var bestRadiusResId = outValue.resourceId
        if (resourceName != null) {
            when (resourceName) {
                // Fallback dimens by name: default start and default end use ui_12_dp, while max
                // start, max end and fixed bottom use ui_24_dp.
                PARAM_DEFAULT_PADDING_START -> {
                    bestRadiusResId = getDefaultPaddingStart(context, outValue)
                }
                PARAM_MAX_PADDING_START -> {
                    bestRadiusResId = getMaxPaddingStart(context, outValue)
                }
                PARAM_DEFAULT_PADDING_BOTTOM_FIXED -> {
                    bestRadiusResId = getDefaultPaddingBottom(context, outValue)
                }
                PARAM_DEFAULT_PADDING_END -> {
                    bestRadiusResId = getDefaultPaddingEnd(context, outValue)
                }
                PARAM_MAX_PADDING_END -> {
                    bestRadiusResId = getMaxPaddingEnd(context, outValue)
                }
                else -> {
                    Logger.logError(TAG, "no match resource")
                }
            }
        } else {
            Logger.logError(TAG, "no match resource")
        }
        Logger.logDebug(TAG, "res: $bestRadiusResId")
        // The result is a dimen resource ID, not a pixel size. Callers must resolve it, for
        // example with getDimensionPixelSize.
        return bestRadiusResId
    }

    /**
     * 获取字号
     */
    @JvmStatic
    fun getHwTextSize(context: Context?, resourceName: String?): Int {
        // A null context returns 0, which setHwTextSize treats as no match.
        if (context == null) {
            Logger.logError(TAG, "getHwTextSize: context is null.")
            return 0;
        }
        val outValue: TypedValue = TypedValue()
        var bestRadiusResId: Int = outValue.resourceId
        if (resourceName != null) {
            // Each match returns at once, so only a null or unmatched name reaches the log and the
            // 0 return. Fallbacks: headline6 uses ui_sp_30, subtitle1 uses ui_sp_18, subtitle2 and
            // body1 use ui_sp_16, subtitle3 and body2 use ui_sp_14, and body3 uses ui_sp_12.
            when (resourceName) {
                PARAM_TEXT_SIZE_HEADLINE6 -> return getTextSizeHeadlineSixth(context, outValue)
                PARAM_TEXT_SIZE_SUBTITLE1 -> return getTextSizeSubtitleFirst(context, outValue)
                PARAM_TEXT_SIZE_SUBTITLE2 -> return getTextSizeSubtitleSecond(context, outValue)
                PARAM_TEXT_SIZE_SUBTITLE3 -> return getTextSizeSubtitleThird(context, outValue)
                PARAM_TEXT_SIZE_BODY1 -> return getTextSizeBodyFirst(context, outValue)
                PARAM_TEXT_SIZE_BODY2 -> return getTextSizeBodySecond(context, outValue)
                PARAM_TEXT_SIZE_BODY3 -> return getTextSizeBodyThird(context, outValue)
            }
        }
        Logger.logError(TAG, "no match resource")
        return bestRadiusResId
    }

    /**
     * Uses the family name from ProductUtils.chineseFontName in normal style.
     */
    private fun createProductTypeface(): Typeface {
        return Typeface.create(ProductUtils.chineseFontName, Typeface.NORMAL)
    }

    private fun createSansSerifTypeface(): Typeface {
        // Used for the regular family name when dark theme support is absent.
        return Typeface.create(TYPEFACE_SANS_SERIF, Typeface.NORMAL)
    }

    /**
     * 字号
     */
    private fun getTextSizeHeadlineSixth(context: Context,
                                         outValue: TypedValue): Int {
        // The caller's new outValue is filled in here. A resourceId of 0 after resolution means
        // the theme gave no resource, so the dimen is looked up by name in the app package;
        // getIdentifier itself returns 0 when no such dimen exists.
        context.theme.resolveAttribute(HW_TEXT_SIZE_HEADLINE6, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId = context.resources.getIdentifier(
                DIMEN_SP_30, "dimen",
                context.packageName)
        } else {
            // This helper logs the successful path at info level, while its siblings log at debug
            // level.
            Logger.logInfo(TAG,
                "getTextSizeHeadlineSixth right 10.x resource")
        }
        return bestRadiusResId
    }

    /**
     * 字号
     */
    private fun getTextSizeSubtitleFirst(context: Context,
                                         outValue: TypedValue): Int {
        // Same resolve-then-fallback pattern as getTextSizeHeadlineSixth; only the attribute and
        // the fallback dimen differ.
        context.theme.resolveAttribute(HW_TEXT_SIZE_SUBTITLE1, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId = context.resources.getIdentifier(
                DIMEN_SP_18, "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG,
                "getTextSizeSubtitleOne right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getTextSizeSubtitleSecond(context: Context,
                                          outValue: TypedValue): Int {
        // Subtitle2 shares its ui_sp_16 fallback with body1, so both sizes match on themes without
        // these attributes.
        context.theme.resolveAttribute(HW_TEXT_SIZE_SUBTITLE2, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId = context.resources.getIdentifier(
                DIMEN_SP_16, "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG,
                "getTextSizeSubtitleSecond right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getTextSizeSubtitleThird(context: Context,
                                         outValue: TypedValue): Int {
        // Subtitle3 shares its ui_sp_14 fallback with body2.
        context.theme.resolveAttribute(HW_TEXT_SIZE_SUBTITLE3, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId = context.resources.getIdentifier(DIMEN_SP_14,
                "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG,
                "getTextSizeSubtitleThird right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getTextSizeBodyFirst(context: Context,
                                     outValue: TypedValue): Int {
        // Fallback ui_sp_16, the same as subtitle2.
        context.theme.resolveAttribute(HW_TEXT_SIZE_BODY1, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId = context.resources.getIdentifier(DIMEN_SP_16,
                "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG, "getTextSizeBodyFirst right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getTextSizeBodySecond(context: Context,
                                      outValue: TypedValue): Int {
        // Fallback ui_sp_14, the same as subtitle3.
        context.theme.resolveAttribute(HW_TEXT_SIZE_BODY2, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId = context.resources.getIdentifier(DIMEN_SP_14,
                "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG, "getTextSizeBodySecond right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getTextSizeBodyThird(context: Context,
                                     outValue: TypedValue): Int {
        // Body3 has the smallest fallback, ui_sp_12.
        context.theme.resolveAttribute(HW_TEXT_SIZE_BODY3, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId = context.resources.getIdentifier(DIMEN_SP_12,
                "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG, "getTextSizeBodyThird right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getMaxPaddingStart(context: Context,
                                   outValue: TypedValue): Int {
        // The max start padding falls back to ui_24_dp, twice the default start fallback.
        context.theme.resolveAttribute(ANDROIDHWEXTTTR35_MAX_PADDING_START, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId = context.resources.getIdentifier(GLOBAL_PADDING_24PT, "dimen",
                context.packageName)
        } else {
            Logger.logDebug(TAG, "getMaxPaddingStart right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getDefaultPaddingStart(context: Context,
                                       outValue: TypedValue): Int {
        // Shares the ui_12_dp fallback with getDefaultPaddingEnd, so start and end stay symmetric
        // when the theme gives no value.
        context.theme.resolveAttribute(ANDROIDHWEXTTTR35_DEFAULT_PADDING_START, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId =
                context.resources.getIdentifier(GLOBAL_PADDING_12PT, "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG, "getDefaultPaddingStart right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getDefaultPaddingEnd(context: Context,
                                     outValue: TypedValue): Int {
        // Fallback ui_12_dp, matching getDefaultPaddingStart.
        context.theme.resolveAttribute(ANDROIDHWEXTTTR35_DEFAULT_PADDING_END, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId =
                context.resources.getIdentifier(GLOBAL_PADDING_12PT, "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG, "getDefaultPaddingEnd right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getDefaultPaddingBottom(context: Context,
                                        outValue: TypedValue): Int {
        // The fixed bottom padding falls back to ui_24_dp, like the max paddings.
        context.theme.resolveAttribute(ANDROIDHWEXTTTR35_DEFAULT_PADDING_BOTTOM_FIXED, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId =
                context.resources.getIdentifier(GLOBAL_PADDING_24PT, "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG, "getDefaultPaddingBottomFixed right 10.x resource")
        }
        return bestRadiusResId
    }

    private fun getMaxPaddingEnd(context: Context,
                                 outValue: TypedValue): Int {
        // Fallback ui_24_dp, matching getMaxPaddingStart.
        context.theme.resolveAttribute(ANDROIDHWEXTTTR35_MAX_PADDING_END, outValue, true)
        var bestRadiusResId: Int = outValue.resourceId
        if (bestRadiusResId == 0) {
            bestRadiusResId =
                context.resources.getIdentifier(GLOBAL_PADDING_24PT, "dimen", context.packageName)
        } else {
            Logger.logDebug(TAG, "getMaxPaddingEnd right 10.x resource")
        }
        return bestRadiusResId
    }

    /**
     * 设置字体
     */
    private fun applyFontFamily(textView: TextView,
                                rFontFamilyMedium: String) {
        // Medium uses the product font family and regular uses sans-serif, both in normal style.
        // Any other name leaves the typeface unchanged.
        if (rFontFamilyMedium == HW_TEXT_FONT_FAMILY_MEDIUM) {
            textView.setTypeface(createProductTypeface())
        } else if (rFontFamilyMedium == HW_TEXT_FONT_FAMILY_REGULAR) {
            textView.setTypeface(createSansSerifTypeface())
        }
    }

    private const val TAG = "HwSdkResourceUtil"

    private const val TYPEFACE_SANS_SERIF = "sans-serif"

    private const val HW_LINK_COLOR = "textColorLink"

    private const val HW_PRIMARY_COLOR = "android.R.attr.textColorPrimary"

    private const val HW_SECONDARY_COLOR = "android.R.attr.textColorSecondary"

    private const val HW_PRIMARY_ACTIVATED_COLOR = "androidhwext:attr/textColorPrimaryActivated"

    /**
     * Numeric attribute IDs, such as this one and those below, go straight to resolveAttribute. If
     * the running theme does not resolve them, the getters return 0 or fall back.
     */
    private const val HW_TEXT_ACTIVATE_COLOR = 33620227

    /**
     * These two names are matched as whole strings by both applyTextAppearance and
     * applyFontFamily.
     */
    private const val HW_TEXT_FONT_FAMILY_MEDIUM = "androidhwext:attr/textFontFamilyMedium"

    private const val HW_TEXT_FONT_FAMILY_REGULAR = "androidhwext:attr/textFontFamilyRegular"

    private const val PARAM_MAX_PADDING_END = "androidhwext:attr/maxPaddingEnd"

    private const val PARAM_DEFAULT_PADDING_START = "androidhwext:attr/defaultPaddingStart"

    private const val PARAM_DEFAULT_PADDING_BOTTOM_FIXED = "androidhwext:attr/defaultPaddingBottomFixed"

    private const val PARAM_DEFAULT_PADDING_END = "androidhwext:attr/defaultPaddingEnd"

    private const val PARAM_MAX_PADDING_START = "androidhwext:attr/maxPaddingStart"

    private const val PARAM_TEXT_SIZE_HEADLINE6 = "androidhwext:attr/textSizeHeadline6"

    private const val PARAM_TEXT_SIZE_SUBTITLE1 = "androidhwext:attr/textSizeSubTitle1"

    private const val PARAM_TEXT_SIZE_SUBTITLE2 = "androidhwext:attr/textSizeSubTitle2"

    private const val PARAM_TEXT_SIZE_SUBTITLE3 = "androidhwext:attr/textSizeSubTitle3"

    private const val PARAM_TEXT_SIZE_BODY1 = "androidhwext:attr/textSizeBody1"

    private const val PARAM_TEXT_SIZE_BODY2 = "androidhwext:attr/textSizeBody2"

    private const val PARAM_TEXT_SIZE_BODY3 = "androidhwext:attr/textSizeBody3"

    private const val ANDROIDHWEXTTTR35_DEFAULT_PADDING_START = 33620167

    private const val ANDROIDHWEXTTTR35_MAX_PADDING_START = 33620168

    private const val ANDROIDHWEXTTTR35_DEFAULT_PADDING_END = 33620169

    private const val ANDROIDHWEXTTTR35_MAX_PADDING_END = 33620170

    private const val ANDROIDHWEXTTTR35_DEFAULT_PADDING_BOTTOM_FIXED = 33620173

    private const val HW_TEXT_SIZE_HEADLINE6 = 33620193

    private const val HW_TEXT_SIZE_SUBTITLE1 = 33620195

    private const val HW_TEXT_SIZE_SUBTITLE2 = 33620196

    private const val HW_TEXT_SIZE_SUBTITLE3 = 33620197

    private const val HW_TEXT_SIZE_BODY1 = 33620200

    private const val HW_TEXT_SIZE_BODY2 = 33620201

    private const val HW_TEXT_SIZE_BODY3 = 33620202

    /**
     * Fallback dimens are looked up by name at run time. Renaming or removing these resources
     * makes getIdentifier return 0, with no compile error.
     */
    private const val GLOBAL_PADDING_12PT = "ui_12_dp"

    private const val GLOBAL_PADDING_24PT = "ui_24_dp"

    private const val DIMEN_SP_12 = "ui_sp_12"

    private const val DIMEN_SP_14 = "ui_sp_14"

    private const val DIMEN_SP_16 = "ui_sp_16"

    private const val DIMEN_SP_18 = "ui_sp_18"

    private const val DIMEN_SP_30 = "ui_sp_30"

}

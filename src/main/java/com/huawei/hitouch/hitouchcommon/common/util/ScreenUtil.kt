/*
 * Answers questions about the screen and device and adjusts window and layout settings for
 * activities. Most queries null-check their Context or Activity, log, and return a sentinel
 * (false, 0, -1 or INVALID_SIZE) before handing off to DensityUtil, BaseAppUtil or
 * SystemPropertiesEx. Device class is derived: isPhone is true only when the device is neither a
 * pad nor wide screen, and isWideScreen tests the real screen aspect ratio against BaseAppUtil's
 * threshold. Grid layout flows from landLayoutRasterize into customRasterize, which sums column,
 * margin and gutter widths into LayoutParams.width. Two reflective lookups into framework
 * internals fall back to a default on the exceptions they catch.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.huawei.android.os.SystemPropertiesEx
import com.huawei.android.view.WindowManagerEx
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.R
import com.huawei.hitouch.hitouchcommon.common.bean.CustomRasterizationBean
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.OrientationController2
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.navigation.bar.ScreenUtil as DensityUtil
import java.lang.reflect.InvocationTargetException

object ScreenUtil {
    private const val ANDROID = "android"
    /**
     * Density returned by defaultDisplayDensity when its reflective lookup fails.
     */
    private const val DEFAULT_DENSITY_VALUE = 360
    private const val DIMEN = "dimen"
    private const val DP_PX_ADD = 0.5f
    private const val TAG = "ScreenUtil"
    private const val HONOR_TAG = "honor"

    /**
     * Introduction pages use 6 columns and 1 margin, settings pages 4 columns and 1 margin.
     * INTRODUCE_PAGE_MARGIN_COUNT is also used in getSplitActionBarHeight, where 1 - 1 gives
     * attribute index 0.
     */
    private const val INTRODUCE_PAGE_MARGIN_COUNT = 1
    private const val SETTING_PAGE_MARGIN_COUNT = 1
    private const val SETTING_PAGE_COLUMN_COUNT = 4
    private const val INTRODUCE_PAGE_COLUMN_COUNT = 6
    /**
     * Returned by the column, margin and gutter getters on a null context. customRasterize adds
     * these values unchecked, so with one margin and no gutter the width becomes -1 + 1 * -1 = -2.
     */
    private const val INVALID_SIZE = -1
    /**
     * Serves as both the default and the value meaning "shown", so a device with no
     * navigationbar_is_min setting counts as showing its bar.
     */
    private const val NAVIGATION_BAR_SHOW = 0
    private const val NAVIGATION_BAR_IS_MIN = "navigationbar_is_min"

    private const val LEFT_SINGLE_HAND = "left"
    private const val RIGHT_SINGLE_HAND = "right"
    private const val STATUS_BAR_HEIGHT = "status_bar_height"

    var sideWidthLeft = 0

    var sideWidthRight = 0

    @JvmStatic
    fun isPhone(context: Context?): Boolean {
        // Phone is whatever is left over: a pad, or a screen whose aspect ratio falls in the wide
        // range, is not a phone. A null context makes isWideScreen return false, so the answer
        // then rests on isPad alone.
        var isPhone = false
        if (!isPad() && !isWideScreen(context)) {
            isPhone = true
        }
        return isPhone
    }

    @JvmStatic
    fun isPad(): Boolean {
        // DensityUtil is the navigation bar module's ScreenUtil imported under an alias, not this
        // object.
        val padMode = DensityUtil.isTablet()
        Logger.info(TAG, "isPad: $padMode")
        return padMode
    }

    @JvmStatic
    fun isWideScreen(context: Context?): Boolean {
        if (Logger.isNull(TAG, context)) {
            Logger.error(TAG, "isWideScreen: context is null!!!")
            return false
        }
        // Neither getter can return -1 here, because a null context has already returned above.
        val width = getRealScreenWidthPixels(context)
        val height = getRealScreenHeightPixels(context)
        if (height == 0) {
            Logger.error(TAG, "isWideScreen: height is 0")
            return false
        }
        // Wide screen: aspect ratio lies within [ratio, 1 / ratio]
        val ratio = width.toFloat() / height.toFloat()
        // The range is symmetric, so the result is the same in both orientations. With a threshold
        // of 0.8, a 2000x2200 screen gives 0.91, inside [0.8, 1.25], so it is wide. A 1080x2340
        // screen gives 0.46, outside the range, so it is not.
        return if (ratio >= BaseAppUtil.getScreenAspectThreshold() && ratio <= 1.0f / BaseAppUtil.getScreenAspectThreshold()) {
            true
        } else false
    }

    @JvmStatic
    fun isPhoneLandscape(activity: Activity?): Boolean {
        return isPhone(activity) && isCurrentActivityLandscape(activity)
    }

    @JvmStatic
    fun isNavigationBarShow(context: Context? = BaseAppUtil.getContext()): Boolean {
        // The content resolver comes from BaseAppUtil.getContext(); the parameter is only used for
        // the null check.
        return context != null && NAVIGATION_BAR_SHOW == Settings.Global.getInt(
            BaseAppUtil.getContext().contentResolver, NAVIGATION_BAR_IS_MIN, NAVIGATION_BAR_SHOW
        )
    }

    @JvmStatic
    fun isWideScreenLandscape(activity: Activity?): Boolean {
        return isWideScreen(activity) && isCurrentActivityLandscape(activity)
    }

    @JvmStatic
    fun isCurrentActivityLandscape(activity: Activity?): Boolean {
        var isLandscape = false
        // Uses the configuration's orientation, whereas isPortrait compares the screen width and
        // height DensityUtil reports, so the two can disagree, for example when the sizes are
        // equal.
        if (activity != null && activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true
        }
        return isLandscape
    }

    @JvmStatic
    fun isVoiceCapable(context: Context?): Boolean {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return false
        }
        // "phone" is the telephony service name. The cast assumes the service exists on the
        // device.
        return (context.getSystemService("phone") as TelephonyManager).isVoiceCapable
    }

    fun getProperty(key: String?, defaultValue: String?): String {
        if (key == null || defaultValue == null) {
            Logger.info(TAG, "key or defaultValue is null")
            // Returns the literal text "NULL", not null, when either argument is missing.
            return "NULL"
        }
        val result: String = SystemPropertiesEx.get(key, defaultValue)
        Logger.info(TAG, "getProperty: $result")
        return result
    }

    @JvmStatic
    fun isStatusBarShown(activity: Activity?): Boolean {
        if (activity == null) {
            Logger.error(TAG, "isStatusBarShown: activity is null")
            return false
        }
        // Status bar is shown when the full screen flag (1024) is not set
        val flag = activity.window.attributes.flags
        var isShown = false
        // ANDing with the inverted flag clears only that bit, so the value stays equal to flag
        // exactly when the bit was already clear. With flags 0x500 the result is 0x100, which
        // differs from flag, so the status bar is reported hidden.
        if ((flag and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()) == flag) {
            isShown = true
        }
        return isShown
    }

    @JvmStatic
    fun setupLandPageFullScreen(activity: Activity?, view: View?) {
        // Does nothing unless both arguments are present and DensityUtil reports the activity as
        // landscape.
        if (activity != null && view != null && DensityUtil.isActivityLandscape(activity)) {
            BaseAppUtil.setFullScreenLayout(activity.window, view)
        }
    }

    @JvmStatic
    fun setScreenMode(activity: Activity?) {
        if (activity != null) {
            val attrs = activity.window.attributes
            // The same bit isStatusBarShown tests.
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            // The attributes are assigned back so that the window applies the changed flags.
            activity.window.attributes = attrs
            // Content lays out behind the status bar with stable insets.
            activity.window.decorView.systemUiVisibility = (activity.window.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    }

    @JvmStatic
    fun getSplitActionBarHeight(context: Context?): Int {
        if (context == null) {
            Logger.error(TAG, "getSplitActionBarHeight: get failed")
            return 0
        }
        // The array holds one attribute, so index 0 reads actionBarSize, with 0 as the fallback;
        // the dimension is truncated to an int.
        val tv = context.obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
        val actionBarSize = tv.getDimension(INTRODUCE_PAGE_MARGIN_COUNT - 1, 0.0f).toInt()
        // The TypedArray must be recycled after reading and not used afterwards.
        tv.recycle()
        return actionBarSize
    }

    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return -1
        }
        val screenWidth = DensityUtil.getScreenWidth(context)
        Logger.info(TAG, "getScreenWidth: $screenWidth")
        return screenWidth
    }

    @JvmStatic
    fun getScreenHeight(context: Context?): Int {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return -1
        }
        val screenHeight = DensityUtil.getScreenHeight(context)
        Logger.info(TAG, "getScreenWidth: $screenHeight")
        return screenHeight
    }

    @JvmStatic
    fun getScreenPixel(activity: Activity): Size {
        // getRealSize reports the full display, including system decoration areas, unlike the
        // DensityUtil-based getters above.
        val display = activity.windowManager.defaultDisplay
        val point = Point()
        display.getRealSize(point)
        return Size(point.x, point.y)
    }

    @JvmStatic
    fun getRealScreenWidthPixels(context: Context?): Int {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return -1
        }
        // Real size comes from BaseAppUtil; isWideScreen builds its aspect ratio from this width
        // and the matching height.
        val realScreenWidth = BaseAppUtil.getRealScreenSize(context).x
        Logger.info(TAG, "getRealScreenWidthPixels: $realScreenWidth")
        return realScreenWidth
    }

    @JvmStatic
    fun getRealScreenHeightPixels(context: Context?): Int {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return -1
        }
        val realScreenHeight = BaseAppUtil.getRealScreenSize(context).y
        Logger.info(TAG, "getRealScreenHeightPixels: $realScreenHeight")
        return realScreenHeight
    }

    fun getScreenHeightPixels(context: Context?): Int {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return -1
        }
        val screenHeightPixels = DensityUtil.getDisplayHeight(context)
        Logger.info(TAG, "getScreenHeightPixels: $screenHeightPixels")
        return screenHeightPixels
    }

    @JvmStatic
    fun getVirtualBarHeight(context: Context): Int {
        var height = 0
        try {
            // Reads the navigation bar height resource id from the internal dimen class
            val c = Class.forName("com.android.internal.R\$dimen")
            val instance = c.newInstance()
            val field = c.getField("navigation_bar_height")
            if (!field.isAccessible) {
                field.isAccessible = true
            }
            height = Integer.parseInt(field.get(instance).toString())
        } catch (e: InstantiationException) {
            Logger.error(TAG, e.message)
        } catch (e: ClassNotFoundException) {
            Logger.error(TAG, e.message)
        } catch (e: IllegalAccessException) {
            Logger.error(TAG, e.message)
        } catch (e: NoSuchFieldException) {
            Logger.error(TAG, e.message)
        } catch (e: NumberFormatException) {
            Logger.error(TAG, "NumberFormatException: " + e.message)
        }
        // Here height still holds the resource id, so 0 means the lookup failed, and the method
        // returns 0 pixels instead of resolving the id.
        if (height == 0) {
            return 0
        }
        return context.resources.getDimensionPixelSize(height)
    }

    @JvmStatic
    fun getScreenHeightWithoutNavigationBar(): Int {
        // Example: a real height of 2340 px with a 126 px bar gives 2214. When the bar is
        // minimized, the full real height is returned.
        return if (isNavigationBarShow()) {
            getRealScreenHeightPixels(BaseAppUtil.getContext()) - getVirtualBarHeight(BaseAppUtil.getContext())
        } else getRealScreenHeightPixels(BaseAppUtil.getContext())
    }

    @JvmStatic
    fun isHonorProduct(): Boolean {
        val product = SystemPropertiesEx.get("ro.product.brand")
        // The theme insulation property key depends on whether ProductUtils reports the new Honor SDK (msc.* keys).
        val config = if (ProductUtils.isHonorNewSdk()) "msc.config.themeInsulate" else "ro.config.hw_themeInsulate"
        val isTheme = SystemPropertiesEx.getBoolean(config, false)
        // The brand match ignores case, and the result is true only when the brand equals
        // HONOR_TAG and the theme insulation property is false or absent.
        return HONOR_TAG.equals(product, true) && !isTheme
    }

    @JvmStatic
    val defaultDisplayDensity: Int
        get() {
            var defaultDisplayDensity = DEFAULT_DENSITY_VALUE
            try {
                val windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal")
                val getWindowManager = windowManagerGlobal.getMethod("getWindowManagerService")
                getWindowManager.isAccessible = true
                // getWindowManagerService is static, so the class object passed as receiver is
                // ignored.
                val windowManager = getWindowManager.invoke(windowManagerGlobal)
                val getInitialDisplayDensity = windowManager.javaClass.getMethod(
                    "getInitialDisplayDensity", Int::class.javaPrimitiveType
                )
                getInitialDisplayDensity.isAccessible = true
                // Display id 0 is the default display. The boxed result is cast to Int, and any
                // uncaught failure propagates instead of falling back.
                defaultDisplayDensity = getInitialDisplayDensity.invoke(windowManager, 0) as Int
            } catch (e: IllegalAccessException) {
                Logger.error(TAG, e.message)
            } catch (e: InvocationTargetException) {
                Logger.error(TAG, e.message)
            } catch (e: NoSuchMethodException) {
                Logger.error(TAG, e.message)
            } catch (e: ClassNotFoundException) {
                Logger.error(TAG, e.message)
            }
            return defaultDisplayDensity
        }

    @JvmStatic
    fun isSingleHandMode(context: Context?): Boolean {
        if (context == null) {
            Logger.error(TAG, "context is null")
            return false
        }
        // A missing setting (null) or any value other than exactly "left" or "right" counts as not
        // in single-hand mode.
        val singleHandMode = Settings.Global.getString(context.contentResolver, "single_hand_mode")
        if (!TextUtils.equals(singleHandMode, LEFT_SINGLE_HAND) && !TextUtils.equals(
                singleHandMode,
                RIGHT_SINGLE_HAND
            )
        ) {
            return false
        }
        Logger.info(TAG, "isSingleHandMode: true")
        return true
    }

    @JvmStatic
    fun customRasterize(
        layoutParams: ViewGroup.LayoutParams,
        customRasterizationBean: CustomRasterizationBean,
        context: Context?
    ): ViewGroup.LayoutParams {
        val columnType = customRasterizationBean.columnType
        val columnsCount = customRasterizationBean.columnsCount
        val marginCount = customRasterizationBean.marginCount
        val gutterCount = customRasterizationBean.gutterCount
        // Width is column width plus marginCount margins plus gutterCount gutters, all taken for
        // the same column type. For example, 600 px of columns, 1 margin of 24 px and no gutters
        // give 624 px. The passed LayoutParams is changed in place and also returned.
        layoutParams.width =
            getCustomColumnWidth(columnType, columnsCount, context) + marginCount * getMarginWidth(columnType, context) + gutterCount * getGutterWidth(columnType, context)
        return layoutParams
    }

    @JvmStatic
    fun setRingAdatperMode(activity: Activity?) {
        // Does nothing on a null activity, or when HiTouchEnvironmentUtil reports a platform below
        // Q.
        if (activity == null || (!HiTouchEnvironmentUtil.isQversionOrHiger())) {
            return
        }
        val lp = activity.window.attributes
        WindowManagerEx.LayoutParamsEx(lp)
            .setDisplaySideMode(1)
    }

    fun setHiddenNavigationBar(view: View?) {
        if (view == null) {
            Logger.info(TAG, "setHiddenNavigationBar view is null")
            return
        }
        // The value is assigned rather than ORed, so any other system UI flags on the view are
        // cleared.
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    @JvmStatic
    fun initActivityOrientation(activity: Activity?) {
        if (activity == null) {
            Logger.error(TAG, "activity is null")
            return
        }
        // Pads take their orientation from OrientationController2; every other device is locked to
        // portrait.
        if (isPad()) {
            // requestedOrientation takes the value OrientationController2 currently holds, so
            // later changes there do not apply until this is called again.
            activity.requestedOrientation = OrientationController2.getOrientation()
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun introductionLayoutRasterize(centerLayout: LinearLayout?, parentLayout: LinearLayout?, view: View?) {
        landLayoutRasterize(centerLayout, parentLayout, INTRODUCE_PAGE_COLUMN_COUNT, INTRODUCE_PAGE_MARGIN_COUNT, view)
    }

    fun settingLayoutRasterize(centerLayout: LinearLayout?, parentLayout: LinearLayout?, view: View?) {
        landLayoutRasterize(centerLayout, parentLayout, SETTING_PAGE_COLUMN_COUNT, SETTING_PAGE_MARGIN_COUNT, view)
    }

    private fun landLayoutRasterize(centerLayout: LinearLayout?, parentLayout: LinearLayout?, columnsCount: Int, marginCount: Int, view: View?) {
        if (view == null) {
            Logger.error(TAG, "view is null")
            return
        }
        if (centerLayout == null) {
            Logger.error(TAG, "leftLayout is null")
            return
        }
        if (parentLayout == null) {
            Logger.error(TAG, "rightLayout is null")
            return
        }

        // Both beans use column type 0 and no gutters; they differ only in the third argument,
        // which is marginCount for the center bean and 0 for the parent bean.
        val centerCustomRasterizeBean = CustomRasterizationBean(0, columnsCount, marginCount, 0)
        val parentCustomRasterizeBean = CustomRasterizationBean(0, columnsCount, 0, 0)

        // These casts throw ClassCastException if either layout's parent is not a LinearLayout.
        val centerLayoutParams = centerLayout.layoutParams as LinearLayout.LayoutParams
        val parentLayoutParams = parentLayout.layoutParams as LinearLayout.LayoutParams
        val centerParams =
            customRasterize(centerLayoutParams, centerCustomRasterizeBean, view.context) as LinearLayout.LayoutParams
        val parentParams =
            customRasterize(parentLayoutParams, parentCustomRasterizeBean, view.context) as LinearLayout.LayoutParams
        // The gutter for column type 0 becomes the center layout's end margin, separating it from
        // the next view.
        val layoutGutterWidth = getGutterWidth(0, view.context)
        centerParams.marginEnd = layoutGutterWidth
        // The params are assigned back so each layout requests a new layout pass with the new
        // widths.
        centerLayout.layoutParams = centerParams
        parentLayout.layoutParams = parentParams
    }

    private fun getCustomColumnWidth(columnType: Int, columnsCount: Int, context: Context?): Int {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return INVALID_SIZE
        }
        // The column width is truncated, not rounded, when converted to int.
        val columnWidth = DensityUtil.getColumnWidth(columnType, context, columnsCount).toInt()
        Logger.info(TAG, "getCustomColumnWidth: $columnWidth")
        return columnWidth
    }

    fun getMarginWidth(columnType: Int, context: Context?): Int {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return INVALID_SIZE
        }
        val marginWidth = DensityUtil.getColumnMargin(columnType, context)
        Logger.info(TAG, "getMarginWidth: $marginWidth")
        return marginWidth
    }

    @JvmStatic
    fun getGutterWidth(columnType: Int, context: Context?): Int {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return INVALID_SIZE
        }
        val gutterWidth = DensityUtil.getColumnGutter(columnType, context)
        Logger.info(TAG, "getGutterWidth: $gutterWidth")
        return gutterWidth
    }

    fun isScreenChanged(context: Context?, widthPixels: Int, heightPixels: Int): Boolean {
        // Classifies the supplied dimensions with the same wide-screen range as isWideScreen, then
        // reports a change when that class differs from the current screen's. Example: stored
        // 2000x2200 (wide) against a current 1080x2340 screen gives true. Zero heightPixels gives
        // an infinite or NaN ratio, which fails the range test.
        val currentScreenRatio = widthPixels.toFloat() / heightPixels.toFloat()
        val oldScreenState = currentScreenRatio >= BaseAppUtil.getScreenAspectThreshold() && currentScreenRatio <= 1.0f / BaseAppUtil.getScreenAspectThreshold()
        if (oldScreenState != isWideScreen(context)) {
            return true
        }
        return false
    }

    @JvmStatic
    fun isPortrait(context: Context?): Boolean {
        var isPortrait = false
        if (context == null) {
            Logger.info(TAG, "context is null")
            return false
        }
        val screenHeight = getScreenHeight(context)
        val screenWidth = getScreenWidth(context)
        // Equal width and height count as not portrait. If DensityUtil's sizes differ from the
        // real ones, this can disagree with isCurrentActivityLandscape.
        if (screenHeight > screenWidth) {
            isPortrait = true
        }
        Logger.info(TAG, "isPortrait: $isPortrait")
        return isPortrait
    }

    @JvmStatic
    fun dp2Px(dpValue: Float): Int {
        // Conversion uses DensityUtil's density, so no Context is needed.
        val width = DensityUtil.convertDpToPx(dpValue)
        Logger.info(TAG, "dp2Px: $width")
        return width
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        if (context == null) {
            Logger.info(TAG, "context is null")
            return -1
        }
        // Unlike getVirtualBarHeight, which returns 0 on failure, a null context here yields -1,
        // so callers must treat negative values as unknown.
        val statusBarHeight = DensityUtil.getStatusBarHeight(context)
        Logger.info(TAG, "getStatusBarHeight: $statusBarHeight")
        return statusBarHeight
    }

    @JvmStatic
    fun isHideNotchStatus(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Refreshes the notch status, then a positive notch height counts as hidden.
        return DensityUtil.hasNotch(context)
    }
}

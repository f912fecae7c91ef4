/*
 * Collects static helpers that read display size, orientation, device type, system settings and
 * bar heights, and that size views to the column grid. Most queries go through BaseAppUtil's app
 * context or a passed Context. Column values come from a fresh HwColumnSystem that each call
 * configures with a column type and the context. A few values are cached in the object: the build
 * characteristics string once read, the notch height refreshed by updateNotchStatus, a column type
 * set by setColumnType, and two densities. The density getters return 0 until updateDefaultDensity
 * and updateCurrentDensity have run.
 */
package com.huawei.scanner.navigation.bar

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.huawei.android.view.WindowManagerEx
import com.huawei.base.log.Logger
import com.huawei.base.util.DensityUtil
import com.huawei.base.util.SystemPropertyReader
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.OrientationController2
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.uikit.hwtextview.widget.HwTextView
import java.lang.reflect.Field
import java.util.Locale

object ScreenUtil {
    private const val ANDROID = "android"

    /**
     * Returned by both getDisplayWidth and getDisplayHeight when no usable context is given.
     */
    private const val DEFAULT_WIDTH = 0

    private const val DIMEN = "dimen"

    private const val DISPLAY_NOTCH_STATUS = "display_notch_status"

    private const val DISPLAY_SIDE_MODE = 1

    /**
     * Null until the first isTablet call, which reads the build property once and keeps the result
     * for the rest of the process.
     */
    private var characteristics: String? = null

    /**
     * Notch height in px as last written by updateNotchStatus; stays 0 while the notch setting is
     * off.
     */
    private var notchHeight: Int = 0

    /**
     * 0 means no type has been set, and getColumnTypeValue then reports 1.
     */
    private var columnType: Int = 0

    /**
     * Written only by updateCurrentDensity and read by the currentDensity getter.
     */
    private var currentDensityValue: Float = 0f

    /**
     * Written only by updateDefaultDensity and read by the defaultDensity getter.
     */
    private var defaultDensityValue: Float = 0f

    /**
     * The context argument is not read; the value comes from the app-wide display height.
     */
    @JvmStatic
    fun getScreenHeight(context: Context?): Int {
        return BaseAppUtil.getDisplayHeightPixels()
    }

    /**
     * The context argument is not read; the value comes from the app-wide display width.
     */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        return BaseAppUtil.getDisplayWidthPixels()
    }

    @JvmStatic
    fun getDisplayWidth(context: Context?): Int {
        // Yields 0 when the context is null or Logger.checkNull flags it. Otherwise it reads the
        // default display of the context's window service.
        return if (context == null || Logger.checkNull("ScreenUtil", context)) {
            DEFAULT_WIDTH
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.width
        }
    }

    @JvmStatic
    fun getDisplayHeight(context: Context?): Int {
        return if (context == null || Logger.checkNull("ScreenUtil", context)) {
            DEFAULT_WIDTH
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.height
        }
    }

    @JvmStatic
    fun hasNotch(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Re-reads the notch setting on every call, so the cached notchHeight is fresh before it
        // is tested.
        updateNotchStatus(context)
        return notchHeight > 0
    }

    @JvmStatic
    fun isLandscape(): Boolean {
        return BaseAppUtil.getAppContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    @JvmStatic
    fun isActivityLandscape(activity: Activity?): Boolean {
        return activity != null && activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * True only on a non-tablet that is not on the main screen while the app context, not the
     * activity, is in landscape.
     */
    @JvmStatic
    fun shouldUseLandscapeLayout(activity: Activity?): Boolean {
        return if (activity == null) {
            false
        } else {
            !isTablet() && !BaseAppUtil.isMainScreenForContext(activity) && isLandscape()
        }
    }

    /**
     * Same tests as shouldUseLandscapeLayout, but orientation comes from the activity's own
     * configuration instead of the app context.
     */
    @JvmStatic
    fun isLandscapeWithoutNavBar(activity: Activity?): Boolean {
        return if (activity == null) {
            false
        } else {
            !isTablet() && !BaseAppUtil.isMainScreenForContext(activity) &&
                    activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }
    }

    fun isPortraitLayout(): Boolean {
        return !BaseAppUtil.isMainScreenNow() && !isLandscape()
    }

    @JvmStatic
    fun isRtlLayout(): Boolean {
        return View.LAYOUT_DIRECTION_RTL == TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
    }

    /**
     * A missing build product property reads as an empty string, which matches none of the three
     * codes and gives false.
     */
    @JvmStatic
    fun isSpecialModel(): Boolean {
        return "MRX" == SystemPropertyReader.getPropertyOrDefault(
            "ro.build.product",
            ""
        ) ||
                "MXY" == SystemPropertyReader.getPropertyOrDefault(
            "ro.build.product",
            ""
        ) ||
                "MRR" == SystemPropertyReader.getPropertyOrDefault(
            "ro.build.product",
            ""
        )
    }

    @JvmStatic
    fun isFlexibleScreen(): Boolean {
        return BaseAppUtil.isFoldableDevice()
    }

    /**
     * The global setting navigationbar_is_min counts as 0 when it is absent, so the bar is
     * reported shown unless that setting is non-zero.
     */
    @JvmStatic
    fun isNavigationBarShown(): Boolean {
        return if (BaseAppUtil.getAppContext() == null) {
            false
        } else {
            Settings.Global.getInt(
                BaseAppUtil.getAppContext().contentResolver,
                "navigationbar_is_min",
                0
            ) == 0
        }
    }

    @JvmStatic
    fun hideNavigationBar(view: View?) {
        Logger.logInfo("ScreenUtil", "hideNavigationBar")
        if (view == null) {
            Logger.logError("ScreenUtil", "view is null!")
            return
        }
        // Assigning replaces every other system UI flag on the view rather than adding these two
        // to them.
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    @JvmStatic
    fun setScreenOrientation(activity: Activity?) {
        if (activity == null) {
            Logger.logError("ScreenUtil", "activity is null")
            return
        }
        // Tablets take the orientation chosen by OrientationController2; every other device is
        // locked to portrait.
        if (isTablet()) {
            activity.requestedOrientation = OrientationController2.getOrientation()
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    @JvmStatic
    fun isStatusBarShown(activity: Activity?): Boolean {
        if (activity == null) {
            Logger.logError("ScreenUtil", "isStatusBarShown: activity is null")
            return false
        }
        val flags = activity.window.attributes.flags
        // Masking out FLAG_FULLSCREEN leaves the flags unchanged only when that bit was already
        // clear. So the status bar counts as shown exactly when the window is not fullscreen.
        return flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() == flags
    }

    @JvmStatic
    fun isTablet(): Boolean {
        if (characteristics == null) {
            // The property defaults to "default", so a device without it is never treated as a
            // tablet.
            characteristics = SystemPropertyReader.getPropertyOrDefault("ro.build.characteristics", "default")
        }
        return "tablet" == characteristics
    }

    @JvmStatic
    fun hasTelephony(context: Context?): Boolean {
        if (context == null) {
            Logger.logInfo("ScreenUtil", "context is null")
            return false
        }
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Tests voice capability, so a device with a data-only telephony service still gives
        // false.
        return manager.isVoiceCapable
    }

    @JvmStatic
    fun isPhone(): Boolean {
        // A device counts as a phone only when it is neither a tablet nor foldable.
        return !isTablet() && !isFlexibleScreen()
    }

    /**
     * A tablet or a foldable: any device that is not a plain phone.
     */
    @JvmStatic
    fun isLargeScreen(): Boolean {
        return !isPhone()
    }

    @JvmStatic
    fun isWideScreen(context: Context?): Boolean {
        if (context == null || Logger.checkNull("ScreenUtil", context)) {
            Logger.logError("ScreenUtil", "isWideScreen: context is null!!!")
            return false
        }
        val screenWidth = getScreenWidth(context).toFloat()
        val height = getScreenHeight(context)
        // Guards the division below so a zero height cannot produce an infinite or NaN ratio.
        if (height == 0) {
            Logger.logError("ScreenUtil", "isWideScreen: height is 0")
            return false
        }
        // The ratio must lie between the threshold t and 1/t. For example, with t = 0.6 a
        // 1200x1600 screen gives 0.75 and counts as wide, while 1080x2340 gives about 0.46 and
        // does not.
        val aspectRatio = screenWidth / height
        return (aspectRatio >= BaseAppUtil.getScreenAspectThreshold()
                && aspectRatio <= 1 / BaseAppUtil.getScreenAspectThreshold())
    }

    @JvmStatic
    fun isPortrait(): Boolean {
        return BaseAppUtil.getAppContext().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    @JvmStatic
    fun convertDpToPx(dp: Float): Int {
        return dpToPx(BaseAppUtil.getAppContext(), dp)
    }

    @JvmStatic
    fun pxToDp(px: Float): Int {
        val resources = BaseAppUtil.getAppContext().resources
        // Adding 0.5 before truncating rounds to the nearest dp. For example, 50 px at density 3.0
        // gives 16.67 + 0.5 and then 17.
        return (px / resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun setScaledTextSize(view: HwTextView?, originFontSize: Float, minFontSize: Float) {
        if (view != null) {
            // The system font scale is capped at minFontSize. For example, an origin of 16 with
            // scale 1.3 and a cap of 1.15 gives 18.4. The size is set in dp, so the system font
            // scale is not applied a second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                originFontSize * if (getFontScale() > minFontSize) minFontSize else getFontScale())
        }
    }

    /**
     * On a large screen the start-up guide keeps to the width of the column grid.
     */
    @JvmStatic
    fun adjustGuideLayout(view: View?) {
        if (isLargeScreen()) {
            updateViewColumnWidth(view, view?.context, 0)
        }
    }

    @JvmStatic
    fun updateViewColumnWidth(view: View?, context: Context?, margin: Int) {
        // Precondition: the view must already have layout params, because the width is written
        // into them.
        if (view == null || context == null) {
            return
        }
        val params = view.layoutParams
        if (isLandscape()) {
            val columnSystem = HwColumnSystem(context)
            columnSystem.setColumnType(3)
            // In landscape the grid is configured with the explicit screen size and real density.
            // The portrait branch relies on updateConfigation(context) alone.
            columnSystem.updateConfigation(context, getScreenWidth(context), getScreenHeight(context),
                getRealDensity(context))
            val suggestWidth = columnSystem.suggestWidth
            val gutter = columnSystem.gutter
            // One gutter is added on each side and the margin is taken off each side. For example,
            // suggestWidth 600, gutter 24 and margin 16 give 616.
            params.width = suggestWidth + 2 * gutter - 2 * margin
        } else {
            params.width = getSuggestColumnWidth(3, context)
            params.width += 2 * getColumnGutter(3, context) - 2 * margin
        }
        view.layoutParams = params
    }

    @JvmStatic
    fun applyDisplaySideMode(activity: Activity?) {
        // Does nothing unless dark theme is available, and also returns early for a null activity.
        if (!BaseAppUtil.isDarkThemeAvailable() || activity == null) {
            return
        }
        val params = activity.window.attributes
        val paramsEx = WindowManagerEx.LayoutParamsEx(params)
        paramsEx.setDisplaySideMode(DISPLAY_SIDE_MODE)
    }

    @JvmStatic
    fun applyStatusBarPadding(activity: Activity?, content: View?) {
        if (activity == null || content == null) {
            return
        }
        // The full-screen layout is applied only when shouldUseLandscapeLayout holds; otherwise
        // the window is left unchanged.
        if (shouldUseLandscapeLayout(activity)) {
            BaseAppUtil.setFullScreenLayout(activity.window, content)
        }
    }

    @JvmStatic
    fun updateFullscreenFlag(context: Context?, window: Window?) {
        if (window == null || context == null) {
            return
        }
        // Fullscreen is added only on a non-tablet in landscape outside the main screen. Every
        // other case clears the flag, so returning to those cases brings the status bar back.
        if (isTablet() || !isLandscape() || BaseAppUtil.isMainScreenForContext(context)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    @JvmStatic
    fun setLayoutParamsWidth(params: ViewGroup.LayoutParams, type: Int, context: Context): ViewGroup.LayoutParams {
        params.width = getSuggestColumnWidth(type, context)
        return params
    }

    @JvmStatic
    fun adaptColumnWidth(columnWidth: Int): Int {
        // In auto display mode the width is kept as it is; otherwise it is rescaled from the
        // current dpi to the panel dpi.
        return if (DeviceConfig.isAutoDisplayMode()) columnWidth else scaleByScreenRatio(columnWidth)
    }

    @JvmStatic
    fun getColumnSum(context: Context?): Int {
        return if (context == null) {
            Logger.logError("ScreenUtil", "getColumnSum: failed")
            0
        } else {
            HwColumnSystem(context).totalColumnCount
        }
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val resources = context.resources
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Returns -1 for a null context, unlike getSuggestWidth2, which returns 0 in that case.
     */
    private fun getSuggestColumnWidth(type: Int, context: Context?): Int {
        if (context == null) {
            Logger.logInfo("ScreenUtil", "context is null")
            return -1
        }
        val columnWidth = getSuggestWidth2(type, context)
        Logger.logInfo("ScreenUtil", "getSuggestColumnWidth: $columnWidth")
        return columnWidth
    }

    /**
     * Configures the grid from the context's own state, unlike the landscape paths that pass an
     * explicit size and density.
     */
    private fun createColumnSystem(type: Int, context: Context): HwColumnSystem {
        val columnSystem = HwColumnSystem(context)
        columnSystem.setColumnType(type)
        columnSystem.updateConfigation(context)
        return columnSystem
    }

    @JvmStatic
    fun scaleByScreenRatio(columnWidth: Int): Int {
        val lcdDensity = DeviceConfig.getLcdDensity()
        val currentDensity = DeviceConfig.getDpi()
        if (lcdDensity == currentDensity) {
            return columnWidth
        }
        // Rescales a width measured at the current dpi to the panel's dpi. For example, 300 px
        // with panel 480 and current 400 gives 360. A current dpi of 0 leaves the width unchanged.
        return if (currentDensity != 0) {
            (columnWidth.toFloat() * lcdDensity / currentDensity).toInt()
        } else columnWidth
    }

    @JvmStatic
    fun getColumnWidth(type: Int, context: Context?, column: Int): Float {
        if (context == null) {
            Logger.logError("ScreenUtil", "getColumnWidth: failed")
            return 0f
        }
        val columnSystem = HwColumnSystem(context)
        columnSystem.setColumnType(type)
        columnSystem.updateConfigation(context)
        // Width spanned by the given number of columns under this grid type.
        return columnSystem.getColumnWidth(column)
    }

    @JvmStatic
    fun getSuggestWidth2(type: Int, context: Context?): Int {
        if (context == null) {
            Logger.logError("ScreenUtil", "getColumnWidth: failed")
            return 0
        }
        val columnSystem = createColumnSystem(type, context)
        return columnSystem.suggestWidth
    }

    @JvmStatic
    fun getColumnGutter(type: Int, context: Context?): Int {
        if (context == null) {
            Logger.logError("ScreenUtil", "getColumnWidth: failed")
            return 0
        }
        val columnSystem = createColumnSystem(type, context)
        return columnSystem.gutter
    }

    @JvmStatic
    fun getSuggestWidthWithPadding(context: Context, value: Int): Int {
        val suggestWidth: Int
        if (isLandscape()) {
            val columnSystem = HwColumnSystem(context)
            columnSystem.setColumnType(3)
            columnSystem.updateConfigation(context, getScreenWidth(context),
                getScreenHeight(context), getRealDensity(context))
            // Same width rule as updateViewColumnWidth: the suggested width plus a gutter on each
            // side, minus the value on each side. Here the result is returned instead of being
            // written to a view.
            suggestWidth = columnSystem.suggestWidth + 2 * columnSystem.gutter - 2 * value
        } else {
            suggestWidth = (getSuggestColumnWidth(3, context)
                    + 2 * getColumnGutter(3, context) - 2 * value)
        }
        return suggestWidth
    }

    @JvmStatic
    fun getColumnWidthWithPadding(type: Int, context: Context?): Int {
        var width = getSuggestWidth2(type, context)
        if (type == 3) {
            // Only type 3 gets the extra 8 dp, for example 24 px at density 3.0.
            width += convertDpToPx(8f)
        }
        return width
    }

    fun getItemPosition(context: Context): MainPageItemPosition {
        // Builds a new MainPageItemPositionCalculator on each call, so no layout result is kept
        // between calls.
        return MainPageItemPositionCalculator().calculateLayoutPosition(context)
    }

    @JvmStatic
    fun getWindowBounds(activity: Activity?): Rect {
        val calculator = MainPageItemPositionCalculator()
        return calculator.getCameraPreviewRect(activity)
    }

    @JvmStatic
    fun updateNotchStatus(context: Context) {
        val resolver = context.contentResolver
        // The secure setting display_notch_status counts as 0 when it is absent. Any non-zero
        // value makes the method ask NotchSupportUtil for the height; otherwise 0 is stored.
        val isNotchSwitchOpen = Settings.Secure.getInt(resolver, DISPLAY_NOTCH_STATUS, 0)
        val barHeight = if (isNotchSwitchOpen != 0) NotchSupportUtil.getNotchHeight() else 0
        Logger.logInfo("ScreenUtil", "isNotchSwitchOpen:$isNotchSwitchOpen ,barheight:$barHeight")
        notchHeight = barHeight
    }

    @JvmStatic
    fun getScreenDensity(activity: Context): Float {
        val calculator = MainPageItemPositionCalculator()
        // Returns the camera preview's top Y from a fresh layout calculation for this context.
        return calculator.calculateLayoutPosition(activity).cameraPreviewTopPositionY
    }

    @JvmStatic
    fun getWindowHeight(activity: Activity?): Int {
        if (activity == null) {
            Logger.logWarn("ScreenUtil", "getWindowWidth, activity can not be null!")
            return -1
        }
        val window = activity.window
        val layoutParams = window.attributes
        var windowHeight = layoutParams.height
        // Window attributes hold MATCH_PARENT (-1) or WRAP_CONTENT (-2) when the window is not
        // sized explicitly. Any value of 0 or less therefore falls back to the display metrics
        // height. A result of -1 means there was no activity or no metrics.
        if (windowHeight <= 0) {
            val metrics = activity.resources.displayMetrics
            if (metrics == null) {
                Logger.logWarn("ScreenUtil", "getDisplayMetrics failed!")
                return -1
            }
            windowHeight = metrics.heightPixels
        }
        Logger.logDebug("ScreenUtil", "windowHeight : $windowHeight")
        return windowHeight
    }

    @JvmStatic
    fun getWindowWidth(activity: Activity?): Int {
        if (activity == null) {
            Logger.logWarn("ScreenUtil", "getWindowWidth, activity can not be null!")
            return -1
        }
        val window = activity.window
        val layoutParams = window.attributes
        var windowWidth = layoutParams.width
        // Same fallback as getWindowHeight: a non-positive attribute width is replaced by the
        // display metrics width.
        if (windowWidth <= 0) {
            val metrics = activity.resources.displayMetrics
            if (metrics == null) {
                Logger.logWarn("ScreenUtil", "getDisplayMetrics failed!")
                return -1
            }
            windowWidth = metrics.widthPixels
        }
        Logger.logDebug("ScreenUtil", "windowWidth : $windowWidth")
        return windowWidth
    }

    @JvmStatic
    fun getScreenSize(activity: Context?): Point {
        if (activity == null) {
            Logger.logError("ScreenUtil", "activity must not null")
            // Without a context the caller gets an empty Point of 0 by 0.
            return Point()
        }
        val screenPixels = DensityUtil.getScreenPixels(activity)
        return Point(screenPixels.first, screenPixels.second)
    }

    @JvmStatic
    fun getFontScale(): Float {
        var scale = 1.0f
        try {
            // Falls back to 1.0 when the setting is absent or when reading it throws
            // IllegalArgumentException.
            scale = Settings.System.getFloat(BaseAppUtil.getAppContext().contentResolver,
                Settings.System.FONT_SCALE,
                1.0f)
        } catch (e: IllegalArgumentException) {
            Logger.logError("ScreenUtil", "getColumnFromDevice error")
        }
        return scale
    }

    @JvmStatic
    fun setColumnType(columnType: Int) {
        // Stores the type after OrientationController2 has adjusted it for the current rotation.
        this.columnType = OrientationController2.adjustRotation(columnType)
    }

    @JvmStatic
    fun getColumnMargin(type: Int, context: Context?): Int {
        if (context == null) {
            Logger.logError("ScreenUtil", "getColumnWidth: failed")
            return 0
        }
        val columnSystem = HwColumnSystem(context)
        columnSystem.setColumnType(type)
        columnSystem.updateConfigation(context)
        return columnSystem.margin
    }

    @JvmStatic
    fun getColumnTypeValue(): Int {
        return if (this.columnType == 0) 1 else this.columnType
    }

    @JvmStatic
    fun getContentWidth(): Int {
        return if (isNavigationBarShown()) {
            // Screen height minus the navigation bar height while the bar is shown; otherwise the
            // full screen height.
            getScreenHeight(BaseAppUtil.getAppContext()) - getNavigationBarHeight(BaseAppUtil.getAppContext())
        } else getScreenHeight(BaseAppUtil.getAppContext())
    }

    @JvmStatic
    fun createCenterPoint(context: Context?) {
        val screenWidth = ScreenUtil.getScreenWidth(context)
        val screenHeight = ScreenUtil.getScreenHeight(context)
        Point((screenWidth / 2).toInt(), (screenHeight / 2).toInt())
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        var height = 0
        if (context == null || Logger.checkNull("ScreenUtil", context)) {
            return height
        }
        val resources = context.resources
        // Looks up the platform's status_bar_height dimen by name. If the resource is not found,
        // the height stays 0.
        val resourceId = resources.getIdentifier("status_bar_height", DIMEN, ANDROID)
        try {
            height = resources.getDimensionPixelSize(resourceId)
        } catch (e: Resources.NotFoundException) {
            Logger.logError("ScreenUtil", "status bar height not found!")
        }
        return height
    }

    @JvmStatic
    fun getRealDensity(context: Context): Float {
        var display: Display
        val dm = DisplayMetrics()
        // Real metrics cover the whole display, including system bars. If the service is not a
        // WindowManager, the new DisplayMetrics is returned unfilled and its density is 0.
        if (context.getSystemService(Context.WINDOW_SERVICE) is WindowManager) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            display = windowManager.defaultDisplay
            display.getRealMetrics(dm)
        }
        return dm.density
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        var resourceId = 0
        var clazz: Class<*>
        var dimenInstance: Any
        var field: Field
        var id: Int
        // The resource id lives in the hidden com.android.internal.R class, so it is read via reflection.
        try {
            clazz = Class.forName("com.android.internal.R\$dimen")
            dimenInstance = clazz.newInstance()
            field = clazz.getField("navigation_bar_height")
            if (!field.isAccessible()) {
                field.setAccessible(true)
            }
            // The static field's value is turned into an int through its string form.
            id = Integer.parseInt(field[dimenInstance].toString())
            resourceId = id
        } catch (e: InstantiationException) {
            Logger.logError("ScreenUtil", e.message)
        } catch (e: ClassNotFoundException) {
            Logger.logError("ScreenUtil", e.message)
        } catch (e: IllegalAccessException) {
            Logger.logError("ScreenUtil", e.message)
        } catch (e: NoSuchFieldException) {
            Logger.logError("ScreenUtil", e.message)
        } catch (e: NumberFormatException) {
            Logger.logError("ScreenUtil", "NumberFormatException: ${e.message}")
        }
        // Each caught failure above leaves resourceId at 0. The method then returns 0 instead of
        // asking the resources for a dimension.
        if (resourceId == 0) {
            return 0
        }
        return context.resources.getDimensionPixelSize(resourceId)
    }

    @JvmStatic
    fun updateDefaultDensity(activity: Activity) {
        val metrics = activity.resources.displayMetrics
        Logger.logDebug("ScreenUtil", "updateDefaultDensity: $metrics")
        // Density comes from the activity's resources here, while updateCurrentDensity reads it
        // from the default display.
        defaultDensityValue = metrics.density
    }

    @JvmStatic
    fun updateCurrentDensity(activity: Activity) {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        Logger.logDebug("ScreenUtil", "updateCurrentDensity: $metrics")
        currentDensityValue = metrics.density
    }

    @JvmStatic
    val currentDensity: Float
        get() {
            Logger.logDebug("ScreenUtil", "getCurrentDensityByLazy: $currentDensityValue")
            return currentDensityValue
        }

    @JvmStatic
    val defaultDensity: Float
        get() {
            Logger.logDebug("ScreenUtil", "getDefaultDensityByLazy: $defaultDensityValue")
            return defaultDensityValue
        }
}

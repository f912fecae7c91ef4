/*
 * Static helper that keeps app-wide state in plain static fields and offers screen, font, window,
 * permission and link utilities built on it. initialize must run first: it stores the application
 * context and the portrait screen size and density that getScaledDimension relies on, and several
 * methods dereference the context without a null check. Screen sizes live in two caches.
 * refreshScreenSize and getDisplayWidthPixels/getDisplayHeightPixels fill
 * sScreenWidth/sScreenHeight. refreshFullScreenSize fills sScreenSize and sDisplayMetrics, which
 * isMainScreenNow and getCachedDisplayHeight read without querying the display again. Mode flags,
 * tags and fold states are simple setters and getters for other code to share.
 */
package com.huawei.scanner.basicmodule.util.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.view.WindowCompat;

import com.huawei.base.imageconfig.ImageLoader;
import com.huawei.base.log.Logger;
import com.huawei.base.util.AppContextHolder;
import com.huawei.base.util.ContextExtKt;
import com.huawei.base.util.SystemUtil2;
import com.huawei.scanner.R;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductClassNames;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper;
import com.huawei.scanner.basicmodule.util.toast.ToastCallback;

import org.koin.java.KoinJavaComponent;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

/**
 * app基础工具类
 *
 */
public class BaseAppUtil {
    /**
     * Log tag for most messages here; the screen-size methods log under their own literal tag
     * instead.
     */
    private static final String TAG = "BaseAppUtil";

    /**
     * Model substrings that isSpecialDevice looks for in Build.MODEL with a case-sensitive
     * contains.
     */
    private static final String ALT_PRODUCT_FLAG = "ALT";

    private static final String TWH_PRODUCT_FLAG = "TWH";

    /**
     * Lower-case scheme prefixes; openBrowserUrl compares them against a lower-cased copy of the
     * address and adds the plain one when no scheme is found.
     */
    private static final String SCHEME_HTTPS = "https://";

    private static final String SCHEME_HTTP = "http://";

    /**
     * Reference size for widthRatioPixels/heightRatioPixels: a value given against this width or
     * height is scaled by the screen's width or height divided by it.
     */
    private static final Size DEF_ROTOM_CAM_SIZE = new Size(360, 720);

    /**
     * Width-to-height ratios at or above which isMainScreenOfSize reports the main screen;
     * getScreenAspectThreshold picks between them.
     */
    private static final float RATIO_DXD = 0.85f;

    private static final float RATIO_LEAN = 0.8f;

    /**
     * Font levels are percentages divided by 100 where used: 175 gives 1.75, 200 gives 2.0 and 145
     * gives a 1.45 size factor.
     */
    private static final int NORMAL_FONT_LEVEL = 175;

    private static final int GOOGLE_FONT_LEVEL = 200;

    private static final int NORMAL_FONT_SCALE_RATIO = 145;

    /**
     * Indexes passed to DeviceConfig.isFuncCutEnabled; getRequiredPermissions needs both to be
     * enabled.
     */
    private static final int MODE_PAYLOAD_INDEX = 4;

    private static final int FUNC_CUT_INDEX = 1;

    /**
     * Gallery package names that getGalleryPackage tries in a fixed order.
     */
    private static final String HUAWEI_GALLERY = "com.huawei.photos";

    private static final String ANDROID_GALLERY = "com.android.gallery3d";

    private static final String HIHONOR_GALLERY = "com.hihonor.photos";

    /**
     * Package that refreshHiSpacePage restricts its market intent to.
     */
    private static final String APPMARKET = "com.huawei.appmarket";

    /**
     * Set by initialize and cleared by clearAppContext. Font, color and dp helpers fall back to
     * defaults when it is null, but isRtlLayout, isSilentMode and the display readers dereference
     * it directly.
     */
    private static Context sContext;

    /**
     * setPadMode(true) also sets sIsLargeScreenMode, but setPadMode(false) leaves the large-screen
     * flag as it was.
     */
    private static boolean sIsPadMode;

    private static boolean sIsLargeScreenMode;

    private static boolean sIsImmersiveMode;

    /**
     * Cached screen size in pixels. Zero means not filled yet, so getScreenWidth/getScreenHeight
     * read the display live. On non-tablets the pair is kept in portrait order, with width as the
     * shorter side.
     */
    private static int sScreenWidth = 0;

    private static int sScreenHeight = 0;

    /**
     * Set by markOverlayShown and cleared by resetOverlayShown or refreshAppState.
     */
    private static boolean mIsOverlayShown = false;

    /**
     * Snapshot filled by refreshFullScreenSize and read by getCachedDisplayHeight. Before the
     * first refresh its size fields are zero.
     */
    private static DisplayMetrics sDisplayMetrics = new DisplayMetrics();

    /**
     * Portrait-ordered size from refreshFullScreenSize, (0,0) until then. In that state
     * isMainScreenNow computes 0f/0f = NaN, and NaN >= threshold is false, so it reports not-main.
     */
    private static Size sScreenSize = new Size(0, 0);

    /**
     * Both are filled by initialize and consumed by convertToScreenUnit. Before that the density
     * is 0 and the portrait size is null.
     */
    private static float sScaleDensity = 0;

    private static Size sPortraitScreenSize;

    /**
     * Tags stored for other code through the setters and getters below; nothing here interprets
     * them.
     */
    private static String sourceTag;

    private static String mEntryTag;

    private static String mPageTag;

    private static String sDeepLinkEntryMode;

    /**
     * Last display mode read by getTahitiFoldMode. It stays -1 until a reflective read succeeds
     * and keeps the previous value when a read fails.
     */
    private static int sTahitiFoldMode = -1;

    /**
     * Stored and returned only through their setters and getters.
     */
    private static int sTahitiSecondaryFoldState = 0;

    private static int sTahitiTertiaryFoldState = 0;

    /**
     * Weak reference, so a finished Activity can still be collected. It starts out holding null,
     * so getCurrentContext falls back to the app context.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    /**
     * Baseline runtime permissions that getRequiredPermissions starts from.
     */
    private static final String[] ORIGINAL_PERMISSIONS =
        new String[]{"android.permission.CAMERA", "android.permission.READ_PHONE_STATE"};

    // 是否为 Android Q 及以上
    public static boolean isDarkThemeAvailable() {
        // Other methods here reuse this as a plain version gate: dark mode, window insets, the
        // fullscreen toolbar and permission trimming.
        return SystemUtil2.isAtLeastAndroid10();
    }

    /**
     * 设置沉浸式系统栏及标题栏
     *
     * @param activity activity
     */
    public static void setupToolbar(Activity activity, int elementBackgroundColor) {
        if (activity == null) {
            return;
        }
        // Flags are ORed into the current visibility, so bits set elsewhere survive. These three
        // let content lay out behind the system bars.
        View decorView = activity.getWindow().getDecorView();
        int newUiOptions = decorView.getSystemUiVisibility();
        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(newUiOptions);

        // If the toolbar is missing, the system UI flags above stay applied but the action bar is
        // not replaced.
        HwToolbar toolbar = activity.findViewById(R.id.app_bar);
        if (toolbar == null) {
            Logger.logError(TAG, "toolbar is null");
            return;
        }
        toolbar.setPadding(0,0,0,0);
        activity.setActionBar(toolbar);

        // Turns off both the start and end icons on the installed toolbar.
        ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, false, null, null);
        ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, false, null, null);

        // Zero means keep the current title; any other value is handed to setTitle(int).
        if (elementBackgroundColor != 0) {
            activity.setTitle(elementBackgroundColor);
        }
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 是否使用深色模式
     *
     * @param context context
     * @return 是否开启深色模式
     */
    public static boolean isDarkModeOn(Context context) {
        if (context == null) {
            return false;
        }
        // Masking isolates the night bits of uiMode. Only UI_MODE_NIGHT_YES gives true; NO and
        // UNDEFINED both give false.
        int nightModeFlags = context.getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkModeOn = false;
        if (nightModeFlags != Configuration.UI_MODE_NIGHT_NO) {
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                isDarkModeOn = true;
            }
        }
        Logger.logDebug(TAG, "Q isDark Mode: " + isDarkModeOn);
        return isDarkModeOn;
    }

    /**
     * 是否深色模式
     *
     * @param context context
     * @return 是否深色模式
     */
    public static boolean isDarkModeEnabled(Context context) {
        // Requires the version gate too, so devices below Android Q always report false even when
        // the night bits are set.
        boolean isDarkMode = isDarkThemeAvailable() && isDarkModeOn(context);
        Logger.logDebug(TAG, "isDark Mode: " + isDarkMode);
        return isDarkMode;
    }

    /**
     * 判断当前是否为主屏
     *
     * @return 是否为主屏
     */
    public static boolean isMainScreenForContext(Context context) {
        // Uses the live real display size put in portrait order. isMainScreenNow uses the cached
        // sScreenSize instead, which only changes on refreshFullScreenSize.
        return isMainScreenOfSize(getScreenSize(context));
    }

    /**
     * 判断当前是否为主屏
     *
     * @return 是否为主屏
     */
    public static boolean isMainScreenNow() {
        return isMainScreenOfSize(getFullScreenSize());
    }

    /**
     * 根据Size判断当前是否为主屏
     *
     * @return 是否为主屏
     */
    private static boolean isMainScreenOfSize(Size screenSize) {
        // Example: a 2200x2480 portrait size gives 0.887, which is at least 0.85, so main screen.
        // A 1080x2340 size gives 0.46, so not main.
        float ratio = (float)screenSize.getWidth() / (float)screenSize.getHeight();
        float ratioNow = getScreenAspectThreshold();
        if (ratio >= ratioNow) {
            Logger.logInfo(TAG, "is main screen of DxdPhone");
            return true;
        } else {
            Logger.logInfo(TAG, "is NOT main screen of DxdPhone");
            return false;
        }
    }

    /**
     * 主屏/副屏展开阈值
     *
     * @return 主屏/副屏展开阈值
     */
    public static float getScreenAspectThreshold() {
        // The SDK check from ProductUtils picks the lower 0.8 ratio; otherwise 0.85 is used.
        if (ProductUtils.isHonorNewSdk()) {
            return RATIO_LEAN;
        } else {
            return RATIO_DXD;
        }
    }

    /**
     * 判断当前手机字体是否为大字体
     *
     * @return 手机字体是否为大字体
     */
    public static boolean isLargeFont() {
        // Without a context the scale stays 1.0, so the check is false. Otherwise the system font
        // scale must reach 1.75.
        float fontScale = 1.0F;
        if (sContext != null) {
            fontScale = sContext.getResources().getConfiguration().fontScale;
        }
        return fontScale >= (((float)NORMAL_FONT_LEVEL) / 100);
    }

    /**
     * 判断当前手机字体是否为极大字体
     *
     * @return 是否为极大字体
     */
    public static boolean isExtraLargeFont() {
        float fontScale = 1.0F;
        if (sContext != null) {
            fontScale = sContext.getResources().getConfiguration().fontScale;
        }
        return fontScale >= (((float)GOOGLE_FONT_LEVEL) / 100);
    }

    /**
     * 判断是否为rtl布局
     *
     * @return 是否为rtl布局
     */
    public static boolean isRtlLayout() {
        // Dereferences the app context directly, so initialize must have run.
        return getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 是否为特殊设备
     *
     * @return 是否为特殊设备
     */
    public static boolean isSpecialDevice() {
        // Case-sensitive substring match on the device model.
        String model = Build.MODEL;
        if (model.contains(ALT_PRODUCT_FLAG) || model.contains(TWH_PRODUCT_FLAG)) {
            return true;
        }
        return false;
    }

    /**
     * 系统是否支持缅甸语Zawgyi脚本(Qaag)
     *
     * @return 是否支持Zawgyi
     */
    public static boolean isZawgyiSupported() {
        // Scans every installed locale and stops at the first whose script matches.
        for (Locale locale : Locale.getAvailableLocales()) {
            if ("Qaag".equals(locale.getScript())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取颜色值
     *
     * @return 颜色值，无上下文时为0
     */
    public static int getColorSafe(int resId) {
        // Returns 0 without a context. The null theme resolves the color without theme attributes.
        int color = 0;
        if (sContext != null) {
            color = sContext.getResources().getColor(resId, null);
        }
        return color;
    }

    /**
     * 设置文本大小为原大小的2倍
     *
     * @param textView textView 需要修改大小的文本
     * @param defaultSize defaultSize 文本默认大小
     */
    public static void setTextSizeDouble(TextView textView, int defaultSize) {
        // Sets the size unconditionally in dip units, so a default of 14 becomes 28dp whatever the
        // current font scale is.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize * 2.0F);
    }

    /**
     * 极大字体时设置文本大小为原大小的2倍
     *
     * @param view 需要修改大小的控件
     * @param defaultSize 文本默认大小
     */
    public static void setTextSizeDoubleIfExtraLarge(View view, int defaultSize) {
        float fontScale = 1.0F;
        if (sContext != null) {
            fontScale = sContext.getResources().getConfiguration().fontScale;
        }
        // Changes only TextView instances at a font scale of 2.0 or more; any other view or scale
        // is left as it is.
        if (fontScale >= (((float)GOOGLE_FONT_LEVEL) / 100) && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize * 2.0F);
        }
    }

    /**
     * Same behavior as setTextSizeDoubleIfExtraLarge.
     */
    public static void applyLargeFontSize(View view, int defaultSize) {
        setTextSizeDoubleIfExtraLarge(view, defaultSize);
    }

    /**
     * 设置文本大小为原大小的1.75倍
     *
     * @param textView textView 需要修改大小的文本
     * @param defaultSize defaultSize 文本默认大小
     */
    public static void setTextSizeLarge175(TextView textView, int defaultSize) {
        float fontScale = 1.0F;
        if (sContext != null) {
            fontScale = sContext.getResources().getConfiguration().fontScale;
        }
        // Example: at a scale of 1.75 or more, a default of 12 becomes 21dp. Below 1.75 the view
        // keeps its current size.
        if (fontScale >= (((float)NORMAL_FONT_LEVEL) / 100)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize * (((float)NORMAL_FONT_LEVEL) / 100));
        }
    }

    /**
     * 设置文本大小为原大小的1.45
     *
     * @param textView textView 需要修改大小的文本
     * @param defaultSize defaultSize 文本默认大小
     */
    public static void setTextSizeLarge145(TextView textView, int defaultSize) {
        float fontScale = 1.0F;
        if (sContext != null) {
            fontScale = sContext.getResources().getConfiguration().fontScale;
        }
        // Same 1.75 threshold as setTextSizeLarge145's sibling, but the factor is 1.45, so a
        // default of 20 becomes 29dp.
        if (fontScale >= (((float)NORMAL_FONT_LEVEL) / 100)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize * (((float)NORMAL_FONT_SCALE_RATIO) / 100));
        }
    }

    /**
     * 按指定字体缩放比例换算文本大小，抵消系统字体缩放
     *
     * @param fontScale 目标字体缩放比例
     * @param textView 需要修改大小的文本
     */
    public static void resetTextSizeToFontScale(float fontScale, TextView textView) {
        // getTextSize already includes the current scale, so dividing by it and multiplying by the
        // target rescales the text. Example: 42px at scale 2.0 with a target of 1.0 becomes 21px.
        // The tolerance skips the work when the scales already match.
        float currentFontScale = textView.getContext().getResources().getConfiguration().fontScale;
        if (Math.abs(currentFontScale - fontScale) >= 1e-06F) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / currentFontScale * fontScale);
        }
    }

    public static void scaleTextSize(float fontScale, TextView textView) {
        resetTextSizeToFontScale(fontScale, textView);
    }

    /**
     * 修改marginStart
     *
     * @param view       需要修改marginStart的控件
     * @param marginStart 需要修改的marginStart值
     */
    public static void setRelativeMarginStart(View view, int marginStart) {
        // Null or GONE views are skipped, and views whose params are not RelativeLayout params are
        // left unchanged.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            // An unchanged margin asks for no new layout pass (a caller on each layout would loop).
            if (relativeLayoutParams.getMarginStart() != marginStart) {
                relativeLayoutParams.setMarginStart(marginStart);
                view.setLayoutParams(relativeLayoutParams);
            }
        }
    }

    /**
     * 修改marginEnd
     *
     * @param view          需要修改marginEnd的控件
     * @param marginEnd 需要修改的marginEnd值
     */
    public static void setRelativeMarginEnd(View view, int marginEnd) {
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            // An unchanged margin asks for no new layout pass (a caller on each layout would loop).
            if (relativeLayoutParams.getMarginEnd() != marginEnd) {
                relativeLayoutParams.setMarginEnd(marginEnd);
                view.setLayoutParams(relativeLayoutParams);
            }
        }
    }

    /**
     * Unlike start and end, the bottom margin is written and the params reapplied even when the
     * value is unchanged.
     */
    public static void setRelativeMarginBottom(View view, int marginBottom) {
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.bottomMargin = marginBottom;
            view.setLayoutParams(relativeLayoutParams);
        }
    }

    /**
     * 修改marginStart
     *
     * @param view       需要修改marginStart的控件
     * @param marginStart 需要修改的marginStart值
     */
    public static void setLinearMarginStart(View view, int marginStart) {
        // Applies only to LinearLayout params and reapplies them on every call, with no change
        // check.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.setMarginStart(marginStart);
            view.setLayoutParams(linearLayoutParams);
        }
    }

    /**
     * 以中心点及宽高构造矩形
     *
     * @param center 中心点
     * @param width 宽度
     * @param height 高度
     * @return 矩形
     */
    public static Rect getRectByCenter(Point center, int width, int height) {
        // Integer halving truncates odd sizes. Center (10,10) with width 5 and height 4 gives
        // (8,8,12,12), a rect 4 wide.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        return new Rect(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
    }

    /**
     * 判断当前是否为平板
     *
     * @return true:平板,  false:非平板
     */
    public static boolean isPadMode() {
        return sIsPadMode;
    }

    /**
     * 设置平板模式，平板模式同时为大屏
     *
     * @param allowPadMode true：大屏， false：小屏
     */
    public static void setPadMode(boolean allowPadMode) {
        // Pad mode implies large screen, but clearing pad mode does not clear the large-screen
        // flag.
        sIsPadMode = allowPadMode;
        if (allowPadMode) {
            setLargeScreenMode(true);
        }
    }

    /**
     * 获取大屏参数
     *
     * @return true:大屏,  false:小屏
     */
    public static boolean isLargeScreenMode() {
        return sIsLargeScreenMode;
    }

    /**
     * 设置大屏参数，true:大屏,  false:小屏
     *
     * @param largeScreenMode 是否大屏
     */
    public static void setLargeScreenMode(boolean largeScreenMode) {
        sIsLargeScreenMode = largeScreenMode;
    }

    /**
     * 判断当前手机是否是静音模式
     *
     * @return 当前手机是否是静音模式
     */
    public static boolean isSilentMode() {
        // Vibrate mode counts as silent too. Uses the app context directly, so initialize must
        // have run.
        AudioManager audioManager = (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        return mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE;
    }

    /**
     * 获取applicaion上下文
     *
     * @return application 上下文
     */
    public static Context getAppContext() {
        return sContext;
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * Replaces any earlier activity; passing null makes getCurrentContext return the app context.
     */
    public static void setCurrentActivity(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * The activity set by setCurrentActivity while it lives, else the application context.
     */
    public static Context getCurrentContext() {
        Activity activity = sCurrentActivity.get();
        // A finishing activity is treated like a collected one, so callers get the app context
        // instead.
        return activity != null && !activity.isFinishing() ? activity : getAppContext();
    }

    public static boolean isInMultiWindow(Activity activity) {
        // A null activity counts as not in multi-window.
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * Side regions of a curved display are reported from Android Q on.
     */
    public static boolean hasDisplaySideRegion() {
        return SystemUtil2.isAtLeastAndroid10();
    }

    /**
     * 获取默认显示器
     *
     * @return 默认显示器
     */
    private static Display getDefaultDefaultDisplay(Context context) {
        // The context must be non-null. getRealScreenSize guards that, but the width/height
        // readers pass getAppContext() unchecked.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display;
    }

    /**
     * 对Drawable重新着色
     *
     * @param src 原始Drawable
     * @param color 着色
     * @return 重着色后的Drawable
     */
    public static Drawable tintDrawable(Drawable src, ColorStateList color) {
        // The tint goes onto the wrapped drawable, so callers should use the returned object
        // rather than src.
        Drawable wrappedDrawable = DrawableCompat.wrap(src);
        DrawableCompat.setTintList(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * 获取显示器宽度
     *
     * @return 返回显示器宽度
     */
    public static int getDisplayWidthPixels() {

        // Real metrics include the system bars. On non-tablets a landscape reading such as
        // 2340x1080 is swapped, returning 1080 and also storing 2340 into sScreenHeight.
        DisplayMetrics displayMetrics = new DisplayMetrics();

        Point screenSize = new Point();

        Display display = getDefaultDefaultDisplay(getAppContext());

        display.getRealMetrics(displayMetrics);

        display.getRealSize(screenSize);
        sScreenWidth = displayMetrics.widthPixels;
        int widthSreen = displayMetrics.heightPixels;
        if (!ScreenUtil.isTablet()) {
            if (sScreenWidth > widthSreen) {
                Logger.logInfo("BaseAppUtilpad_", "switch height to width");
                sScreenHeight = sScreenWidth;
                sScreenWidth = widthSreen;
            }
        }
        return sScreenWidth;

    }

    /**
     * 获取显示器高度
     *
     * @return 返回显示器高度
     */
    public static int getDisplayHeightPixels() {

        DisplayMetrics displayMetrics = new DisplayMetrics();

        Point screenSize = new Point();

        Display display = getDefaultDefaultDisplay(getAppContext());

        display.getRealMetrics(displayMetrics);

        display.getRealSize(screenSize);
        // Mirror of getDisplayWidthPixels. On non-tablets the longer side is returned, and the
        // cached width is set to the shorter side when they swap.
        sScreenHeight = displayMetrics.heightPixels;
        int widthSreen = displayMetrics.widthPixels;
        if (!ScreenUtil.isTablet()) {
            if (sScreenHeight < widthSreen) {
                Logger.logInfo("BaseAppUtilpad_", "switch height to width");
                sScreenWidth = sScreenHeight;
                sScreenHeight = widthSreen;
            }
        }
        return sScreenHeight;

    }

    /**
     * 获取缓存的显示器高度
     *
     * @return 返回显示器高度
     */
    public static int getCachedDisplayHeight() {

        // Reads the sDisplayMetrics snapshot, not the display, so it reflects the last
        // refreshFullScreenSize and gives 0 before the first one.
        sScreenHeight = sDisplayMetrics.heightPixels;
        int widthSreen = sDisplayMetrics.widthPixels;
        if (!ScreenUtil.isTablet()) {
            if (widthSreen > sScreenHeight) {
                Logger.logInfo("BaseAppUtilpad_", "switch width to height");
                sScreenWidth = sScreenHeight;
                sScreenHeight = widthSreen;
            }
        }
        return sScreenHeight;

    }

    /**
     * 获取refreshScreenSize缓存的屏幕宽度，未缓存时实时获取
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        // Zero is the not-yet-cached marker; the live read also updates the cache.
        return sScreenWidth != 0 ? sScreenWidth : getDisplayWidthPixels();
    }

    /**
     * 获取refreshScreenSize缓存的屏幕高度，未缓存时实时获取
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        return sScreenHeight != 0 ? sScreenHeight : getDisplayHeightPixels();
    }

    /**
     * Puts the size in portrait order. A null context yields a 0x0 size through getRealScreenSize.
     */
    public static Size getScreenSize(Context context) {

        Point screenSize = getRealScreenSize(context);
        if (screenSize.y < screenSize.x) {
            return new Size(screenSize.y, screenSize.x);
        } else {
            return new Size(screenSize.x, screenSize.y);
        }
    }

    /**
     * Returns the cached value without reading the display; it is (0,0) until
     * refreshFullScreenSize runs.
     */
    public static Size getFullScreenSize() {
        return sScreenSize;
    }

    public static Point getRealScreenSize(Context context) {
        if (context == null) {
            return new Point();
        }
        Display display = getDefaultDefaultDisplay(context);
        Point screenSize = new Point();
        display.getRealSize(screenSize);
        return screenSize;
    }

    /**
     * Overwrites both cached sides from the real metrics. Tablets keep the current orientation;
     * other devices store portrait order.
     */
    public static void refreshScreenSize(Context context) {

        DisplayMetrics displayMetrics = new DisplayMetrics();

        Point screenSize = new Point();

        Display display = getDefaultDefaultDisplay(context);

        display.getRealMetrics(displayMetrics);

        display.getRealSize(screenSize);
        Logger.logInfo("BaseAppUtilpad_", "before reset screen size, width/height: "
            + sScreenWidth + "/" + sScreenHeight);
        sScreenWidth = displayMetrics.widthPixels;
        sScreenHeight = displayMetrics.heightPixels;
        if (!ScreenUtil.isTablet()) {
            if (sScreenWidth > sScreenHeight) {
                Logger.logInfo("BaseAppUtilpad_", "switch screen size");
                int temp = sScreenWidth;
                sScreenWidth = sScreenHeight;
                sScreenHeight = temp;
            }
        }
        Logger.logInfo("BaseAppUtilpad_",
            "after reset, sScreenWidth/Height: " + sScreenWidth + "/" + sScreenHeight);

    }

    /**
     * Refreshes both the metrics snapshot and the portrait-ordered sScreenSize. It dereferences
     * the app context, so initialize must come first.
     */
    public static void refreshFullScreenSize() {

        sDisplayMetrics = new DisplayMetrics();

        Point screenSize = new Point();

        Display display = getDefaultDefaultDisplay(getAppContext());

        display.getRealMetrics(sDisplayMetrics);

        display.getRealSize(screenSize);
        if (screenSize.y < screenSize.x) {
            sScreenSize = new Size(screenSize.y, screenSize.x);
        } else {
            sScreenSize = new Size(screenSize.x, screenSize.y);
        }
    }

    /**
     * Example: a screen 1080px wide gives 1080 / 360 = 3.0, so 20 becomes 60. The int cast
     * truncates.
     */
    public static int widthRatioPixels(float widthDp, Context context) {
        Size screenSize = getScreenSize(context);
        Logger.logInfo(TAG, "screenPixel.getWidth(): " + screenSize.getWidth());
        float heightAspectRatio =
            (float)screenSize.getWidth() / DEF_ROTOM_CAM_SIZE.getWidth();
        return (int)(widthDp * heightAspectRatio);
    }

    /**
     * Example: a screen 2340px tall gives 2340 / 720 = 3.25, so 100 becomes 325. Fractions are
     * truncated by the int cast.
     */
    public static int heightRatioPixels(float heightDp, Context context) {
        Size screenSize = getScreenSize(context);
        Logger.logInfo(TAG, "screenPixel.getHeight(): " + screenSize.getHeight());
        float heightAspectRatio =
            (float)screenSize.getHeight() / DEF_ROTOM_CAM_SIZE.getHeight();
        Logger.logInfo(TAG,
            "heightAspectRatio: " + heightAspectRatio + " dp :" + heightDp + " new px : "
                + heightDp * heightAspectRatio);
        return (int)(heightDp * heightAspectRatio);
    }

    /**
     * Insets are handled first, then the decor is told not to fit system windows so content draws
     * behind the bars.
     */
    public static void applyWindowStyle(Context context, Window window, View toobar) {
        applyWindowInsets(context, window, toobar);
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    /**
     * 深色标题栏页面：按屏幕状态处理系统栏，并把状态栏设为黑色
     */
    public static void setBlackStatusBar(Activity activity, Window window, View toolbar) {
        // The status bar is painted black after the inset handling; a null window skips only the
        // color.
        applyWindowInsets(activity, window, toolbar);
        if (window != null) {
            window.setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * Any null argument leaves the window unchanged.
     */
    public static void applyWindowInsets(Context context, Window window, View toolbar) {
        if (context == null) {
            return;
        }
        if (window == null) {
            return;
        }
        if (toolbar == null) {
            return;
        }
        // From Android Q on, the whole decision is left to ScreenUtil and the legacy branch below
        // is skipped.
        if (isDarkThemeAvailable()) {
            ScreenUtil.updateFullscreenFlag(context, window);

            return;
        }
        // Below Q in landscape: a non-tablet off its main screen goes fullscreen with a toolbar
        // that does not fit the system windows. Otherwise the toolbar fits them, and
        // FLAG_FULLSCREEN is not cleared in that branch. Portrait always clears it.
        if (ScreenUtil.isLandscape()) {
            if (!ScreenUtil.isTablet() && !isMainScreenForContext(context)) {
                // 将内容显示区域扩展到全屏
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                toolbar.setFitsSystemWindows(false);
            } else {
                toolbar.setFitsSystemWindows(true);
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // 设置全面屏拉伸
    public static void setFullScreenLayout(Window window, View toolbar) {
        if (window == null || toolbar == null) {
            return;
        }

        // 设置全屏flag，拉伸效果
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Android Q 以下需设置 fitsSystemWindows
        if (!isDarkThemeAvailable()) {
            // Only below Android Q is the toolbar's fitsSystemWindows turned off.
            toolbar.setFitsSystemWindows(false);
        }
    }

    public static float getScaledDimension(int id) {
        // getDimension returns pixels, so the value is rescaled to a fraction of the portrait
        // width measured in layout columns.
        return convertToScreenUnit(getAppContext().getResources().getDimension(id));
    }

    private static float convertToScreenUnit(float dp) {
        // Pixels divided by density give dp, which is then scaled by portrait width over column
        // count. Example: 48px at density 3 is 16; with width 1080 and 4 columns the result is
        // 4320. It needs initialize for the density and sPortraitScreenSize.
        float px1 = dp / sScaleDensity;
        float totalColumns = getAppContext().getResources().getInteger(R.integer.layout_columns_main);
        float PixelSize = sPortraitScreenSize.getWidth();
        return px1 * PixelSize / totalColumns;
    }

    public static void initialize(Context context) {
        Logger.logInfo(TAG, "initialize");
        // The context is stored before the loaders and size reads so later helpers can use it.
        sContext = context;

        ImageLoader.initialize(context);
        AppContextHolder.setAppContext(context);

        // Portrait size and density are captured once here and not updated on later fold or
        // rotation changes.
        Point screenSize = getRealScreenSize(context);
        if (screenSize.y < screenSize.x) {
            sPortraitScreenSize = new Size(screenSize.y, screenSize.x);
        } else {
            sPortraitScreenSize = new Size(screenSize.x, screenSize.y);
        }
        sScaleDensity = context.getResources().getDisplayMetrics().density;
    }

    public static boolean openUrlInActivity(String url, Activity activity) {
        Uri uri = Uri.parse(url);
        // Returns false when checkNull flags the parsed uri.
        if (Logger.checkNull(TAG, uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        if (activity == null) {
            Logger.logInfo(TAG, "top activity null, return");
            return false;
        }
        // Third-party links get the service toast before launching; both branches start the same
        // VIEW intent.
        if (PackageManagerUtil.isThirdPartyApp(url)) {
            showServiceDialog(activity);
            return ContextExtKt.startActivitySafely(activity, intent);
        }
        return ContextExtKt.startActivitySafely(activity, intent);
    }

    public static boolean openBrowserUrl(Context context, String website, Boolean showCaptrueDialog) {
        // Empty or null input fails fast with false.
        if (TextUtils.isEmpty(website)) {
            Logger.logError(TAG, "goToBrowser website is null!");
            return false;
        }
        Uri uri;
        String schemeTemp = website.toLowerCase(Locale.ENGLISH);
        if (schemeTemp.startsWith(SCHEME_HTTP)) {
            website = SCHEME_HTTP + website.substring(SCHEME_HTTP.length());
        } else if (schemeTemp.startsWith(SCHEME_HTTPS)) {
            website = SCHEME_HTTPS + website.substring(SCHEME_HTTPS.length());
        }
        uri = Uri.parse(website);

        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse(SCHEME_HTTP + website);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows a non-Activity context to start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean opened = ContextExtKt.startActivitySafely(context, intent);
        // showCaptrueDialog is unboxed here, so it must not be null. On success the service toast
        // shows; on failure a deduplicated not-found message shows.
        if (showCaptrueDialog) {
            if (opened) {
                showServiceDialog(context);
            } else {
                ((DedupToastHelper)KoinJavaComponent.get(DedupToastHelper.class)).showMessageRes(context,
                    R.string.browser_not_found);
            }
        }
        return opened;
    }

    private static void showServiceDialog(Context context) {
        // The toast service is looked up from Koin on each call rather than cached.
        ToastCallback popupWindowService = (ToastCallback) KoinJavaComponent.get(ToastCallback.class);
        popupWindowService.showJumpToast(context);
    }

    public static boolean isMapOfTypes(HashMap intentExtrasBundle, Class keyClazz, Class valueClazz) {
        if (intentExtrasBundle == null) {
            return false;
        }

        // Classes must match exactly, so subclass instances are rejected. A null value fails, and
        // an empty map passes.
        for (Object key : intentExtrasBundle.keySet()) {
            if (!key.getClass().equals(keyClazz)) {
                return false;
            }

            Object value = intentExtrasBundle.get(key);
            if (value == null || !value.getClass().equals(valueClazz)) {
                return false;
            }
        }
        return true;
    }

    public static void refreshHiSpacePage(Context context, String packageName) {
        // The intent is built even without a context but only started when one is given.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(APPMARKET);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.logDebug(TAG, "linkToHiSpace intent = " + intent.getAction());
        if (context != null) {
            ContextExtKt.startActivitySafely(context, intent);
        }
    }

    public static void setImmersiveMode(boolean isImmersiveMode) {
        sIsImmersiveMode = isImmersiveMode;
    }

    public static boolean isImmersiveMode() {
        return sIsImmersiveMode;
    }

    public static void resetOverlayShown() {
        mIsOverlayShown = false;
    }

    /**
     * 回到前台时刷新应用状态：之前卡片跳转带来的浮层已结束，屏幕可能已折叠或展开
     */
    public static void refreshAppState() {
        // Clears the overlay flag and rereads the full screen size, since a fold change may have
        // happened while in the background.
        resetOverlayShown();
        refreshFullScreenSize();
    }

    public static boolean isOverlayShown() {
        return mIsOverlayShown;
    }

    public static void markOverlayShown() {
        mIsOverlayShown = true;
    }

    public static void clearAppContext() {
        sContext = null;
    }

    /**
     * 通过反射获取底部高度
     *
     * @return 底部高度
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = 0;
        try {
            // Reads the framework's internal dimen id by reflection. Any listed failure leaves the
            // id at 0, which yields a height of 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field field = clazz.getField("navigation_bar_height");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            resourceId = Integer.parseInt(field.get(object).toString());
        } catch (InstantiationException | ClassNotFoundException |
            IllegalAccessException | NoSuchFieldException | NumberFormatException e) {
            Logger.logError(TAG, "getVirtualBarHeight: " + e.getMessage());
        }
        if (resourceId == 0) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static String[] removeFromArray(String[] array, String itemName) {
        if (TextUtils.isEmpty(itemName)) {
            Logger.logError(TAG, "remove item is null!");
            return array;
        }
        if (array == null || array.length == 0) {
            Logger.logError(TAG, "remove array is null!");
            return array;
        }
        // Collection.remove drops only the first equal entry, so {"a","b","a"} without "a" becomes
        // {"b","a"}. Null or empty input comes back as the same reference.
        Collection<String> tempCollection = new ArrayList<>();
        int oldArrayLenght = array.length;
        Logger.logInfo(TAG, "oldArray length is: " + oldArrayLenght);
        for (int i = 0; i < oldArrayLenght; i++) {
            tempCollection.add(array[i]);
        }

        tempCollection.remove(itemName);
        int newArraySize = tempCollection.size();
        String[] tempArray = new String[newArraySize];
        tempCollection.toArray(tempArray);

        Logger.logInfo(TAG, "newArray length is: " + newArraySize + " tempArray length: " + tempArray.length);

        return tempArray;
    }

    public static String[] getRequiredPermissions() {
        // Trace: start with CAMERA and READ_PHONE_STATE. Storage is appended only when
        // isFeatureDisabled is true. From Android Q the phone-state entry is removed, leaving just
        // CAMERA.
        String[] finalPermission = ORIGINAL_PERMISSIONS;
        if (DeviceConfig.isOptbPreset()) {
            finalPermission = ORIGINAL_PERMISSIONS;
        } else {
            if (DeviceConfig.isFuncCutEnabled(MODE_PAYLOAD_INDEX) && DeviceConfig.isFuncCutEnabled(
                FUNC_CUT_INDEX)) {
                finalPermission = new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
            }
        }
        // 读写存储权限处理
        if (isFeatureDisabled()) {
            // 存储权限
            finalPermission = addStoragePermission(finalPermission);
        }
        // 去除不必要权限
        if (isDarkThemeAvailable()) {
            finalPermission = removeFromArray(finalPermission, Manifest.permission.READ_PHONE_STATE);
        }

        return finalPermission;
    }

    private static String[] addStoragePermission(String[] originalPermissions) {
        if (originalPermissions == null) {
            Logger.logError(TAG, "no original permissions! ");
            return null;
        }
        // Copies into a new array one longer and puts the storage permission last; null input
        // returns null.
        String[] finalPermission = new String[originalPermissions.length + 1];
        System.arraycopy(originalPermissions, 0, finalPermission, 0, originalPermissions.length);
        finalPermission[originalPermissions.length] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return finalPermission;
    }

    public static boolean isFeatureDisabled() {
        // feature close
        return false;
    }

    public static void setSourceTag(String tag) {
        sourceTag = tag;
    }

    /**
     * 设置入口参数
     *
     * @param tag tag
     */
    public static void setEntryTag(String tag) {
        mEntryTag = tag;
    }

    /**
     * 设置page参数
     *
     * @param tag tag
     */
    public static void setPageTag(String tag) {
        mPageTag = tag;
    }

    public static String getSourceTag() {
        return sourceTag;
    }

    public static String getEntryTag() {
        return mEntryTag;
    }

    public static String getPageTag() {
        return mPageTag;
    }

    public static int dpToPx(float dpValue) {
        // Without a context a density of 3.0 is assumed. Math.round rounds half up, so 10dp at
        // 2.75 becomes 28px.
        float scaleDensity = 3.0F;
        if (sContext != null) {
            scaleDensity = sContext.getResources().getDisplayMetrics().density;
        }
        return Math.round(dpValue * scaleDensity);
    }

    public static void setDeepLinkEntryMode(String mode) {
        sDeepLinkEntryMode = mode;
    }

    public static String getDeepLinkEntryMode() {
        Logger.logInfo(TAG, "deepLinkEntryMode: " + sDeepLinkEntryMode);
        return sDeepLinkEntryMode;
    }

    /**
     * Order: the first package only when ProductUtils reports that brand and it is installed, then
     * the two others if PackageManagerUtil trusts them. An empty string means none was found.
     */
    public static String getGalleryPackage() {

        if (ProductUtils.isHonorBrand()) {
            if (PackageManagerUtil.isAppAvailable(getAppContext(), HIHONOR_GALLERY)) {
                return HIHONOR_GALLERY;
            }
        }
        if (PackageManagerUtil.isTrustedApp(getAppContext(), HUAWEI_GALLERY)) {
            return HUAWEI_GALLERY;
        }

        if (PackageManagerUtil.isTrustedApp(getAppContext(), ANDROID_GALLERY)) {
            return ANDROID_GALLERY;
        }

        return "";
    }

    public static void setTahitiSecondaryFoldState(int mode) {
        sTahitiSecondaryFoldState = mode;
    }

    public static void setTahitiTertiaryFoldState(int mode) {
        sTahitiTertiaryFoldState = mode;
    }

    public static int getTahitiTertiaryFoldState() {
        return sTahitiTertiaryFoldState;
    }

    public static int getTahitiSecondaryFoldState() {
        return sTahitiSecondaryFoldState;
    }

    public static int getTahitiFoldMode() {
        try {
            // Calls a static getDisplayMode on the class named by ProductClassNames. On a listed
            // failure the previous cached mode, initially -1, is returned.
            Class<?> cls = Class.forName(ProductClassNames.getFoldScreenManagerClassName());
            if (cls != null) {
                Method isFoldable = cls.getMethod("getDisplayMode");
                Object object = isFoldable.invoke(null);
                sTahitiFoldMode = (Integer)object;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
            | IllegalAccessException | InvocationTargetException e) {
            Logger.logError(TAG, e.getMessage());
        }
        Logger.logInfo(TAG, "getFoldMode " + sTahitiFoldMode);
        return sTahitiFoldMode;
    }

    public static boolean isTahitiProduct() {
        boolean isTahiti = false;
        try {
            // Calls a static isFoldable on the same class. A failure or a non-Boolean result
            // yields false.
            Class<?> cls = Class.forName(ProductClassNames.getFoldScreenManagerClassName());
            if (cls != null) {
                Method isFoldable = cls.getMethod("isFoldable");
                Object object = isFoldable.invoke(null);
                if (object instanceof Boolean) {
                    isTahiti = ((Boolean)object).booleanValue();
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException |
            SecurityException | IllegalAccessException | InvocationTargetException e) {
            Logger.logError(TAG, e.getMessage());
        }
        Logger.logInfo(TAG, "isTahitiProduct: " + isTahiti);
        return isTahiti;
    }

    public static boolean isFoldableDevice() {
        return isTahitiProduct();
    }

    public static int queryFoldDisplayMode() {
        return getTahitiFoldMode();
    }

    /**
     * 折叠屏是否处于展开态
     *
     * @param context context
     * @return 可折叠设备且当前为主屏（展开）时为true
     */
    public static boolean isFoldExpand(Context context) {
        // The foldable check runs first, so non-foldable devices never read the screen size.
        return isFoldableDevice() && isMainScreenForContext(context);
    }

    public static int getLastFoldMode() {
        // Returns the cached mode without reflection; it only changes when getTahitiFoldMode
        // succeeds.
        Logger.logInfo(TAG, "getLastFoldMode " + sTahitiFoldMode);
        return sTahitiFoldMode;
    }
}
